/*
 * Popup for the flight limits: a novice switch and fields for distance, flight altitude and return
 * altitude. show fills the fields from SettingSPUtils each time it opens, so edits abandoned
 * without saving are dropped. save writes the fields back and calls sendSettingData, which builds
 * a frame for MyApplication.protocol from the stored values and writes it over TCP. The popup
 * stays open until the plane's answer leads to sendSuccess, which shows a toast and dismisses it.
 * SettingSPUtils keeps a separate set of values for each protocol.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.mode.ProtocolEnum;
import com.valdelix.macrochip.sj.gps.pro.utils.SettingSPUtils;

/**
 * 飞行参数设置：新手模式、距离、飞行高度、返航高度，按协议保存并发送给飞机
 */
public class SettingPopupWindow extends PopupWindow {

    private final Context context;
    private final SettingSPUtils spUtils;
    private final CheckBox noviceCb;
    private final EditText distanceEt;
    private final EditText flyAltitudeEt;
    private final EditText returnAltitudeEt;

    public SettingPopupWindow(Context context) {
        // The last argument makes the popup focusable, which the EditText fields need in order to
        // take typed input.
        super(LayoutInflater.from(context).inflate(R.layout.popup_setting, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        spUtils = new SettingSPUtils(context);
        View root = getContentView();
        noviceCb = root.findViewById(R.id.novice_cb);
        distanceEt = root.findViewById(R.id.distance_et);
        flyAltitudeEt = root.findViewById(R.id.fly_altitude_et);
        returnAltitudeEt = root.findViewById(R.id.return_altitude_et);
        root.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Shows the values stored for the current protocol.
     */
    public void show(View anchor) {
        noviceCb.setChecked(spUtils.isNovice());
        distanceEt.setText(String.valueOf(spUtils.getDistance()));
        flyAltitudeEt.setText(String.valueOf(spUtils.getFlyAltitude()));
        returnAltitudeEt.setText(String.valueOf(spUtils.getReturnAltitude()));
        showAsDropDown(anchor);
    }

    private void save() {
        spUtils.setNovice(noviceCb.isChecked());
        // Each stored value doubles as the fallback, so a field cleared by the user leaves its
        // setting unchanged.
        spUtils.setDistance(readInt(distanceEt, spUtils.getDistance()));
        spUtils.setFlyAltitude(readInt(flyAltitudeEt, spUtils.getFlyAltitude()));
        spUtils.setReturnAltitude(readInt(returnAltitudeEt, spUtils.getReturnAltitude()));
        sendSettingData();
    }

    /**
     * An empty field keeps the stored value.
     */
    private static int readInt(EditText editText, int fallback) {
        String text = editText.getText().toString().trim();
        // Text that is not a whole number makes Integer.parseInt throw NumberFormatException from
        // the save click, and no frame is sent.
        return text.isEmpty() ? fallback : Integer.parseInt(text);
    }

    /**
     * Sends the stored values over TCP; the plane answers with NOTIFY_VISON_TO_SETTING (Vison) or
     * NOTIFY_LG_PLANE_SET_INFO (LanGuang).
     */
    public void sendSettingData() {
        // With no protocol set yet, neither branch runs and nothing is sent, although the values
        // are already stored.
        if (ProtocolEnum.Vison == MyApplication.protocol) {
            //Head Cmd Len N D F R XOR
            byte[] data = new byte[9];
            data[0] = (byte) 0xff;
            data[1] = (byte) 0xfd;
            data[2] = (byte) 0x06;
            data[3] = (byte) 0x03;
            data[4] = (byte) (spUtils.isNovice() ? 1 : 0);
            // The cast keeps only the low 8 bits, so a stored 300 goes out as 44.
            data[5] = (byte) spUtils.getDistance();
            data[6] = (byte) spUtils.getFlyAltitude();
            data[7] = (byte) spUtils.getReturnAltitude();
            // XOR of indices 2 to 7, with the ff fd head left out; example: length 06, command 03,
            // novice 1, distance 40, altitude 30, return 25 give 06^03^1^40^30^25.
            for (int i = 2; i < 8; i++) {
                data[8] ^= data[i];
            }
            MyApplication.getInstance().writeTCPCmd(data);
        } else if (ProtocolEnum.LanGuang == MyApplication.protocol) {
            LGSettingBean bean = new LGSettingBean();
            // Each value is cast to short, keeping its low 16 bits.
            bean.Limhigh = (short) spUtils.getFlyAltitude();
            bean.Limdistance = (short) spUtils.getDistance();
            bean.TransDist = (short) spUtils.getReturnAltitude();
            // For flight altitude 120, distance 15 and return altitude 25, the tests expect this
            // payload as 10 bytes: 120 0 15 0 25 0 and four zero bytes.
            byte[] bytes = LGDataUtils.converSetInfo(bean);
            //Head Cmd Len Data CS
            byte[] data = new byte[bytes.length + 4];
            data[0] = (byte) 0x68;
            data[1] = (byte) 0x0A;
            // The length byte holds only the low 8 bits of the payload length.
            data[2] = (byte) bytes.length;
            System.arraycopy(bytes, 0, data, 3, bytes.length);
            // XOR runs from the command byte up to the byte before the last, so the 0x68 head is
            // excluded and the checksum slot, still 0, adds nothing.
            for (int i = 1; i < data.length - 1; i++) {
                data[data.length - 1] ^= data[i];
            }
            MyApplication.getInstance().writeTCPCmd(data);
        }
    }

    /**
     * 设置已保存到飞机
     */
    public void sendSuccess() {
        Toast.makeText(context, R.string.setting_saved, Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
