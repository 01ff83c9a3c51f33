/*
 * Renders a planar YUV frame into an offscreen framebuffer as RGB. The three byte planes stored by
 * setBuffer are uploaded on every draw as single-channel luminance textures on units 0, 1 and 2,
 * and the fragment shader samples and combines them. setBuffer must therefore be called before
 * drawFrameBuffer. The program, handles, vertex data and framebuffer come from AFilter, and
 * drawFrameBuffer returns -1 while no framebuffer exists.
 */
package com.valdelix.baselibrary.egl.filter.data;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.util.GlUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class YUVFilter extends AFilter {
    /**
     * Only the red channel is read because a luminance texture repeats the byte in r, g and b. U
     * and V are shifted by 0.5, so a chroma byte of 128 (about 0.502 normalized) adds almost
     * nothing and the pixel stays grey at its Y level.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;                                           \nvarying vec2 vCoordinate;                                  \nuniform sampler2D uTexture_y;                                \nuniform sampler2D uTexture_u;                                \nuniform sampler2D uTexture_v;                                \nvoid main() {                                              \n     float y,u,v;       \n     y = texture2D(uTexture_y,vCoordinate).r;       \n     u = texture2D(uTexture_u,vCoordinate).r- 0.5;       \n     v = texture2D(uTexture_v,vCoordinate).r- 0.5;       \n     vec3 rgb;       \n     rgb.r = y + 1.402 * v;       \n     rgb.g = y -  0.34414 * u - 0.71414 * v;      \n     rgb.b = y + 1.772 * u;       \n     gl_FragColor = vec4(rgb,1.0);       \n}                                                          \n";

    private int mTextureWidth;
    private int mTextureHeight;

    /**
     * Plane buffers in Y, U, V order; setBuffer replaces the array reference itself rather than
     * copying into it.
     */
    private ByteBuffer[] mByteBuffer = new ByteBuffer[3];
    /**
     * Sampler uniform locations in Y, U, V order; each index is also the texture unit that sampler
     * is pointed at.
     */
    private int[] mTextureHandle = new int[3];


    public YUVFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // A name the linked shader lacks gives location -1, and glUniform1i on -1 is ignored by
        // GL, so a custom fragment shader without these samplers draws without error.
        mTextureHandle[0] = GLES20.glGetUniformLocation(mProgram,"uTexture_y");
        mTextureHandle[1] = GLES20.glGetUniformLocation(mProgram,"uTexture_u");
        mTextureHandle[2] = GLES20.glGetUniformLocation(mProgram,"uTexture_v");
    }


    public YUVFilter() {
        // The default vertex shader scales x and y by uScale before the MVP transform, which is
        // how mZoomScale enlarges or shrinks the quad.
        this("uniform mat4 uMVPMatrix;                                           \nuniform float uScale;                                     \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    vec4 position = vec4(aPosition.x * uScale, aPosition.y * uScale, aPosition.zw);              \n    gl_Position = uMVPMatrix * position;                  \n    vCoordinate =aCoordinate.xy;            \n}                                                          \n",
                FRAGMENT_SHADER);
    }


    /**
     * w and h are the Y plane size, and the chroma planes are uploaded at w/2 by h/2. For 640x480
     * the buffers must hold 307200 Y bytes and 76800 bytes each for U and V.
     */
    public void setBuffer(ByteBuffer[] buffers, int w, int h){
        mTextureWidth = w;
        mTextureHeight = h;
        mByteBuffer = buffers;
    }

    public int drawFrameBuffer(int[] textures) {
        return drawFrameBuffer(textures,mVertexArray, mTexCoordArray);
    }

    public int drawFrameBuffer(int[] textures, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        if (mFramebuffers == null) {
            return -1;
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        GLES20.glUseProgram(mProgram);

        // Pending tasks run after glUseProgram, so any uniform they set lands on this program.
        runPendingOnDrawTasks();

        calculateMVPMatrix();//计算顶点位置
        //----画原图层（底图）
        vertexBuffer.position(0); //顶点
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false,
                0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        texBuffer.position(0);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false,
                0, texBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniform1f(mScaleHandle, mZoomScale);
        // Each pass selects a unit, binds the texture, points the matching sampler at that unit,
        // then reallocates the texture at plane size. Chroma sizes use integer division, so a
        // width of 641 gives 320.
        for (int i = 0; i < textures.length; i++) {
            if (i == 0){
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(getTextureType(), textures[i]);
                GLES20.glUniform1i(mTextureHandle[i], i);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mTextureWidth, mTextureHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mByteBuffer[i]);
                GlUtils.checkGlError("glTexImage2D");
            }else if (i == 1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(getTextureType(), textures[i]);
                GLES20.glUniform1i(mTextureHandle[i], i);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mTextureWidth / 2, mTextureHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mByteBuffer[i]);
                GlUtils.checkGlError("glTexImage2D");
            }else{
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(getTextureType(), textures[i]);
                GLES20.glUniform1i(mTextureHandle[i], i);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mTextureWidth / 2, mTextureHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mByteBuffer[i]);
                GlUtils.checkGlError("glTexImage2D");
            }
        }
        onDrawArraysBegin();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
        onDrawArraysAfter();
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        // All three units are unbound, with unit 0 selected last so later code starts from the
        // default active unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureType(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureType(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureType(), 0);

        GLES20.glUseProgram(0);

        // The default framebuffer and display viewport are restored so following on-screen draws
        // are not confined to the frame size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);

        return mFramebufferTextures[0];
    }

}
