/*
 * Fullscreen screen showing where the plane was last saved, on a map and as text. onCreate wires
 * the back button, initialises the map around the device's last known location and builds it with
 * the plane and user icons. It then reads the saved position from SharedPreferencesUtils, with
 * longitude first and latitude second. Only a saved position is put on the map; otherwise the text
 * says there is none.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.utils.SharedPreferencesUtils;
import com.vsion.map2.BaseMapView;
import com.vsion.map2.LocationUtils;

/**
 * 寻找飞机：显示飞机最后保存的位置
 */
public class SeekPlaneActivity extends BaseActivity {

    private BaseMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_seek_plane);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = findViewById(R.id.seek_map);
        // The map must be initialised and built with its icons before setDroneLocation is called
        // further down.
        mapView.init(new LocationUtils(this).getLastKnownLocation(), AppUtils.isChinese());
        mapView.getBaseMap()
                .setPlaneIcon(R.drawable.img_plane_location)
                .setMyIcon(R.drawable.ic_my_location)
                .build();

        TextView locationTv = findViewById(R.id.plane_location_tv);
        // {0, 0} is what an unsaved location reads back as.
        double[] location = new SharedPreferencesUtils(this).getPlaneLastLocation();
        // Both coordinates at 0 means nothing was saved, so a position saved at exactly 0, 0 also
        // shows as none.
        if (location[0] == 0 && location[1] == 0) {
            locationTv.setText(R.string.no_plane_location);
        } else {
            locationTv.setText(getString(R.string.plane_last_location, location[0], location[1]));
            // Longitude and latitude come from the stored pair, and altitude is passed as 0.
            mapView.getBaseMap().setDroneLocation(location[0], location[1], 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released after the activity's own teardown.
        mapView.onDestroy();
    }
}
