/*
 * Builds a layered screen over live video and routes decoded frames from the video SDK into
 * DrawManager. onCreate stacks a GL surface and an IjkVideoView in one video layer, adds
 * snapshotView, and installs mLayout as the window content. Subclasses then insert their own
 * layout between those layers through setContentView(int). PlayInfo.deviceType is checked once to
 * choose both the renderer and the frame path. onDestroy unregisters the SDK callback and releases
 * the drawing state.
 */
package com.valdelix.baselibrary.base;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.render.BaseSurfaceRenderer;
import com.valdelix.baselibrary.egl.render.VGASurfaceRenderer;
import com.valdelix.baselibrary.egl.render.YUVSurfaceRenderer;
import com.valdelix.baselibrary.utils.CacheFrameHandler;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * A screen over live video: mLayout holds the video layer (child 0), then the content set with
 * setContentView(int), then snapshotView on top. Frames from the video SDK go to DrawManager.
 */
public class BaseFilterActivity extends BaseActivity implements FHSDK.OnDataCallback {

    public FrameLayout mLayout;
    protected View contentView;
    protected View snapshotView;
    public IjkVideoView mjVideoView;

    private CacheFrameHandler cacheFrameHandler;
    /**
     * Fixed in onCreate, so a later change of PlayInfo.deviceType does not switch the renderer or
     * the frame path.
     */
    private boolean isVGA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FrameLayout(this);
        FrameLayout videoLayout = new FrameLayout(this);
        GLSurfaceView surfaceView = new GLSurfaceView(this);
        videoLayout.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mjVideoView = new IjkVideoView(this);
        // The view is added in every case, so it always sits above the GL surface. Its visibility
        // is decided only here, at creation.
        mjVideoView.setVisibility(7 == PlayInfo.udpDevType ? View.VISIBLE : View.GONE);
        videoLayout.addView(mjVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        snapshotView = new View(this);
        mLayout.addView(snapshotView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Calls the superclass version, because this class's override adds a layout into mLayout
        // rather than setting the window content.
        super.setContentView(mLayout);

        isVGA = PlayInfo.deviceType == PlayInfo.DeviceType.VGA2
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640;
        BaseSurfaceRenderer renderer = isVGA ? new VGASurfaceRenderer() : new YUVSurfaceRenderer();
        // DrawManager is a shared instance bound here to this activity's surface, and onDestroy
        // releases it.
        DrawManager.getInstance().init(surfaceView, renderer);
        cacheFrameHandler = new CacheFrameHandler();
        // The callback is registered last, after the renderer and the frame cache exist, so the
        // first frame finds both ready.
        FHSDK.setOnDataCallback(this);
    }

    /**
     * The layout is inflated into mLayout above the video layer, under snapshotView.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with mLayout as parent but not attached keeps the layout's layout_* attributes
        // as FrameLayout parameters.
        contentView = getLayoutInflater().inflate(layoutResID, mLayout, false);
        mLayout.addView(contentView);
        // The new content was added last, so snapshotView is moved back on top. A second call adds
        // another layer, and only the newest one stays in contentView.
        snapshotView.bringToFront();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed before DrawManager and the cache are released, so no frame
        // reaches them afterwards.
        FHSDK.setOnDataCallback(null);
        DrawManager.getInstance().release();
        cacheFrameHandler.release();
    }

    /**
     * The video SDK's notifications; types are the CB_DATA_ codes of SwitchType.
     */
    @Override
    public void onCbData(int type, byte[] data, int length) {
    }

    /**
     * A decoded frame: YUV planes, or a JPEG for the VGA devices.
     */
    @Override
    public void onFrameData(byte[] data, int width, int height) {
        if (isVGA) {
            DrawManager.getInstance().setFrameBufferVGA(data);
        } else {
            // Non-VGA frames update the frame size on every call, before their data is queued in
            // the cache.
            DrawManager.getInstance().setFrameSize(width, height);
            cacheFrameHandler.addData(data);
        }
    }
}
