/*
 * Wraps one GL ES 2 program that samples a texture onto a full quad. The result goes either into a
 * private framebuffer, whose texture feeds the next stage, or onto whatever target is bound. The
 * constructor compiles the shaders and looks up their handles, and the size setters record the
 * frame and display dimensions that the draw methods use as viewports. Uniform changes are queued
 * in mRunOnDraw and applied inside the next draw, once the program is current. Subclasses can
 * change the shaders, the texture target, the matrix and the pre- and post-draw hooks.
 */
package com.valdelix.baselibrary.egl.filter.base;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.valdelix.baselibrary.egl.util.GlUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL ES 2 program drawing a texture on a full quad, either into its own framebuffer
 * (drawFrameBuffer) or to the current target (drawFrame). Must be built and used on the GL thread.
 */
public class AFilter {

    /**
     * Scales the quad's x and y by uScale around the centre before applying uMVPMatrix. For
     * example, uScale 2 moves corner (1,1) to (2,2), so only the middle half of the texture in
     * each direction stays visible.
     */
    public static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;                                           \nuniform float uScale;                                     \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    vec4 position = vec4(aPosition.x * uScale, aPosition.y * uScale, aPosition.zw);              \n    gl_Position = uMVPMatrix * position;                  \n    vCoordinate =aCoordinate.xy;            \n}                                                          \n";

    public static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vCoordinate;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vCoordinate);\n" +
            "}\n";

    /**
     * Four corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Rows are flipped on every pass: uploaded images start at their top row, GL at the bottom.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected int mProgram;
    protected int mPositionHandle;
    protected int mTexCoordHandle;
    protected int mMatrixHandle;
    protected int mScaleHandle;
    protected int mInputTextureHandle;
    protected float[] mMVPMatrix = new float[16];
    protected float mZoomScale = 1f;
    protected FloatBuffer mVertexArray;
    protected FloatBuffer mTexCoordArray;
    /**
     * Four vertices, since VERTICES holds 8 floats as x,y pairs.
     */
    protected int mVertexCount = VERTICES.length / 2;
    /**
     * Stays null until initFramebuffer gets a positive size. Until then, drawFrameBuffer passes
     * its input through.
     */
    protected int[] mFramebuffers;
    protected int[] mFramebufferTextures;
    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mDisplayWidth;
    protected int mDisplayHeight;

    /**
     * Filled by setFloat and setPoint from any thread, and emptied on the GL thread during draw.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();

    public AFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public AFilter(String vertexShader, String fragmentShader) {
        mProgram = GlUtils.createProgram(vertexShader, fragmentShader);
        // Any vertex shader passed in must use these same attribute and uniform names.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aCoordinate");
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mScaleHandle = GLES20.glGetUniformLocation(mProgram, "uScale");
        mInputTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mVertexArray = GlUtils.createFloatBuffer(VERTICES);
        mTexCoordArray = GlUtils.createFloatBuffer(TEX_COORDS);
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    /**
     * draw binds the input texture to this target, so a subclass that samples another kind of
     * texture overrides it.
     */
    public int getTextureType() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Only records the size. The framebuffer is rebuilt separately, by initFramebuffer.
     */
    public void onInputSizeChanged(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    public void onDisplayChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    public void setZoomScale(float zoomScale) {
        mZoomScale = zoomScale;
    }

    /**
     * (Re)creates the framebuffer that drawFrameBuffer renders into, with an RGBA texture of
     * the given size.
     */
    public void initFramebuffer(int width, int height) {
        // The old objects are freed first, so calling this again on a resize leaks nothing. A zero
        // or negative size leaves the filter without a framebuffer.
        destroyFramebuffer();
        if (width <= 0 || height <= 0) {
            return;
        }
        mFrameWidth = width;
        mFrameHeight = height;
        mFramebuffers = new int[1];
        mFramebufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFramebuffers, 0);
        mFramebufferTextures[0] = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFramebufferTextures[0]);
        // Null data allocates RGBA storage for the texture without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFramebufferTextures[0], 0);
        // Both bindings are reset, so later drawing goes to the default target.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void destroyFramebuffer() {
        if (mFramebufferTextures != null) {
            GLES20.glDeleteTextures(1, mFramebufferTextures, 0);
            mFramebufferTextures = null;
        }
        if (mFramebuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFramebuffers, 0);
            mFramebuffers = null;
        }
    }

    /**
     * Draws into this filter's framebuffer and returns its texture; without a framebuffer the
     * input texture is passed on.
     */
    public int drawFrameBuffer(int textureId) {
        if (mFramebuffers == null) {
            return textureId;
        }
        GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        draw(textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The viewport goes back to the display size. If onDisplayChanged has not been called yet,
        // that size is 0x0.
        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
        return mFramebufferTextures[0];
    }

    /**
     * Draws to the current target with the current viewport.
     */
    public void drawFrame(int textureId) {
        draw(textureId);
    }

    /**
     * VR: the frame twice, side by side.
     */
    public void drawFrameSplit(int textureId) {
        GLES20.glViewport(0, 0, mDisplayWidth / 2, mDisplayHeight);
        draw(textureId);
        GLES20.glViewport(mDisplayWidth / 2, 0, mDisplayWidth / 2, mDisplayHeight);
        draw(textureId);
        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
    }

    private void draw(int textureId) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        // Queued uniform writes run after glUseProgram, because glUniform applies to the program
        // in use.
        runPendingOnDrawTasks();
        // Called on every draw, so a subclass's matrix is recomputed for each frame.
        calculateMVPMatrix();
        mVertexArray.position(0);
        // Client-side arrays: stride 0 means tightly packed pairs of floats, read from position 0.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexArray);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mTexCoordArray.position(0);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordArray);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniform1f(mScaleHandle, mZoomScale);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureType(), textureId);
        // The sampler reads texture unit 0, the unit made active above.
        GLES20.glUniform1i(mInputTextureHandle, 0);
        onDrawArraysBegin();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
        onDrawArraysAfter();
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        // The texture and program are unbound so no state carries over to the next filter's draw.
        GLES20.glBindTexture(getTextureType(), 0);
        GLES20.glUseProgram(0);
    }

    public void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                // Tasks run in the order they were queued, under the lock, so a setter on another
                // thread waits until they finish.
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * The quad fills the target; zoom is applied by the shader's uScale.
     */
    public void calculateMVPMatrix() {
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    /**
     * Hooks around glDrawArrays for filters that need extra state.
     */
    protected void onDrawArraysBegin() {
    }

    protected void onDrawArraysAfter() {
    }

    /**
     * Uniform values are set on the next draw, when this program is in use.
     */
    public void setFloat(final int location, final float value) {
        // location must belong to this filter's program. The value is captured at the time of the
        // call.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The PointF's fields are read when the task runs, not when it is queued, so
                // changes to the same object before the next draw are what get applied.
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    public void release() {
        // Needs the GL thread with the same context, and the filter cannot draw afterwards.
        destroyFramebuffer();
        GLES20.glDeleteProgram(mProgram);
    }
}
