/*
 * Shows the twelve manual pages as swipeable images. onCreate binds the views with ButterKnife and
 * fills imageIds, then initView hands the ids to an ImageAdapter on the ViewPager and sizes the
 * IndicatorView to match, and setListener makes the back button finish the activity.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.adapter.ImageAdapter;

/**
 * 说明书
 */

public class ManualActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.image_vp)
    ViewPager imageVp;
    @BindView(R.id.indicatorView)
    IndicatorView indicatorView;

    /**
     * Filled in onCreate before initView reads it; null until then.
     */
    private int[] imageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_manual);
        // Must run after setContentView so the @BindView fields can be found; initView and
        // setListener both rely on them being set.
        ButterKnife.bind(this);
        // The pages appear in the pager in the order of this array.
        imageIds=new int[]{R.drawable.img_manual_item1
                ,R.drawable.img_manual_item2
                ,R.drawable.img_manual_item3
                ,R.drawable.img_manual_item4
                ,R.drawable.img_manual_item5
                ,R.drawable.img_manual_item6
                ,R.drawable.img_manual_item7
                ,R.drawable.img_manual_item8
                ,R.drawable.img_manual_item9
                ,R.drawable.img_manual_item10
                ,R.drawable.img_manual_item11
                ,R.drawable.img_manual_item12 };
        initView();
        setListener();
    }

    private void initView() {
        ImageAdapter imageAdapter=new ImageAdapter(getContext(),imageIds);
        imageVp.setAdapter(imageAdapter);
        // The indicator count comes from the array length, so adding or removing a drawable above
        // keeps the pager and the indicator in step.
        indicatorView.setSize(imageIds.length);
        indicatorView.bindViewPager(imageVp);
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
