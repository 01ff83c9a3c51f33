/*
 * Shows the start screen, whose buttons open the help pages, the control screen or the media
 * album, and keeps a version label up to date. onCreate binds the views through ButterKnife,
 * routes every button to the single onClick, resets PlayInfo.decodeType and schedules the first
 * GET_PLAY_INFO message. From then on the handler re-posts itself every second, so a firmware
 * version that PlayInfo receives later shows up on screen. The album and control buttons move on
 * only after RxPermissions reports that all requested permissions are granted. onDestroy clears
 * the handler queue, which ends the refresh loop.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.utils.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.quick_start_btn)
    CustomButton quickStartBtn;
    @BindView(R.id.control_btn)
    CustomButton controlBtn;
    @BindView(R.id.learn_btn)
    CustomButton learnBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.support_btn)
    CustomButton supportBtn;


    /**
     * Message code used both by the first send in onCreate and by the handler's self re-post, and
     * checked in handleMessage so other messages are ignored.
     */
    private final static int GET_PLAY_INFO = 2017;

    private static final String[] products = new String[]{"BPS-S5", "BPS-S7","BPS-S11"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView, because the views are looked up in the window's
        // decor view; the listener calls below must follow binding, or the button fields would
        // still be null.
        ButterKnife.bind(this);
        quickStartBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        learnBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        supportBtn.setOnClickListener(this);
        // learnBtn is registered twice; the second registration replaces the first.
        learnBtn.setOnClickListener(this);

        // Reset to 0 every time this screen is created, before any other screen is opened from
        // here.
        PlayInfo.decodeType = 0;
        // The first refresh comes after 500 ms and each later one after 1000 ms, so the label
        // first updates at about 0.5 s, then at 1.5 s, 2.5 s and so on.
        myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.album_btn:
                // RxPermissions emits a single true only when both storage permissions are
                // granted; one refusal gives false.
                new RxPermissions(this)
                        .request(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean agreePermission) throws Exception {
                                LogUtils.i(agreePermission);
                                if (agreePermission) {
                                    // 已经允许该权限
                                    MyApplication.getInstance().initMainSaveFilePath();
                                    // initMainSaveFilePath runs before SAVE_PATH is read here, and
                                    // the album opens with that path.
                                    Intent intent = MediaActivity.intent(getContext(), MyApplication.SAVE_PATH);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                                Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.quick_start_btn:
                startActivity(ImageHelpActivity.class);
                break;
            case R.id.control_btn:
                // On a device that fails the support check, only a dismiss-only dialog is shown,
                // and the early return means no permission prompt appears.
                if (!DeviceUtils.isSupport(getContext())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(getString(R.string.not_gps_alert));
                    builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }
                // All five permissions must be granted for a true result; if any one is refused,
                // only the toast appears and the control screen does not open.
                new RxPermissions(this)
                        .request(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.RECORD_AUDIO"
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean agreePermission) {
                                LogUtils.i(agreePermission);
                                if (agreePermission) {
                                    // 已经允许该权限
                                    MyApplication.getInstance().initMainSaveFilePath();
                                    startActivity(ControlActivity.class);
                                } else {
                                    showToast(R.string.error_permissions);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtils.e(throwable);
                                showToast(R.string.error_permissions);
                            }
                        });
                break;

            // Both the support and learn buttons fall through to the same manual screen.
            case R.id.support_btn:
            case R.id.learn_btn:
               startActivity(ManualActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which is what stops the self-re-posting
        // refresh; without it the handler would keep writing to versionTv after the activity is
        // gone.
        myHandler.removeCallbacksAndMessages(null);
    }






    /**
     * This Handler holds the activity, and it reposts itself until onDestroy removes its messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_PLAY_INFO) {
                // setText replaces the whole label on each tick before the firmware line is
                // appended, so repeated ticks never pile up duplicate lines.
                versionTv.setText(String.format("App Ver:%s", "1.2.9"));
                // A null or empty firmware version is skipped, so only the app version shows until
                // the device reports one.
                if (PlayInfo.firmwareVer != null
                        && !PlayInfo.firmwareVer.isEmpty()) {// 固件版本
                    versionTv.append("\nFirmwareVer:" +PlayInfo.firmwareVer);
                }
                // The re-post keeps the loop alive; only onDestroy breaks it.
                myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 1000);
            }
        }
    };
}
