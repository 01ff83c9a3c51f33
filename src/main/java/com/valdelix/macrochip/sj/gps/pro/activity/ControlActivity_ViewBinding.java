/*
 * Wires ControlActivity's views for ButterKnife: the constructor finds each view under a root
 * view, casts it into the activity's field, and for clickable ones sets a
 * DebouncingOnClickListener that forwards to target.onClick. Each view that gets a listener is
 * also kept in a private field so unbind can remove the listener later. unbind may be called only
 * once; it nulls the activity's fields, then detaches and drops every kept view.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;

public class ControlActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null value marks the bindings as
   * already cleared.
   */
  private ControlActivity target;

  /**
   * This and the following View fields each hold one view that got a click listener in the
   * constructor, so unbind can detach it; two of them, for gps_status_layout and touch_view, have
   * no matching field in the activity.
   */
  private View view2131165222;

  private View view2131165408;

  private View view2131165376;

  private View view2131165468;

  private View view2131165212;

  private View view2131165340;

  private View view2131165402;

  private View view2131165296;

  private View view2131165295;

  private View view2131165356;

  private View view2131165369;

  private View view2131165425;

  private View view2131165220;

  private View view2131165232;

  private View view2131165298;

  private View view2131165454;

  private View view2131165288;

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlActivity_ViewBinding(final ControlActivity target, View source) {
    // Assigned first so that unbind can later find and clear the activity.
    this.target = target;

    // One reused local: each listened view is looked up into it, cast into its field, stored in
    // its view field and given a listener before the next lookup overwrites it.
    View view;
    // findRequiredView throws if back_btn is missing under source; the description string only
    // appears in that error message.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    // castView checks the type, so a view that is not a CustomButton makes binding fail here
    // instead of at first use.
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    view2131165222 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run once after a
    // click, so near-simultaneous taps on any of these buttons produce a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All listened views funnel into the one target.onClick, which has to tell them apart by
        // the id of v.
        target.onClick(v);
      }
    });
    // The remaining buttons repeat the back_btn pattern; only the id, the activity field and the
    // kept view field change.
    view = Utils.findRequiredView(source, R.id.show_control_btn, "field 'showControlBtn' and method 'onClick'");
    target.showControlBtn = Utils.castView(view, R.id.show_control_btn, "field 'showControlBtn'", CustomButton.class);
    view2131165408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rev_btn, "field 'revBtn' and method 'onClick'");
    target.revBtn = Utils.castView(view, R.id.rev_btn, "field 'revBtn'", CustomButton.class);
    view2131165376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vr_btn, "field 'vrBtn' and method 'onClick'");
    target.vrBtn = Utils.castView(view, R.id.vr_btn, "field 'vrBtn'", CustomButton.class);
    view2131165468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn' and method 'onClick'");
    target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
    view2131165212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_show_btn, "field 'mapShowBtn' and method 'onClick'");
    target.mapShowBtn = Utils.castView(view, R.id.map_show_btn, "field 'mapShowBtn'", CustomButton.class);
    view2131165340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // planeVIv gets no listener here, so this class never hooks its clicks.
    target.planeVIv = Utils.findRequiredViewAsType(source, R.id.plane_v_iv, "field 'planeVIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flight_record_btn, "field 'flightRecordBtn' and method 'onClick'");
    target.flightRecordBtn = Utils.castView(view, R.id.flight_record_btn, "field 'flightRecordBtn'", CustomButton.class);
    view2131165288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_btn, "field 'settingBtn' and method 'onClick'");
    target.settingBtn = Utils.castView(view, R.id.setting_btn, "field 'settingBtn'", CustomButton.class);
    view2131165402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Layouts and text views here are bound by type only, with no listener, so unbind just nulls
    // their activity fields.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.planeAlertTv = Utils.findRequiredViewAsType(source, R.id.plane_alert_tv, "field 'planeAlertTv'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.gps_follow_btn, "field 'gpsFollowBtn' and method 'onClick'");
    target.gpsFollowBtn = Utils.castView(view, R.id.gps_follow_btn, "field 'gpsFollowBtn'", CustomButton.class);
    view2131165296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_home_btn, "field 'goHomeBtn' and method 'onClick'");
    target.goHomeBtn = Utils.castView(view, R.id.go_home_btn, "field 'goHomeBtn'", CustomButton.class);
    view2131165295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.controlLayout1 = Utils.findRequiredViewAsType(source, R.id.control_layout1, "field 'controlLayout1'", LinearLayout.class);
    // detectorHandBtn is bound by type only, so its clicks do not reach onClick through this
    // class.
    target.detectorHandBtn = Utils.findRequiredViewAsType(source, R.id.detector_hand_btn, "field 'detectorHandBtn'", CustomButton.class);
    view = Utils.findRequiredView(source, R.id.photo_btn, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = Utils.castView(view, R.id.photo_btn, "field 'photoBtn'", CustomButton.class);
    view2131165356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rec_video_btn, "field 'recVideoBtn' and method 'onClick'");
    target.recVideoBtn = Utils.castView(view, R.id.rec_video_btn, "field 'recVideoBtn'", CustomButton.class);
    view2131165369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.controlLayout2 = Utils.findRequiredViewAsType(source, R.id.control_layout2, "field 'controlLayout2'", LinearLayout.class);
    target.handCountDownTv = Utils.findRequiredViewAsType(source, R.id.hand_count_down_tv, "field 'handCountDownTv'", TextView.class);
    target.streamInfoTv = Utils.findRequiredViewAsType(source, R.id.stream_info_tv, "field 'streamInfoTv'", TextView.class);
    // Bound as a Chronometer; a view of another type under this id makes the constructor throw.
    target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
    target.remoteVIv = Utils.findRequiredViewAsType(source, R.id.remote_v_iv, "field 'remoteVIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.surround_btn, "field 'surroundBtn' and method 'onClick'");
    target.surroundBtn = Utils.castView(view, R.id.surround_btn, "field 'surroundBtn'", CustomButton.class);
    view2131165425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_btn, "field 'audioBtn' and method 'onClick'");
    target.audioBtn = Utils.castView(view, R.id.audio_btn, "field 'audioBtn'", CustomButton.class);
    view2131165220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gpsNumberTv = Utils.findRequiredViewAsType(source, R.id.gps_number_tv, "field 'gpsNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fly_land, "field 'btnFlyLand' and method 'onClick'");
    target.btnFlyLand = Utils.castView(view, R.id.btn_fly_land, "field 'btnFlyLand'", CustomButton.class);
    view2131165232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.infoD = Utils.findRequiredViewAsType(source, R.id.info_d, "field 'infoD'", TextView.class);
    target.infoH = Utils.findRequiredViewAsType(source, R.id.info_h, "field 'infoH'", TextView.class);
    target.infoDs = Utils.findRequiredViewAsType(source, R.id.info_ds, "field 'infoDs'", TextView.class);
    target.infoVs = Utils.findRequiredViewAsType(source, R.id.info_vs, "field 'infoVs'", TextView.class);
    // Looked up only to attach the listener: the activity has no field for this view, so nothing
    // is assigned to target and only the kept view field needs clearing later.
    view = Utils.findRequiredView(source, R.id.gps_status_layout, "method 'onClick'");
    view2131165298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // touch_view follows the same listener-only pattern; its clicks also arrive at target.onClick.
    view = Utils.findRequiredView(source, R.id.touch_view, "method 'onClick'");
    view2131165454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so this.target can be cleared before the fields are nulled; a second
    // unbind then finds null and throws.
    ControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views so they are not held through
    // the activity after unbind.
    target.backBtn = null;
    target.showControlBtn = null;
    target.revBtn = null;
    target.vrBtn = null;
    target.albumBtn = null;
    target.mapShowBtn = null;
    target.planeVIv = null;
    target.flightRecordBtn = null;
    target.settingBtn = null;
    target.topLayout = null;
    target.planeAlertTv = null;
    target.bottomLayout = null;
    target.gpsFollowBtn = null;
    target.goHomeBtn = null;
    target.controlLayout1 = null;
    target.detectorHandBtn = null;
    target.photoBtn = null;
    target.recVideoBtn = null;
    target.controlLayout2 = null;
    target.handCountDownTv = null;
    target.streamInfoTv = null;
    target.videoTimeChronometer = null;
    target.remoteVIv = null;
    target.surroundBtn = null;
    target.audioBtn = null;
    target.gpsNumberTv = null;
    target.btnFlyLand = null;
    target.infoD = null;
    target.infoH = null;
    target.infoDs = null;
    target.infoVs = null;

    // Listeners are detached before the references go, because each anonymous listener captures
    // the activity as target and would otherwise keep it reachable from the view.
    view2131165222.setOnClickListener(null);
    view2131165222 = null;
    view2131165408.setOnClickListener(null);
    view2131165408 = null;
    view2131165376.setOnClickListener(null);
    view2131165376 = null;
    view2131165468.setOnClickListener(null);
    view2131165468 = null;
    view2131165212.setOnClickListener(null);
    view2131165212 = null;
    view2131165340.setOnClickListener(null);
    view2131165340 = null;
    view2131165402.setOnClickListener(null);
    view2131165402 = null;
    view2131165296.setOnClickListener(null);
    view2131165296 = null;
    view2131165295.setOnClickListener(null);
    view2131165295 = null;
    view2131165356.setOnClickListener(null);
    view2131165356 = null;
    view2131165369.setOnClickListener(null);
    view2131165369 = null;
    view2131165425.setOnClickListener(null);
    view2131165425 = null;
    view2131165220.setOnClickListener(null);
    view2131165220 = null;
    view2131165232.setOnClickListener(null);
    view2131165232 = null;
    view2131165298.setOnClickListener(null);
    view2131165298 = null;
    view2131165454.setOnClickListener(null);
    view2131165454 = null;
    // Every view given a listener in the constructor is paired with one of these clear steps;
    // adding a listened view means adding both.
    view2131165288.setOnClickListener(null);
    view2131165288 = null;
  }
}
