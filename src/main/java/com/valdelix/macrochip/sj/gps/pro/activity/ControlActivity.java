/*
 * Runs the live flight screen: button taps become command values on background sender threads, and
 * decoded packets from the plane become indicators, map positions and saved flight records. Two
 * protocols are handled, Vison and LanGuang; CHECK_PROTOCOL polls MyApplication.protocol and then
 * creates the sender threads for that protocol only, so until then the thread fields are null.
 * Most one-shot commands are pulses: a tap sets a value to 1 on a sender thread, and a delayed
 * myHandler message sets it back to 0 and enables the button again. Status bits arriving through
 * data() can overwrite the button tags and images that taps set, so the plane's report wins.
 * LanGuang waypoint flight is a send-and-acknowledge loop between flyListener, data() and the
 * NOTIFY_LG_RESEND_POINT timer.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.SwitchType;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.mode.LGGetFlyLineBean;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.ui.MainActivity;
import com.valdelix.macrochip.sj.gps.pro.mode.ProtocolEnum;
import com.valdelix.macrochip.sj.gps.pro.thread.LGSendControlThread;
import com.valdelix.macrochip.sj.gps.pro.thread.LGSendFollowThread;
import com.valdelix.macrochip.sj.gps.pro.thread.LGSendPointThread;
import com.valdelix.macrochip.sj.gps.pro.thread.VisonSendControlThread;
import com.valdelix.macrochip.sj.gps.pro.thread.VisonSendFollowThread;
import com.valdelix.macrochip.sj.gps.pro.thread.VisonSendPointThread;
import com.valdelix.macrochip.sj.gps.pro.thread.VisonSendSurroundThread;
import com.valdelix.macrochip.sj.gps.pro.utils.DataUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.ScreenUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.SharedPreferencesUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.SwitchMapHelper;
import com.valdelix.macrochip.sj.gps.pro.view.MapView;
import com.valdelix.macrochip.sj.gps.pro.view.SettingPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.SurroundDialog;
import com.valdelix.macrochip.sj.gps.pro.view.UnLockDialog;
import com.vsion.map2.LngLat;
import com.vsion.map2.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in onCreate as the application's AnalysisListener, so data() and onCbData() receive
 * the plane's packets, and as a LocationListener for the phone's own position shown on the map.
 */
public class ControlActivity extends BaseFilterActivity implements AnalysisListener, LocationListener {

    private MapView mMapview;
    private LocationUtils mLocationUtils;
    /**
     * Time in ms of the last accepted photo request. It starts at 0, so the first request always
     * passes the one-second gap in photograph().
     */
    private long mPhotographLastTime;
    private SettingPopupWindow settingPopupWindow;
    private SharedPreferencesUtils spUtils;
    private FlightDao flightDao;
    private boolean lgPhotoStatus = true;//飞机照片标志，来自飞机
    /**
     * Becomes true once a LanGuang info packet reports VideoOn and Camera both 1. Only then can a
     * later packet with both at 0 stop the recording, so a plane that never reported recording
     * does not end a recording started on the phone.
     */
    private boolean lgVideoStatus = false;
    /**
     * Sender threads, created by CHECK_PROTOCOL for one protocol only. The other protocol's fields
     * stay null, which is why most taps check each thread for null before setting a value.
     */
    private VisonSendControlThread vsSendControlThread;
    private VisonSendFollowThread vsSendFollowThread;
    private LGSendControlThread lgSendControlThread;
    private LGSendFollowThread lgSendFollowThread;
    /**
     * Built on the first LanGuang point-fly start and reused after that; it holds the waypoint
     * list and the index of the next point to send.
     */
    private LGSendPointThread lgSendPointThread;
    /**
     * True while VR mode is open; it makes each finger lift in onTouchEvent show the controls
     * again.
     */
    private boolean vrMode = false;
    /**
     * seekPlaneClickTime and seekPlaneClickCount count quick taps on the GPS status area; see the
     * gps_status_layout case.
     */
    private long seekPlaneClickTime = 0;
    private int seekPlaneClickCount = 0;
    private boolean isFigure = false;
    /**
     * Shared by map_show_btn and touch_view: true while the map is at its large size. map_show_btn
     * can only set it, and touch_view flips it both ways.
     */
    private boolean isMapZoom = false;
    /**
     * Flips on each point-fly request that has a non-empty list; true means the next request stops
     * the point flight.
     */
    private boolean isPointFly = false;
    private boolean isFly = false;
    /**
     * Radius from the last SurroundDialog input, kept so the stop tap can send it again; it is 0
     * until the first input.
     */
    private int surroundRadius = 0;

    /**
     * First child of the base layout. onCreate gives it a background image that NOTIFY_HIDE_BG
     * later fades out, and SwitchMapHelper resizes the map against it.
     */
    private View mGlFrameLayout;

    /**
     * ButterKnife routes the listed view ids here after bind() in onCreate. Tags read with a
     * (boolean) cast are set to false in initView; unboxing a null tag throws
     * NullPointerException, so initView must run before any tap reaches these cases.
     */
    @OnClick({R.id.setting_btn, R.id.vr_btn, R.id.map_show_btn, R.id.back_btn, R.id.photo_btn,
            R.id.rec_video_btn, R.id.rev_btn, R.id.audio_btn, R.id.album_btn, R.id.gps_follow_btn,
            R.id.surround_btn, R.id.touch_view, R.id.go_home_btn, R.id.btn_fly_land,
            R.id.show_control_btn, R.id.gps_status_layout, R.id.flight_record_btn})
    void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回按钮
                finish();
                break;
            case R.id.flight_record_btn://飞行记录
                startActivity(MainActivity.class);
                break;
            case R.id.go_home_btn://返航
                if (null != lgSendControlThread)
                    lgSendControlThread.setGoBack(1);
                if (null != vsSendControlThread)
                    vsSendControlThread.setGoBackValue(1);
                ViewUtils.setEnabledByAlpha(goHomeBtn, false);
                // The return-home command is a pulse: it is set to 1 here and cleared to 0 by
                // NOTIFY_GO_HOME one second later. The button stays disabled until then so the
                // pulse cannot be restarted midway.
                myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_GO_HOME, 1000);
                break;
            case R.id.setting_btn://设置
                // The popup is built once and kept, so data() can pass setting replies to it.
                // Before the first tap it is null and those replies are ignored.
                if (null == settingPopupWindow) {
                    settingPopupWindow = new SettingPopupWindow(getContext());
                }
                settingPopupWindow.show(view);
                break;
            case R.id.vr_btn://vr
                // The controls are hidden 3 s after VR opens. Closing VR removes a hide that is
                // still pending, so the controls cannot vanish after VR is off.
                FunctionHelper.switchVRMode(this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        vrBtn.setImageResource(R.drawable.ic_vr_on);
                        vrMode = true;
                        myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_HIDE_CONTENT_VIEW, 3000);
                    }

                    @Override
                    public void onClose() {
                        vrBtn.setImageResource(R.drawable.ic_vr_off);
                        vrMode = false;
                        myHandler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.map_show_btn://地图
                // This button only enlarges the map; the small size comes back through touch_view.
                // contentView and snapshotView are brought to the front so they stay above the
                // resized map.
                if (!isMapZoom) {
                    isMapZoom = true;
                    SwitchMapHelper.zoomInMap(mMapview, mGlFrameLayout, this);
                    mMapview.setSwitchSize(isMapZoom);
                    contentView.bringToFront();
                    snapshotView.bringToFront();
                    mapShowBtn.setImageResource(R.drawable.ic_show_map_on);
                }
                break;
            case R.id.photo_btn://拍照
                photograph();
                break;
            case R.id.album_btn://相册
                startActivity(MediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                break;
            case R.id.rec_video_btn://录像
                // The tag holds the state the recorder last reported, so the tap asks for the
                // opposite. The tag itself changes only in record()'s callbacks.
                record(!(boolean) recVideoBtn.getTag());
                break;
            case R.id.rev_btn://摄像头
                // The camera button is disabled from onStart to onEnd, so a second switch cannot
                // begin while one is running.
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        ViewUtils.setEnabledByAlpha(revBtn, false);
                    }

                    @Override
                    public void onEnd() {
                        ViewUtils.setEnabledByAlpha(revBtn, true);
                    }
                });
                break;
            case R.id.audio_btn://声音
                // The audio tag is only a setting here; record() reads it when a recording starts.
                boolean tag = !(boolean) audioBtn.getTag();
                if (tag) {
                    audioBtn.setBackgroundResource(R.drawable.ic_audio_on);
                } else {
                    audioBtn.setBackgroundResource(R.drawable.ic_audio_off);
                }
                audioBtn.setTag(tag);
                break;
            case R.id.gps_follow_btn://跟随
                // Following starts only if the tag is false and a follow thread exists. The
                // reported accuracy must be 10 or less; for example 12.5 shows the weak-signal
                // toast and nothing is sent. The user then confirms by sliding in UnLockDialog.
                if (!(boolean) gpsFollowBtn.getTag() && (null != lgSendFollowThread || null != vsSendFollowThread)) {
                    float accuracy = null == vsSendFollowThread ? lgSendFollowThread
                            .getAccuracy() : vsSendFollowThread.getAccuracy();
                    if (accuracy > 10) {
                        showToast(R.string.weak_gps_signal);
                        return;
                    }
                    final UnLockDialog dialog = new UnLockDialog(getContext());
                    dialog.setTitle(R.string.gps_follow_hint, 15);
                    dialog.setMessage(R.string.slide_follow);
                    dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            if (ProtocolEnum.Vison == MyApplication.protocol) {
                                vsSendFollowThread.setFollow(true);
                                ViewUtils.setEnabledByAlpha(gpsFollowBtn, false);
                                // For Vison, follow is a one-second pulse that NOTIFY_SEND_FOLLOW
                                // clears. The button's on or off image comes from the plane's
                                // status bits in NOTIFY_VISON_SEARCH_STAUS.
                                myHandler.sendEmptyMessageDelayed(NOTIFY_SEND_FOLLOW, 1000);
                            } else if (ProtocolEnum.LanGuang == MyApplication.protocol) {
                                // LanGuang keeps the follow state on the phone: the tag is set at
                                // once, the follow thread begins following, and FollowMe stays at
                                // 1 until the stop branch sets it to 0.
                                gpsFollowBtn.setBackgroundResource(R.drawable
                                        .ic_gps_follow_on);
                                gpsFollowBtn.setTag(true);
                                lgSendFollowThread.follow(); //开启跟随
                                lgSendControlThread.setFollowMe(1);
                            }

                        }
                    });
                    dialog.show();
                } else {
                    // Runs when the tag is already true. Vison sends the same one-second follow
                    // pulse as the start path. LanGuang stops the follow thread, sets FollowMe to
                    // 0 and pulses Cancel for 1 s, which NOTIFY_LG_CANCEL clears.
                    if (ProtocolEnum.Vison == MyApplication.protocol) {
                        vsSendFollowThread.setFollow(true);
                        ViewUtils.setEnabledByAlpha(gpsFollowBtn, false);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_SEND_FOLLOW, 1000);
                    } else if (ProtocolEnum.LanGuang == MyApplication.protocol) {
                        if (null != lgSendFollowThread) {
                            lgSendFollowThread.stopFollow();
                            lgSendControlThread.setFollowMe(0);
                        }
                        lgSendControlThread.setCancel(1);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_LG_CANCEL, 1000);
                        gpsFollowBtn.setBackgroundResource(R.drawable
                                .ic_gps_follow_off);
                        gpsFollowBtn.setTag(false);
                    }
                }
                break;
            case R.id.surround_btn://环绕
                // The surround tag chooses between start and stop. NOTIFY_VISON_SEARCH_STAUS also
                // rewrites it from the plane's circle bit, so the next tap acts on the plane's
                // state. Each command starts a new VisonSendSurroundThread.
                if (!(boolean) surroundBtn.getTag()) {
                    SurroundDialog surroundDialog = new SurroundDialog(getContext());
                    surroundDialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                        @Override
                        public void onInput(int radius) {
                            LogUtils.i(radius);
                            surroundRadius = radius;
                            surroundBtn.setTag(true);
                            surroundBtn.setImageResource(R.drawable.ic_surround_on);
                            VisonSendSurroundThread thread = new VisonSendSurroundThread
                                    (radius);
                            thread.start();
                        }
                    });
                    surroundDialog.show();
                } else {
                    // Stopping the orbit sends the same radius that was used to start it, which is
                    // stored in surroundRadius.
                    VisonSendSurroundThread thread = new VisonSendSurroundThread(surroundRadius);
                    thread.start();
                    surroundBtn.setTag(false);
                    surroundBtn.setImageResource(R.drawable.ic_surround_off);
                }
                break;
            case R.id.touch_view://点击地图
                // Unlike map_show_btn, a tap on the map toggles the size both ways and swaps the
                // map button image to match.
                isMapZoom = !isMapZoom;
                if (isMapZoom) {
                    SwitchMapHelper.zoomInMap(mMapview, mGlFrameLayout, this);
                    mapShowBtn.setImageResource(R.drawable.ic_show_map_on);
                } else {
                    SwitchMapHelper.zoomOutMap(mMapview, mGlFrameLayout, this);
                    mapShowBtn.setImageResource(R.drawable.ic_show_map_off);
                }
                mMapview.setSwitchSize(isMapZoom);
                contentView.bringToFront();
                snapshotView.bringToFront();
                break;
            case R.id.gps_status_layout: {
                //彩蛋
                long time = System.currentTimeMillis();
                // Trace: the first tap after a pause of 1 s or more sets the count to 0, and each
                // tap within 1000 ms of the one before adds 1. The count reaches 6 on the seventh
                // quick tap, which opens SeekPlaneActivity and resets the count.
                if (time - seekPlaneClickTime < 1000) {
                    seekPlaneClickCount++;
                } else {
                    seekPlaneClickCount = 0;
                }
                seekPlaneClickTime = time;
                if (seekPlaneClickCount >= 6) {
                    seekPlaneClickCount = 0;
                    startActivity(SeekPlaneActivity.class);
                }
            }
            break;
            case R.id.btn_fly_land:
                // isFly only alternates the local button state. The take-off and landing values
                // are each pulsed for 1.5 s and then cleared by NOTIFY_TO_FLY and NOTIFY_TO_LAND.
                isFly = !isFly;
                if (isFly) {
                    if (lgSendControlThread != null)
                        lgSendControlThread.setToFly(1);
                    if (vsSendControlThread != null) {
                        vsSendControlThread.setToFlyValue(1);
                    }
                    // Disabling the button during the 1.5 s pulse blocks a second tap; the handler
                    // enables it again when the pulse ends.
                    btnFlyLand.setEnabled(false);
                    btnFlyLand.setBackgroundResource(R.drawable.ic_to_fly_on);
                    // NOTIFY_TO_FLY clears the take-off value and switches the button to its
                    // landing image, so the next tap lands.
                    myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_FLY, 1500);
                } else {
                    if (lgSendControlThread != null)
                        lgSendControlThread.setToLand(1);
                    if (vsSendControlThread != null) {
                        vsSendControlThread.setToLandValue(1);
                    }
                    btnFlyLand.setEnabled(false);
                    btnFlyLand.setBackgroundResource(R.drawable.ic_to_land_on);
                    myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_TO_LAND, 1500);
                }
                break;
            case R.id.show_control_btn:
                // Both control rows are shown or hidden together, judged by whether the first row
                // is visible.
                if (ViewUtils.isVisible(controlLayout1)) {
                    controlLayout1.setVisibility(View.GONE);
                    controlLayout2.setVisibility(View.GONE);
                    showControlBtn.setImageResource(R.drawable.ic_control_off);
                } else {
                    controlLayout1.setVisibility(View.VISIBLE);
                    controlLayout2.setVisibility(View.VISIBLE);
                    showControlBtn.setImageResource(R.drawable.ic_control_on);
                }
                break;

        }
    }

    /**
     * 定时发送处理
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        // The handler is built with the no-argument constructor while the activity is constructed,
        // so it runs on the main thread and may change views. Each message here either ends a
        // command pulse or drives a UI timer; onDestroy drops all of them at once.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends the go-home pulse: the values for both protocols go back to 0, then the
                // button is enabled again.
                case SwitchType.NOTIFY_GO_HOME://返航复位
                    if (null != lgSendControlThread)
                        lgSendControlThread.setGoBack(0);
                    if (null != vsSendControlThread)
                        vsSendControlThread.setGoBackValue(0);
                    ViewUtils.setEnabledByAlpha(goHomeBtn, true);
                    break;
                case NOTIFY_LG_CANCEL:
                    // Ends the LanGuang cancel pulse set in the follow stop branch.
                    lgSendControlThread.setCancel(0);
                    break;
                case NOTIFY_LG_RESEND_POINT:
                    if (null != lgSendPointThread) {
                        lgSendPointThread.sendPoint();
                    }
                    // This message re-posts itself every 500 ms, so resending continues until an
                    // acknowledgement (NOTIFY_LG_PLANE_POINT_INFO), a new point-fly tap or
                    // onDestroy removes it.
                    sendEmptyMessageDelayed(NOTIFY_LG_RESEND_POINT, 500);
                    break;
                case NOTIFY_LG_POINT://飞点
                    // Ends the LanGuang point pulse, set either after the last waypoint is
                    // acknowledged or by the point-fly stop request.
                    lgSendControlThread.setPoint(0);
                    break;
                case NOTIFY_SEND_FOLLOW:
                    // Ends the one-second Vison follow pulse and enables the follow button again.
                    if (null != vsSendFollowThread) {
                        vsSendFollowThread.setFollow(false);
                    }
                    ViewUtils.setEnabledByAlpha(gpsFollowBtn, true);
                    break;

                // This message polls once a second until the protocol is known or the screen is
                // destroyed. The threads for that protocol are then created only if they are null,
                // so repeated checks do not start duplicates.
                case CHECK_PROTOCOL:
                    if (null != MyApplication.protocol) {
                        if (ProtocolEnum.Vison == MyApplication.protocol) {
                            if (null == vsSendFollowThread) {
                                vsSendFollowThread = new VisonSendFollowThread(getContext());
                                vsSendFollowThread.start();
                            }
                            if (null == vsSendControlThread) {
                                vsSendControlThread = new VisonSendControlThread();
                                vsSendControlThread.start();
                            }

                        } else {
                            if (null == lgSendFollowThread) {
                                lgSendFollowThread = new LGSendFollowThread(getContext());
                            }
                            if (null == lgSendControlThread) {
                                lgSendControlThread = new LGSendControlThread();
                                lgSendControlThread.start();
                            }
                        }
                    } else {
                        sendEmptyMessageDelayed(CHECK_PROTOCOL, 1000);
                    }
                    break;

                case NOTIFY_TO_PHOTO:
                    // Puts back the normal photo icon one second after a successful photo.
                    photoBtn.setBackgroundResource(R.drawable.ic_photo);
                    break;

                case SwitchType.NOTIFY_HIDE_BG:
                    // Fades the background drawable of the GL frame from alpha 255 to alpha 0 over
                    // 1000 ms. The frame stays in place; only its background becomes transparent.
                    final Drawable drawable = mGlFrameLayout.getBackground();
                    ValueAnimator anim = ValueAnimator.ofInt(255, 0);
                    anim.setDuration(1000);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int currentValue = (int) animation.getAnimatedValue();
                            drawable.setAlpha(currentValue);
                        }
                    });
                    anim.start();
                    break;

                case SwitchType.NOTIFY_TO_FLY:
                    if (lgSendControlThread != null)
                        lgSendControlThread.setToFly(0);
                    if (vsSendControlThread != null) {
                        vsSendControlThread.setToFlyValue(0);
                    }
                    btnFlyLand.setEnabled(true);
                    btnFlyLand.setBackgroundResource(R.drawable.ic_to_land_off);
                    break;
                case SwitchType.NOTIFY_TO_LAND:
                    if (lgSendControlThread != null)
                        lgSendControlThread.setToLand(0);
                    if (vsSendControlThread != null) {
                        vsSendControlThread.setToLandValue(0);
                    }
                    btnFlyLand.setEnabled(true);
                    // After landing, the button shows the take-off image again, which matches
                    // isFly being false.
                    btnFlyLand.setBackgroundResource(R.drawable.ic_to_fly_off);
                    break;
                case SwitchType.NOTIFY_HIDE_CONTENT_VIEW:
                    // Hides the controls in VR mode; onTouchEvent posts this again after each
                    // finger lift.
                    contentView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Message ids for myHandler. Java rejects duplicate case labels, so a new id must differ from
     * every other case in handleMessage, the SwitchType ones included.
     */
    private static final int CHECK_PROTOCOL = 102501;
    /**
     * LG
     */
    private static final int NOTIFY_LG_POINT = 102503;
    private static final int NOTIFY_LG_CANCEL = 102504;
    private static final int NOTIFY_LG_RESEND_POINT = 102502;
    /**
     * VISON
     */
    private static final int NOTIFY_SEND_FOLLOW = 102507;

    private static final int NOTIFY_TO_PHOTO = 102505;


    /**
     * Views filled by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.surround_btn)
    CustomButton surroundBtn;
    @BindView(R.id.vr_btn)
    CustomButton vrBtn;
    @BindView(R.id.setting_btn)
    CustomButton settingBtn;
    @BindView(R.id.photo_btn)
    CustomButton photoBtn;
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;
    @BindView(R.id.rec_video_btn)
    CustomButton recVideoBtn;
    @BindView(R.id.flight_record_btn)
    CustomButton flightRecordBtn;
    @BindView(R.id.detector_hand_btn)
    CustomButton detectorHandBtn;
    @BindView(R.id.gps_follow_btn)
    CustomButton gpsFollowBtn;
    @BindView(R.id.rev_btn)
    CustomButton revBtn;
    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.map_show_btn)
    CustomButton mapShowBtn;
    @BindView(R.id.remote_v_iv)
    ImageView remoteVIv;
    @BindView(R.id.gps_number_tv)
    TextView gpsNumberTv;
    @BindView(R.id.plane_v_iv)
    ImageView planeVIv;
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @BindView(R.id.info_h)
    TextView infoH;
    @BindView(R.id.info_d)
    TextView infoD;
    @BindView(R.id.info_ds)
    TextView infoDs;
    @BindView(R.id.info_vs)
    TextView infoVs;


    @BindView(R.id.stream_info_tv)
    TextView streamInfoTv;

    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;
    @BindView(R.id.hand_count_down_tv)
    TextView handCountDownTv;


    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    @BindView(R.id.btn_fly_land)
    CustomButton btnFlyLand;

    @BindView(R.id.show_control_btn)
    CustomButton showControlBtn;

    @BindView(R.id.control_layout1)
    LinearLayout controlLayout1;
    @BindView(R.id.control_layout2)
    LinearLayout controlLayout2;

    /**
     * Set in initView from AppUtils.isChinese() and passed to the map's init.
     */
    protected boolean isChinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arms the one-time background fade handled in onCbData.
        isFigure = true;
        // mLayout comes from the base activity, and its first child is used as the GL frame. The
        // map is added to the same layout at 150 by 90 dp in the bottom-start corner before
        // setContentView runs.
        mGlFrameLayout = mLayout.getChildAt(0);
        mGlFrameLayout.setBackgroundResource(R.drawable.img_ct_bg);
        mMapview = new MapView(this);
        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ScreenUtils.dp2px(ControlActivity.this, 150), ScreenUtils.dp2px
                (ControlActivity.this, 90));
        params.gravity = Gravity.START | Gravity.BOTTOM;
        mLayout.addView(mMapview, params);
        setContentView(R.layout.activity_control);
        // bind must come after setContentView so the ids can be found. initView then uses the
        // bound views and sets their tags.
        ButterKnife.bind(this);
        initView();
        // Registering the listener starts the flow of packets into data() and onCbData().
        // CHECK_PROTOCOL then creates the sender threads once a protocol is known.
        MyApplication.getInstance().setAnalysisListener(this);
        myHandler.sendEmptyMessage(CHECK_PROTOCOL);
    }

    @Override
    protected void onDestroy() {
        // Every sending thread is stopped and set to null, the pending messages are dropped, a
        // running recording is stopped, and the listeners are removed so no more data or location
        // callbacks reach the activity after it is destroyed.
        super.onDestroy();
        myHandler.removeCallbacksAndMessages(null);
        if ((boolean) recVideoBtn.getTag())
            record(false);
        if (lgSendControlThread != null) {
            lgSendControlThread.cancel();
            lgSendControlThread = null;
        }
        if (lgSendFollowThread != null) {
            lgSendFollowThread.close();
            lgSendFollowThread = null;
        }
        if (vsSendControlThread != null) {
            vsSendControlThread.cancel();
            vsSendControlThread = null;
        }
        if (vsSendFollowThread != null) {
            vsSendFollowThread.cancel();
            vsSendFollowThread = null;
        }
        mMapview.onDestroy();
        MyApplication.getInstance().setAnalysisListener(null);
        mLocationUtils.removeLocationListener(this);
    }

    /*************************
     * 触摸监听
     *****************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only in VR mode: each finger lift shows the controls and restarts the 5 s hide timer.
        // Any pending hide is removed first, so only one is queued.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (vrMode) {
                    contentView.setVisibility(View.VISIBLE);
                    myHandler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
                    myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_HIDE_CONTENT_VIEW, 5000);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        spUtils = new SharedPreferencesUtils(this);
        flightDao = new FlightDao(this);
        // All four tags start as false here because later code casts them to boolean.
        recVideoBtn.setTag(false);
        gpsFollowBtn.setTag(false);
        surroundBtn.setTag(false);
        audioBtn.setTag(false);

        isChinese = AppUtils.isChinese();
        // The map starts at the phone's last known position; the listener then keeps it up to date
        // through onLocationChanged.
        mLocationUtils = new LocationUtils(this);
        mMapview.init(mLocationUtils.getLastKnownLocation(), isChinese);
        mMapview.setFlyListener(flyListener);
        mLocationUtils.setLocationListener(this);
    }

    @Override
    public void onCbData(int type, byte[] bytes, int length) {
        super.onCbData(type, bytes, length);
        // The fade is triggered once, on the first CB_DATA_HIDE_BACKGROUND callback. isFigure is
        // set back to false so later frames do not repeat it.
        if (type == SwitchType.CB_DATA_HIDE_BACKGROUND && isFigure) {
            isFigure = false;
            myHandler.sendEmptyMessage(SwitchType.NOTIFY_HIDE_BG);
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        long time = System.currentTimeMillis();
        // A photo is accepted only when more than 1000 ms have passed since the last accepted
        // request. The time is stored before the result arrives, so a failed photo also blocks the
        // next second. Taps, LanGuang packets and Vison photo requests all pass through this same
        // gate.
        if (time - mPhotographLastTime > 1000) {
            mPhotographLastTime = time;
            FunctionHelper.photograph(this, new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    photoBtn.setBackgroundResource(R.drawable.ic_photo_on);
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_PHOTO, 1000);
                }
            });
        }
    }

    /**
     * 录制视频
     */
    public void record(boolean isRecord) {
        // Start and stop both go through recordByGL, and the UI changes only in the callbacks, so
        // the recording tag shows what the recorder reported. The audio tag at the time of the
        // call chooses whether sound is recorded.
        FunctionHelper.recordByGL(this, isRecord, (boolean) audioBtn.getTag(), new
                OnRecordListener() {
                    @Override
                    public void onStart() {
                        // While recording, the VR, camera, photo and album buttons are disabled,
                        // and the chronometer counts from this moment.
                        recVideoBtn.setTag(true);
                        recVideoBtn.setBackgroundResource(R.drawable.ic_video_on);
                        ViewUtils.setEnabledByAlpha(vrBtn, false);
                        ViewUtils.setEnabledByAlpha(revBtn, false);
                        ViewUtils.setEnabledByAlpha(photoBtn, false);
                        ViewUtils.setEnabledByAlpha(albumBtn, false);
                        videoTimeChronometer.setVisibility(View.VISIBLE);
                        videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                        videoTimeChronometer.start();
                        SoundPoolUtil.play(getContext(), R.raw.video_rec);
                    }

                    @Override
                    public void onStop() {
                        recVideoBtn.setTag(false);
                        recVideoBtn.setBackgroundResource(R.drawable.ic_video_off);
                        ViewUtils.setEnabledByAlpha(vrBtn, true);
                        ViewUtils.setEnabledByAlpha(revBtn, true);
                        ViewUtils.setEnabledByAlpha(photoBtn, true);
                        ViewUtils.setEnabledByAlpha(albumBtn, true);
                        videoTimeChronometer.stop();
                        videoTimeChronometer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed recorder ends the recording: the buttons go back to idle.
                        LogUtils.e("录像失败", throwable);
                        onStop();
                    }
                });
    }


    @Override
    public void onLocationChanged(Location location) {
        // Each location from the phone moves the user's own marker on the map.
        if (null == mMapview) return;
        mMapview.getBaseMap().setMyLocation(location);
    }

    /**
     * The other LocationListener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void data(int what, byte[] data) {
        // The application passes decoded packets here; what selects the packet type and data holds
        // its payload. Each case reads fixed offsets, so the payload must hold at least as many
        // bytes as the case reads, for example 8 for the Vison location.
        switch (what) {
            case DataUtils.NOTIFY_VISON_CONTROL_V: {//遥控器电量
                // The raw value is divided by 100 and sorted into five images. For example, raw
                // 6500 gives 65.0, which is above 60 but not above 80, so img_remote_v_3 is shown.
                float v = ObjectUtils.byte2ToShort(data) / 100f;
                if (v > 80) {
                    remoteVIv.setImageResource(R.drawable.img_remote_v_4);
                } else if (v > 60) {
                    remoteVIv.setImageResource(R.drawable.img_remote_v_3);
                } else if (v > 40) {
                    remoteVIv.setImageResource(R.drawable.img_remote_v_2);
                } else if (v > 20) {
                    remoteVIv.setImageResource(R.drawable.img_remote_v_1);
                } else {
                    remoteVIv.setImageResource(R.drawable.img_remote_v_0);
                }
            }
            break;
            case DataUtils.NOTIFY_VISON_PLANE_V: {//飞机电量
                // Same scaling with finer steps: raw 780 gives 7.8, which is above 7.6 but not
                // above 8, so img_drone_v_3 is shown. A raw value of 680 or less gives
                // img_drone_v_0.
                float bat = ObjectUtils.byte2ToShort(data) / 100f;
                if (bat > 8f) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_4);
                } else if (bat > 7.6f) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_3);
                } else if (bat > 7.2f) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_2);
                } else if (bat > 6.8f) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_1);
                } else {
                    planeVIv.setImageResource(R.drawable.img_drone_v_0);
                }
            }
            break;
            case DataUtils.NOTIFY_VISON_LOCATION: {//飞机位置
                // Bytes 0 to 3 form the longitude and bytes 4 to 7 the latitude, each a 32-bit int
                // with the most significant byte first. Every byte is masked because Java bytes
                // are signed: 0x9C reads as -100, and without the mask its sign bits would fill
                // the upper bits.
                int lon = data[3] & 0xFF;
                lon |= (data[2] << 8 & 0xFF00);
                lon |= (data[1] << 16 & 0xFF0000);
                lon |= (data[0] << 24 & 0xFF000000);

                int lat = data[7] & 0xFF;
                lat |= (data[6] << 8 & 0xFF00);
                lat |= (data[5] << 16 & 0xFF0000);
                lat |= (data[4] << 24 & 0xFF000000);

                // Both values carry 7 decimal places: an int of 1230000000 becomes 123.0.
                float vLon = lon / 10000000f;
                float vLat = lat / 10000000f;

                if (mMapview != null)
                    mMapview.getBaseMap().setDroneLocation(vLon, vLat, 0);
            }
            break;
            case DataUtils.NOTIFY_VISON_GPS:
                gpsNumberTv.setText(String.valueOf(data[0]));
                break;
            case DataUtils.NOTIFY_VISON_LEVEL_DISTANCE:
                // Four two-byte values in a fixed order fill infoD, infoH, infoDs and infoVs. Each
                // is shown divided by 10, so a raw 235 shows as 23.5.
                double vd = ObjectUtils.byte2ToShort(new byte[]{data[0], data[1]});
                double vh = ObjectUtils.byte2ToShort(new byte[]{data[2], data[3]});
                double vds = ObjectUtils.byte2ToShort(new byte[]{data[4], data[5]});
                double vvs = ObjectUtils.byte2ToShort(new byte[]{data[6], data[7]});

                infoD.setText(String.valueOf(vd / 10.0));
                infoH.setText(String.valueOf(vh / 10.0));
                infoDs.setText(String.valueOf(vds / 10.0));
                infoVs.setText(String.valueOf(vvs / 10.0));
                // A FlightBean is saved for every such packet, with the current time, vd, vds and
                // vh, each divided by 10, in the same order as the LanGuang branch.
                flightDao.save(new FlightBean(System.currentTimeMillis(), vd / 10.0, vds / 10.0, vh / 10.0));

                break;
            case DataUtils.NOTIFY_VISON_SEARCH_STAUS:
                byte flag = data[0];
                // The bits of data[0] are unpacked one flag each, from bit 0 (voltLow) up to bit 7
                // (motorrun).
                byte voltLow = (byte) ((flag >> 0) & 1);
                byte oneLow = (byte) ((flag >> 1) & 1);
                byte fpv = (byte) ((flag >> 2) & 1);
                byte follow = (byte) ((flag >> 3) & 1);
                byte circlefly = (byte) ((flag >> 4) & 1);
                byte indoor = (byte) ((flag >> 5) & 1);
                byte rthfly = (byte) ((flag >> 6) & 1);
                byte motorrun = (byte) ((flag >> 7) & 1);

                byte fcs = data[1];
                byte fcs_0 = (byte) ((fcs >> 0) & 1);
                byte fcs_1 = (byte) ((fcs >> 1) & 1);
                byte fcs_2 = (byte) ((fcs >> 2) & 1);
                byte fcs_3 = (byte) ((fcs >> 3) & 1);
                byte fcs_4 = (byte) ((fcs >> 4) & 1);
                // The go-home, follow and surround buttons mirror the plane's bits, and the follow
                // and surround tags are overwritten, so the next tap acts on the plane's state.
                if (rthfly == 0) {
                    goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_off);
                } else {
                    goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_on);
                }
                if (follow == 0) {
                    gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_off);
                    gpsFollowBtn.setTag(false);
                } else {
                    gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_on);
                    gpsFollowBtn.setTag(true);
                }
                if (circlefly == 0) {
                    surroundBtn.setBackgroundResource(R.drawable.ic_surround_off);
                    surroundBtn.setTag(false);
                } else {
                    surroundBtn.setBackgroundResource(R.drawable.ic_surround_on);
                    surroundBtn.setTag(true);
                }
                // The hint comes from the first set bit in this order: motorrun, rthfly, indoor,
                // circlefly, follow, fpv. With none set, fpv is 0 and hint 0 is shown. For
                // example, flag 0x18 has bits 3 and 4 set, so circlefly wins and hint 3 is shown.
                if (motorrun == 1) {
                    showHint(6);
                } else if (rthfly == 1) {
                    showHint(5);
                } else if (indoor == 1) {
                    showHint(4);
                } else if (circlefly == 1) {
                    showHint(3);
                } else if (follow == 1) {
                    showHint(2);
                } else if (fpv == 1) {
                    showHint(1);
                } else if (fpv == 0) {
                    showHint(0);
                }
                if (fcs_4 == 1) {
                    planeAlertTv.setText(R.string.gps_mode);
                } else {
                    planeAlertTv.setText(R.string.indoor_mode);
                }
                break;
            case DataUtils.NOTIFY_VISON_SEARCH_PHOTO:
                // data[0] is a request from the plane: 1 takes a photo through the one-second
                // gate, 2 starts recording and 3 stops it. Each of these acts only if the
                // recording tag shows it is needed, so repeated requests do not start or stop
                // twice.
                byte video = data[0];
                if (video == 1) {
                    //照相
                    photograph();
                } else if (video == 2) {
                    //录像
                    if (!(boolean) recVideoBtn.getTag()) {
                        record(true);
                    }
                } else if (video == 3) {
                    if ((boolean) recVideoBtn.getTag()) {
                        record(false);
                    }
                }
                break;
            case DataUtils.NOTIFY_VISON_TO_SETTING: {
                // A reply to sending settings: 0 makes the popup send its data again, and 1
                // reports success. Without an opened popup both are ignored, and other values do
                // nothing.
                if (data[0] == 0) {
                    //此处继续发送信息
                    if (null != settingPopupWindow) {
                        settingPopupWindow.sendSettingData();
                    }
                } else if (1 == data[0]) {
                    //发送成功
                    if (null != settingPopupWindow) {
                        settingPopupWindow.sendSuccess();
                    }
                }
            }
            break;
            case DataUtils.NOTIFY_LG_PLANE_INFO: {
                // LanGuang status packet, converted by LGDataUtils. BatVal maps to five images
                // with steps at 80, 70, 40 and 20; for example, 75 gives img_drone_v_3.
                LGPlaneBean planeBean = LGDataUtils.convertGetPlaneInfo(data);
                /**电量*/
                if (planeBean.BatVal > 80) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_4);
                } else if (planeBean.BatVal > 70) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_3);
                } else if (planeBean.BatVal > 40) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_2);
                } else if (planeBean.BatVal > 20) {
                    planeVIv.setImageResource(R.drawable.img_drone_v_1);
                } else {
                    planeVIv.setImageResource(R.drawable.img_drone_v_0);
                }

                /**照相*/
                if (planeBean.Photo == 1 && lgPhotoStatus) {
                    photograph();
                    lgPhotoStatus = false;
                }
                if (planeBean.Photo == 0) {
                    lgPhotoStatus = true;
                }

                /**录像或录音*/
                if (planeBean.VideoOn == 1 && planeBean.Camera == 1) {
                    if (!(boolean) recVideoBtn.getTag()) {
                        record(true);
                    }
                    lgVideoStatus = true;
                }
                if (planeBean.VideoOn == 0 && planeBean.Camera == 0 && lgVideoStatus) {
                    lgVideoStatus = false;
                    if ((boolean) recVideoBtn.getTag()) {
                        record(false);
                    }
                }

                /**卫星数量*/
                gpsNumberTv.setText(String.valueOf(planeBean.GpsNum));

                /**飞行模式*/
                if (planeBean.modeGps == 0) {
                    if (planeBean.FlyMode == 0) {
                        planeAlertTv.setText(R.string.indoor_mode);
                    } else if (planeBean.FlyMode == 1) {
                        planeAlertTv.setText(R.string.return_mode);
                    } else if (planeBean.FlyMode == 2) {
                        planeAlertTv.setText(R.string.follow_mode);
                    } else if (planeBean.FlyMode == 3) {
                        planeAlertTv.setText(R.string.surround_mode);
                    } else if (planeBean.FlyMode == 4) {
                        planeAlertTv.setText(R.string.navigational_point_mode);
                    } else {
                        planeAlertTv.setText(R.string.indoor_mode);
                    }
                } else if (planeBean.modeGps == 1) {
                    planeAlertTv.setText(R.string.gps_mode);
                }

                /**返航*/
                if (planeBean.GoHomeStatu == 0) {
                    goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_off);
                } else {
                    goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_on);
                }
            }
            break;
            case DataUtils.NOTIFY_LG_PLANE_GPS_INFO: {
                LGPlaneGpsBean bean = LGDataUtils.convertGetPlaneGpsInfo(data);
                // The coordinates are saved as the last plane location only when both are
                // non-zero, so a packet without a position does not overwrite the stored one.
                float lat = bean.AirplaneLat / 10000000;
                float lon = bean.AirplaneLon / 10000000;
                if (0 != lat && 0 != lon) {
                    spUtils.savePlaneLastLocation(lon, lat);
                }
                // Altitude has an offset of 1000 and a scale of 10: raw 1250 gives (1250 - 1000) /
                // 10 = 25.0, and a raw value below 1000 gives a negative height.
                double h = ((double) bean.Altitude - 1000) / 10;

                if (null != lgSendPointThread) {
                    // The point thread gets the height cut toward zero by the int cast, so 25.7
                    // becomes 25.
                    lgSendPointThread.setPlaneNowAltitude((int) h);
                }
                // Distance and both speeds are raw values divided by 10, and the record is saved
                // with the same values shown on screen.
                double d = ((double) bean.Distance) / 10;
                double hs = ((double) bean.Speed) / 10;
                double vs = ((double) bean.Velocity) / 10;
                infoD.setText(String.valueOf(d));
                infoH.setText(String.valueOf(h));
                infoDs.setText(String.valueOf(hs));
                infoVs.setText(String.valueOf(vs));
                flightDao.save(new FlightBean(System.currentTimeMillis(), d, hs, h));
            }
            break;
            case DataUtils.NOTIFY_LG_PLANE_POINT_INFO: {
                // An acknowledgement first removes the pending resend, so only the next step below
                // can schedule another.
                myHandler.removeMessages(NOTIFY_LG_RESEND_POINT);
                LGGetFlyLineBean bean = LGDataUtils.convertGetFlyLine(data);

                LogUtils.i("飞机收到点", bean.PointNum);

                if (null != lgSendPointThread) {
                    // PointNum is the index the plane received. With 3 points, an ack of 0 sends
                    // index 1 and restarts the 500 ms resend. An ack of 2 gives 3 >= 3, so the
                    // list is cleared and the point command is pulsed for 1 s, ending in
                    // NOTIFY_LG_POINT.
                    if (bean.PointNum + 1 >= lgSendPointThread.getPointSize()) {
                        //飞行
                        lgSendPointThread.clean();
                        lgSendControlThread.setPoint(1);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_LG_POINT, 1000);
                    } else {
                        lgSendPointThread.setIndex(bean.PointNum + 1);
                        lgSendPointThread.sendPoint();
                        myHandler.sendEmptyMessageDelayed(NOTIFY_LG_RESEND_POINT, 500);
                    }
                }
            }
            break;
            case DataUtils.NOTIFY_LG_PLANE_SET_INFO: {
                // Setting limits are only decoded and logged.
                LGGetSettingBean bean = LGDataUtils.converGetSetInfo(data);
                LogUtils.i(bean.Maxdistance, bean.Maxhigh, bean.Maxpoint);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The map calls this with the chosen points. An empty list shows a toast and leaves isPointFly
     * unchanged. Any pending resend is removed first, so neither a new start nor a stop leaves the
     * old loop running.
     */
    MapView.OnPointFlyListener flyListener = new MapView.OnPointFlyListener() {
        @Override
        public void onPoint(List<LngLat> list) {
            if (list.size() <= 0) {
                showToast(R.string.point_no_location);
                return;
            }
            myHandler.removeMessages(NOTIFY_LG_RESEND_POINT);
            isPointFly = !isPointFly;
            if (isPointFly) {//开始点飞
                if (ProtocolEnum.LanGuang == MyApplication.protocol) {
                    // LanGuang starts at index 0 with the 500 ms resend loop; each acknowledgement
                    // in data() moves the index forward.
                    if (null == lgSendPointThread) {
                        lgSendPointThread = new LGSendPointThread();
                    }
                    lgSendPointThread.setLngLats(list);
                    lgSendPointThread.setIndex(0);
                    lgSendPointThread.sendPoint();
                    myHandler.sendEmptyMessageDelayed(NOTIFY_LG_RESEND_POINT, 500);
                    mMapview.setSendText(R.string.stop);
                } else if (ProtocolEnum.Vison == MyApplication.protocol) {
                    // Vison sends the whole list on a new thread, and the map button text changes
                    // to stop.
                    new VisonSendPointThread(list).start();
                    mMapview.setSendText(R.string.stop);
                }
            } else {//停止点飞
                if (ProtocolEnum.LanGuang == MyApplication.protocol) {
                    // Stopping on LanGuang pulses the point command to 1 for one second, the same
                    // value the last acknowledgement sends.
                    mMapview.setSendText(R.string.send);
                    lgSendControlThread.setPoint(1);//发送至飞机飞行
                    myHandler.sendEmptyMessageDelayed(NOTIFY_LG_POINT, 1000);
                } else if (ProtocolEnum.Vison == MyApplication.protocol) {
                    // Stopping on Vison sends an empty point list on a new thread.
                    new VisonSendPointThread(new ArrayList<LngLat>()).start();
                    mMapview.setSendText(R.string.send);
                }
            }
        }
    };

    /**
     * 飞行状态提示
     */
    public void showHint(int hint) {
        // Hint codes run from 0 to 6, in the same order as the status priority of
        // NOTIFY_VISON_SEARCH_STAUS. Any other value leaves the text unchanged.
        switch (hint) {
            case 0:
                planeAlertTv.setText(R.string.indoor_mode);
                break;
            case 1:
                planeAlertTv.setText(R.string.receive_gps);
                break;
            case 2:
                planeAlertTv.setText(R.string.follow_mode);
                break;
            case 3:
                planeAlertTv.setText(R.string.surround_mode);
                break;
            case 4:
                planeAlertTv.setText(R.string.navigational_point_mode);
                break;
            case 5:
                planeAlertTv.setText(R.string.return_mode);
                break;
            case 6:
                planeAlertTv.setText(R.string.down);
                break;
            default:
                break;
        }
    }

}
