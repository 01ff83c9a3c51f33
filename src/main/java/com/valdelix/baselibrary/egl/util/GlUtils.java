/*
 * Every method except createFloatBuffer makes GL calls, so each needs a current GL context on the
 * calling thread. Texture helpers return names already set to linear filtering with edge clamping.
 */
package com.valdelix.baselibrary.egl.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {
    private static final String TAG = "GlUtils";

    /**
     * Returns one new texture name, already configured.
     */
    public static int createTexture(int textureType) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        setTextureParameters(textureType, textures[0]);
        return textures[0];
    }

    /**
     * Three textures, for the Y, U and V planes.
     */
    public static int[] createTextureYUV(int textureType) {
        int[] textures = new int[3];
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            setTextureParameters(textureType, texture);
        }
        return textures;
    }

    public static int createOESTexture() {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Binds the texture to set its filters and clamping, then unbinds, leaving nothing bound to
     * that target.
     */
    private static void setTextureParameters(int textureType, int texture) {
        GLES20.glBindTexture(textureType, texture);
        GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(textureType, 0);
    }

    public static void checkGlError(String op) {
        // Reads a single error flag. For example, an error of 1282 is logged as "glError 0x502".
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // When compiling fails, the info log is written, the shader is deleted and 0 is returned.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A link failure is only logged, and the program id is returned either way.
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program: " + GLES20.glGetProgramInfoLog(program));
        }
        // A shader deleted while still attached stays alive until its program is deleted, so the
        // linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Each float takes four bytes in native byte order, the order GL reads; for example, 8
        // floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position goes back to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
