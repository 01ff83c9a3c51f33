/*
 * Pager adapter that shows one ImageView per drawable id. All views are created up front in the
 * constructor and reused, so the page count always equals the array length, and an empty array
 * gives zero pages.
 */
package com.valdelix.macrochip.sj.gps.pro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdelix.baselibrary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter {

    private List<ImageView> views;
    private int[] imageIds;
    /**
     * When true, only page 0 is drawn differently, as set in instantiateItem.
     */
    private boolean firstPagePadding = false;

    public ImageAdapter(Context context, int[] sourceIds,boolean firstPagePadding) {
        this.firstPagePadding =firstPagePadding;
        imageIds = sourceIds;
        views = new ArrayList<>();
        for (int i = 0; i < sourceIds.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(imageView);
        }
    }

    public ImageAdapter(Context context, int[] sourceIds) {
        this(context, sourceIds,false);
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the ImageView itself as the
        // page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the instance stays in the list and is reused when the page comes
        // back.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = views.get(position);
        // With three ids and the flag set, page 0 gets a 52 dp top padding and its drawable set as
        // the image content, while pages 1 and 2 use the drawable as a background, which fills the
        // whole view and ignores the scale type.
        if(firstPagePadding && position==0){
            imageView.setPadding(0, ViewUtils.dp2px(container.getContext(),52),0,0);
            imageView.setImageResource(imageIds[position]);
        }else {
            imageView.setBackgroundResource(imageIds[position]);
        }
        container.addView(imageView);
        return imageView;
    }

}
