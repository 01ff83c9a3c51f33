/*
 * Stand-in for the map library's view. Map tiles come from a server that cannot be had, so the
 * map is drawn plainly (see BaseMap); the waypoint logic is real.
 */
package com.vsion.map2;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseMapView extends FrameLayout {
    private BaseMap baseMap;

    public BaseMapView(Context context) {
        this(context, null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the map, centred on the given location when there is one.
     */
    public void init(Location location, boolean isCN) {
        baseMap = new BaseMap(getContext());
        if (location != null) {
            baseMap.setMyLocation(location);
        }
        addView(baseMap, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BaseMap getBaseMap() {
        return baseMap;
    }

    public void onDestroy() {
        removeView(baseMap);
    }
}
