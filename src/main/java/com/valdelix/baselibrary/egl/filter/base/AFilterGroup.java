/*
 * Runs its AFilter stages in order and keeps their sizes and zoom in step. Every size or zoom
 * change is stored here and also forwarded to each stage, so changeFilter can set up a newly built
 * filter with the current values before it replaces the last stage. Each method creates, draws or
 * frees GL objects, so each belongs on the GL thread.
 */
package com.valdelix.baselibrary.egl.filter.base;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of filters, each drawing into its own framebuffer and handing its texture to the next.
 * The last filter of the chain is the one changeFilter swaps.
 */
public class AFilterGroup {
    private final List<AFilter> mFilters = new ArrayList<>();
    private int mFrameWidth;
    private int mFrameHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private float mZoomScale = 1f;

    public AFilterGroup(AFilter filter) {
        mFilters.add(filter);
    }

    public int drawFrameBuffer(int textureId) {
        int texture = textureId;
        for (AFilter filter : mFilters) {
            // Each stage reads the texture of the stage before it. A stage without a framebuffer
            // passes its input on, so the result is the texture of the last stage that drew.
            texture = filter.drawFrameBuffer(texture);
        }
        return texture;
    }

    public void onInputSizeChanged(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
        for (AFilter filter : mFilters) {
            filter.onInputSizeChanged(width, height);
            // Every stage's framebuffer is rebuilt at the new input size.
            filter.initFramebuffer(width, height);
        }
    }

    public void onDisplayChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        for (AFilter filter : mFilters) {
            filter.onDisplayChanged(width, height);
        }
    }

    public void changeFilter(FilterType type) {
        AFilter filter = FilterManager.getFilter(type);
        // The new filter is fully set up before the swap, so it can draw at once. If no input size
        // is known yet, it stays without a framebuffer until onInputSizeChanged.
        filter.onInputSizeChanged(mFrameWidth, mFrameHeight);
        filter.initFramebuffer(mFrameWidth, mFrameHeight);
        filter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        filter.setZoomScale(mZoomScale);
        int last = mFilters.size() - 1;
        // The replaced filter's GL program and framebuffer are freed before it is dropped from the
        // list.
        mFilters.get(last).release();
        mFilters.set(last, filter);
    }

    public void changeZoomScale(float scale) {
        mZoomScale = scale;
        for (AFilter filter : mFilters) {
            filter.setZoomScale(scale);
        }
    }

    public void release() {
        for (AFilter filter : mFilters) {
            filter.release();
        }
    }
}
