/*
 * Shows a help image full screen with a back button that finishes the activity, and a hidden tap
 * counter on the image that opens LogListActivity.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * 操作帮助
 */

public class ImageHelpActivity extends BaseActivity {

    /**
     * Time of the previous tap on the image in ms; starting at 0 makes the first tap always count
     * as a fresh run.
     */
    private long clickTime=0;
    private int clickCount=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_help);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 连续快速点击图片 8 次后打开日志列表
        findViewById(R.id.image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curTime=System.currentTimeMillis();

                long timeInterval= curTime-clickTime;

                // Trace: a tap 700 ms or more after the previous one sets the count to 0, and each
                // later tap within 700 ms adds one, so the ninth quick tap in a run reaches 8.
                if(timeInterval<700){
                    clickCount++;
                } else {
                    clickCount=0;
                }
                clickTime=curTime;

                if(clickCount>=8){
                    // Reset before launching so further taps start a new run instead of reopening
                    // the list at once.
                    clickCount=0;
                    startActivity(LogListActivity.class);
                }
            }
        });

    }
}
