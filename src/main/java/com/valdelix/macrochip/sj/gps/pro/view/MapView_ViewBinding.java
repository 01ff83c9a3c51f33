/*
 * Binds MapView's annotated fields to views found under a source view. Clicks on the four buttons
 * are forwarded to MapView.onClick through debouncing listeners. Each clickable view is also kept
 * in a field so unbind can remove its listener. unbind then nulls the target's fields and may run
 * only once.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;

public class MapView_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws IllegalStateException.
   */
  private MapView target;

  /**
   * Held only so that unbind can detach the click listener set on this view.
   */
  private View view2131165273;

  private View view2131165342;

  private View view2131165272;

  private View view2131165234;

  @UiThread
  public MapView_ViewBinding(MapView target) {
    // Uses the target as its own source, which matches MapView, whose layout is inflated into
    // itself.
    this(target, target);
  }

  @UiThread
  public MapView_ViewBinding(final MapView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method if the id is
    // absent from the layout, and castView throws if the view has another type, so a bad layout
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.delete_single_marker_btn, "field 'deleteSingleMarkerBtn' and method 'onClick'");
    target.deleteSingleMarkerBtn = Utils.castView(view, R.id.delete_single_marker_btn, "field 'deleteSingleMarkerBtn'", Button.class);
    view2131165273 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.marker_send_btn, "field 'markerSendBtn' and method 'onClick'");
    target.markerSendBtn = Utils.castView(view, R.id.marker_send_btn, "field 'markerSendBtn'", Button.class);
    view2131165342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_marker_btn, "field 'deleteMarkerBtn' and method 'onClick'");
    target.deleteMarkerBtn = Utils.castView(view, R.id.delete_marker_btn, "field 'deleteMarkerBtn'", Button.class);
    view2131165272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mapLayout has no click handler, so no view field is kept for it.
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_my_location, "field 'btnMyLocation' and method 'onClick'");
    target.btnMyLocation = Utils.castView(view, R.id.btn_my_location, "field 'btnMyLocation'", CustomButton.class);
    view2131165234 = view;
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
    MapView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the target's view fields, after which MapView methods that use them throw
    // NullPointerException.
    target.deleteSingleMarkerBtn = null;
    target.markerSendBtn = null;
    target.deleteMarkerBtn = null;
    target.mapLayout = null;
    target.btnMyLocation = null;

    // Listeners are removed through the kept views because the target's fields are already null.
    view2131165273.setOnClickListener(null);
    view2131165273 = null;
    view2131165342.setOnClickListener(null);
    view2131165342 = null;
    view2131165272.setOnClickListener(null);
    view2131165272 = null;
    view2131165234.setOnClickListener(null);
    view2131165234 = null;
  }
}
