/*
 * Turns the GLSurfaceView.Renderer callbacks into protected hooks: onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame each pass their arguments unchanged to onRendererCreated,
 * onRendererChanged and onRendererDrawFrame. Subclasses also supply size handlers and public
 * controls for frame input, recording, picture capture, split drawing, filter choice, zoom and
 * release.
 */
package com.valdelix.baselibrary.egl.render;

import android.opengl.GLSurfaceView;

import com.valdelix.baselibrary.egl.filter.type.FilterType;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for the surface renderers.
 */
public abstract class BaseSurfaceRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onRendererCreated(gl,config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        onRendererChanged(gl,width,height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onRendererDrawFrame(gl);
    }

    protected abstract void onRendererCreated(GL10 gl, EGLConfig config);

    protected abstract void onRendererChanged(GL10 gl, int width, int height);

    protected abstract void onRendererDrawFrame(GL10 gl);

    protected abstract void onInputSizeChanged(final int width, final int height);

    protected abstract void onDisplaySizeChanged(final int width, final int height);

    public abstract void release();

    /**
     * Generic so that each subclass can cast frameData to its own input type; nothing here checks
     * the type.
     */
    public abstract <T> void setFrameData(T frameData,int width,int height);

    public abstract void callRecording(boolean isRecording);

    public abstract void callTakePicture(File pictureFile);

    public abstract void switchVR(boolean isVR);

    public abstract void setFilterType(FilterType filterType);

    public abstract void setZoomScale(float scale);

}
