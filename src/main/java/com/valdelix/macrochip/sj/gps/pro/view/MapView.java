/*
 * A map view built on BaseMapView. Once init is called, it configures the base map's markers and
 * icons, inflates a bar of marker buttons into itself, and routes their clicks to the base map or
 * to an OnPointFlyListener. The constructors do no setup, so the button fields stay null and
 * isReady stays false until init runs. setSwitchSize and setSendText therefore need init to have
 * run first.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.vsion.map2.BaseMapView;
import com.vsion.map2.LngLat;

import java.util.List;

public class MapView extends BaseMapView {

    @BindView(R.id.delete_single_marker_btn)
    Button deleteSingleMarkerBtn;
    @BindView(R.id.marker_send_btn)
    Button markerSendBtn;
    @BindView(R.id.delete_marker_btn)
    Button deleteMarkerBtn;
    @BindView(R.id.map_layout)
    LinearLayout mapLayout;
    @BindView(R.id.btn_my_location)
    CustomButton btnMyLocation;

    private View root;
    private OnPointFlyListener flyListener;
    /**
     * Thirty-two marker icons, handed in this order to the base map by setPointRes in init.
     */
    private int[] POINT_RES = {
            R.drawable.icon_gcoding_1,
            R.drawable.icon_gcoding_2,
            R.drawable.icon_gcoding_3,
            R.drawable.icon_gcoding_4,
            R.drawable.icon_gcoding_5,
            R.drawable.icon_gcoding_6,
            R.drawable.icon_gcoding_7,
            R.drawable.icon_gcoding_8,
            R.drawable.icon_gcoding_9,
            R.drawable.icon_gcoding_10,
            R.drawable.icon_gcoding_11,
            R.drawable.icon_gcoding_12,
            R.drawable.icon_gcoding_13,
            R.drawable.icon_gcoding_14,
            R.drawable.icon_gcoding_15,
            R.drawable.icon_gcoding_16,
            R.drawable.icon_gcoding_17,
            R.drawable.icon_gcoding_18,
            R.drawable.icon_gcoding_19,
            R.drawable.icon_gcoding_20,
            R.drawable.icon_gcoding_21,
            R.drawable.icon_gcoding_22,
            R.drawable.icon_gcoding_23,
            R.drawable.icon_gcoding_24,
            R.drawable.icon_gcoding_25,
            R.drawable.icon_gcoding_26,
            R.drawable.icon_gcoding_27,
            R.drawable.icon_gcoding_28,
            R.drawable.icon_gcoding_29,
            R.drawable.icon_gcoding_30,
            R.drawable.icon_gcoding_31,
            R.drawable.icon_gcoding_32};
    /**
     * Set to true only at the end of init, after the views are bound, so callers can check it
     * before touching the buttons.
     */
    private boolean isReady = false;

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor ends in the three-argument one, which only calls super.
     */
    public MapView(@NonNull Context context) {
        this(context, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void init(Location location, boolean isCN) {
        super.init(location, isCN);
        getBaseMap()
                .setPointRes(POINT_RES,12)
                .setPlaneIcon(R.drawable.img_plane_location)
                .setMyIcon(R.drawable.ic_my_location)
                .setHasArea(true, R.string.click_tip)
                .setMaxDistance(50)
                .build();

        // View.inflate with a non-null root attaches the layout to this view and returns this
        // view, so root and this are the same object during binding.
        root = inflate(getContext(), R.layout.map_layout, this);
        // Fills the @BindView fields of root from views inside this and attaches the @OnClick
        // handler.
        ButterKnife.bind(root, this);
        // The button bar starts hidden; setSwitchSize(true) shows it.
        setSwitchSize(false);
        isReady = true;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setSwitchSize(boolean max) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mapLayout.setVisibility(max ? VISIBLE : GONE);
    }

    public void setSendText(int res) {
        markerSendBtn.setText(res);
    }

    @OnClick({R.id.delete_single_marker_btn, R.id.marker_send_btn, R.id.delete_marker_btn, R.id.btn_my_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_single_marker_btn:
                getBaseMap().deleteSingleMarker();
                break;
            case R.id.marker_send_btn:
                // With no listener set, the send button does nothing.
                if (flyListener == null) return;
                // Sends the base map's current points; markers are removed only through the two
                // delete buttons, not on send.
                flyListener.onPoint(getBaseMap().getLngLats());
                break;
            case R.id.delete_marker_btn:
                getBaseMap().deleteAllMarker();
                break;
            case R.id.btn_my_location:
                getBaseMap().moveMyLocation();
                break;
        }
    }

    public void setFlyListener(OnPointFlyListener flyListener) {
        this.flyListener = flyListener;
    }

    public interface OnPointFlyListener {
        void onPoint(List<LngLat> points);
    }
}
