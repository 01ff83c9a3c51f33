/*
 * Swaps which of two FrameLayout children fills the screen. The full view is sized to the pixel
 * width and height from ScreenUtils, and the other becomes a 150 by 90 dp inset at the
 * bottom-start corner. The inset is brought to the front so it draws over the full view. Both
 * views must carry FrameLayout.LayoutParams, or the casts throw ClassCastException.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SwitchMapHelper {

    public static void zoomInMap(View mapView, View videoView, Context context) {

        FrameLayout.LayoutParams mapParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        // The full-size view's gravity is left as a previous swap set it; at full size it does not
        // move the view.
        mapParams.width = ScreenUtils.getPxWidth(context);
        mapParams.height = ScreenUtils.getPxHeight(context);
        mapView.setLayoutParams(mapParams);

        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        videoParams.gravity = Gravity.START | Gravity.BOTTOM;
        videoParams.width = ScreenUtils.dp2px(context, 150);
        videoParams.height = ScreenUtils.dp2px(context, 90);
        videoView.setLayoutParams(videoParams);

        // FrameLayout draws children in order, so moving the inset last keeps it visible above the
        // full view.
        videoView.bringToFront();
    }

    public static void zoomOutMap(View mapView, View videoView, Context context) {

        FrameLayout.LayoutParams mapParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        mapParams.gravity = Gravity.START | Gravity.BOTTOM;
        mapParams.width = ScreenUtils.dp2px(context, 150);
        mapParams.height = ScreenUtils.dp2px(context, 90);
        mapView.setLayoutParams(mapParams);

        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        videoParams.width = ScreenUtils.getPxWidth(context);
        videoParams.height = ScreenUtils.getPxHeight(context);
        videoView.setLayoutParams(videoParams);

        mapView.bringToFront();
    }

}
