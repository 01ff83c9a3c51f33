/*
 * Converts between two bytes and a 16-bit value in either byte order, and turns a little-endian
 * pair into an unsigned count of tenths.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

public class TransformationUtils {

    /**
     * 2个字节转化short 高字节在前
     */
    public static short byte2Short(byte[] data) {
        return (short) ((data[0] & 0xff) << 8 | (data[1] & 0xff));
    }

    /**
     * 2个字节的byte转化short 低字节在前
     */
    public static short byte2Short2(byte[] data){
        return  (short) ((data[1] & 0xff) <<8 | (data[0] & 0xff));
    }

    /**
     * 2个字节的byte转化float
     */
    public static float byte2ToFloat(byte[] data){
        // A little-endian short divided by 10 with the sign dropped: {0x2C,0x01} is 300 and gives
        // 30.0, and {0xD4,0xFE} is -300 and also gives 30.0.
        return Math.abs(byte2Short2(data)/10f);
    }

    /**
     * short int 转换成 2个字节表示的byte[] ，低字节在前
     */
    public static byte[] shortToByte(short number){
        // Inverse of byte2Short2: 300 gives {0x2C,0x01}; negatives work because only the low 16
        // bits are kept, so -1 gives {0xFF,0xFF}.
        int temp = number;
        byte[] b=new byte[2];
        for(int i = 0;i<b.length;i++){
            b[i] = Integer.valueOf(temp & 0xff).byteValue();//将最低位保存在最低位
            temp=temp>>8;//向右移8位
        }
        return b;
    }
}
