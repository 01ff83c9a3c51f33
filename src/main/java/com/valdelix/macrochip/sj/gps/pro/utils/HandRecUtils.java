/*
 * Prepares a cache folder of decrypted files for the native side. initHandFile checks whether the
 * folder already holds every top-level entry of the assets folder hand_file, and calls copyAssets
 * to rebuild it if any entry is missing. copyAssets walks the asset tree recursively and streams
 * each file through an AES/CBC/PKCS5Padding cipher in decrypt mode, which initAESCipher builds.
 * The folder path is passed to JNIManage.initHandFilePath at the end of every call, whether a copy
 * ran, was skipped or failed.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;

import com.valdelix.macrochip.sdk.JNIManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HandRecUtils {

    /**
     * Folder created under Context.getCacheDir(); initHandFile re-checks its contents on each
     * call, so an emptied or removed folder is filled again.
     */
    private static final String OUT_DIR = "hand_res"; //输出目录

    //AES加,解密的密码
    private static final String PASSWORD_STRING = "REPLACE_WITH_KEY";

    //AES加,解密偏移量
    private static final String VIPARA = "0102030405060708";

    public static void initHandFile(Context context) {
        File dirFile = new File(context.getCacheDir(), OUT_DIR);

        // Three cases: the folder is missing, the folder is empty or unreadable (listFiles returns
        // null), or it has content; only the last compares names and can skip the copy.
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length != 0) {
                try {
                    String[] names = context.getResources().getAssets().list("hand_file");
                    // One missing name is enough to copy the whole asset tree again, not only that
                    // entry, and copyAssets deletes and rewrites every file it reaches; if three
                    // of four outputs exist, all four are decrypted again.
                    for (String name : names) {
                        File file = new File(dirFile, name);
                        if (!file.exists()) {
                            copyAssets(context, "hand_file", dirFile.getPath());
                            break;
                        }
                    }
                } catch (IOException e) {
                    // If listing the assets fails, nothing is copied and the native side still
                    // receives the folder path below.
                    e.printStackTrace();
                }
            } else {
                copyAssets(context, "hand_file", dirFile.getPath());
            }
        } else {
            copyAssets(context, "hand_file", dirFile.getPath());
        }
        // Runs after any copy, so the native code gets the folder once its files are written; it
        // also runs when the copy failed.
        JNIManage.initHandFilePath(dirFile.getAbsolutePath());
    }

    /**
     * 从assets目录中复制某目录模型文件目录（解密后写出）
     *
     * @param context
     * @param path    assets中的源目录
     * @param outPath 输出目录
     */
    private static void copyAssets(Context context, String path, String outPath) {

        String[] assets = null;
        try {
            assets = context.getResources().getAssets().list(path);
        } catch (IOException e) {
            // A failed listing skips this folder and its whole subtree without logging.
            return;
        }

        File outDir = new File(outPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        for (String s : assets) {

            try {
                // Entries are told apart only by name: one containing a dot is copied as a file,
                // any other is recursed into as a folder.
                if (s.contains(".")) {

                    File file = new File(outDir, s);
                    // Existing output is deleted before the new bytes are written.
                    if (file.exists()) {
                        file.delete();
                    }

                    InputStream is;
                    // An empty path means the assets root, so the name is opened without a prefix;
                    // recursive calls pass paths relative to the root, such as hand_file plus a
                    // subfolder name.
                    if (path.length() != 0) {
                        is = context.getAssets().open(path + "/" + s);   //assets目录下文件单独使用InputStream类型处理
                    } else {
                        is = context.getAssets().open(s);
                    }


                    // A new cipher is made for each file because a CBC cipher carries chaining
                    // state and a final padding step through the stream it finishes.
                    Cipher cipher = initAESCipher(PASSWORD_STRING, Cipher.DECRYPT_MODE);
                    OutputStream rawEncOs = new FileOutputStream(file);
                    // Decryption happens on write: encrypted asset bytes go in and plain bytes
                    // reach the file.
                    CipherOutputStream cipherOs = new CipherOutputStream(rawEncOs, cipher);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) > 0) {
                        cipherOs.write(buffer, 0, len);
                    }
                    cipherOs.flush();
                    // close, not flush, calls doFinal, which writes the last block after stripping
                    // PKCS5 padding; without it the file would end up to 16 bytes short.
                    cipherOs.close();
                    is.close();
                    rawEncOs.close();

                } else {
                    if (path.length() == 0) {
                        // The output path gains a trailing slash, so nested paths contain a double
                        // slash, which java.io.File normalises.
                        copyAssets(context, s, outPath + "/" + s + "/");
                    } else {
                        copyAssets(context, path + "/" + s, outPath + "/" + s + "/");
                    }

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file would pass the existence check of later launches.
                if (s.contains(".")) new File(outDir, s).delete();
            }
        }
    }

    /**
     * The key is the password string's bytes in the platform default charset, so AES needs 16, 24
     * or 32 of them, and the IV string gives 16 bytes; each setup exception is only logged, so the
     * method then returns null.
     */
    private static Cipher initAESCipher(String password, int opmode) {
        Cipher cipher = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(VIPARA.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opmode, skeySpec, iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return cipher;
    }
}
