package com.valdelix.baselibrary.egl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.helper.PixelHelper;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Saves the frame just drawn as a JPEG; called on the GL thread after the frame is drawn.
 */
public class TakePictureUtils {
    /**
     * All callers share these static settings, and they hold until set again.
     */
    private static boolean isScale = false;
    private static FilterType filterType = FilterType.SOURCE;
    private static Watermark watermark;
    private static OnPhotographListener onPhotographListener;

    public static void setIsScale(boolean scale) {
        isScale = scale;
    }

    /**
     * The filter the live view uses; the frame read back already carries it.
     */
    public static void setFilterType(FilterType type) {
        filterType = type;
    }

    public static void setWatermark(Watermark mark) {
        watermark = mark;
    }

    public static void setOnPhotographListener(OnPhotographListener listener) {
        onPhotographListener = listener;
    }

    /**
     * Reads the frame back, flips it upright, scales it to PixelHelper's size when scaling is on,
     * draws the watermark and writes the JPEG; the listener hears of it on the main thread.
     */
    public static void saveFrame(File file, int width, int height) throws IOException {
        // This is 4 bytes per RGBA pixel. For example, 1280x720 needs 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        // This reads the currently bound framebuffer, so it has to run on the GL thread after
        // drawing.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GlUtils.checkGlError("glReadPixels(" + filterType + ")");
        buffer.rewind();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 stores pixels as R, G, B, A bytes in memory, which matches GL_RGBA.
        frame.copyPixelsFromBuffer(buffer);

        Matrix matrix = new Matrix();
        // GL rows start at the bottom, so the picture is flipped vertically.
        matrix.postScale(1f, -1f);
        if (isScale) {
            // The scale is set per axis. For example, 1280x720 to 1920x1080 is 1.5 on each axis. A
            // frame with another aspect ratio is stretched.
            matrix.postScale((float) PixelHelper.PIXEL_WIDTH / width, (float) PixelHelper.PIXEL_HEIGHT / height);
        }
        // The copy gives a mutable bitmap, which Canvas requires.
        Bitmap picture = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        frame.recycle();
        if (watermark != null && watermark.getBitmap() != null) {
            // The watermark is drawn after scaling, so its x and y are in output pixels.
            new Canvas(picture).drawBitmap(watermark.getBitmap(), watermark.getX(), watermark.getY(), null);
        }
        // A write failure throws here, before the listener, which then hears nothing.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        picture.recycle();
        FileUtils.refreshDatabase(file.getPath());

        // The listener is read once, so a later setOnPhotographListener does not change who is
        // told.
        final OnPhotographListener listener = onPhotographListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }
}
