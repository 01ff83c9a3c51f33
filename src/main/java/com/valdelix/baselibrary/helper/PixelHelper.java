package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.model.MediaPixel;

/**
 * The size photos are scaled to and videos are recorded at.
 */
public class PixelHelper {
    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 720;

    /**
     * These are mutable and are read by TakePictureUtils at save time.
     */
    public static int PIXEL_WIDTH = DEFAULT_WIDTH;
    public static int PIXEL_HEIGHT = DEFAULT_HEIGHT;

    /**
     * A null pixel goes back to the default 1280x720.
     */
    public static void setMediaPixel(MediaPixel mediaPixel) {
        // A null pixel resets both fields, so width and height always come from the same source.
        PIXEL_WIDTH = mediaPixel == null ? DEFAULT_WIDTH : mediaPixel.getWidth();
        PIXEL_HEIGHT = mediaPixel == null ? DEFAULT_HEIGHT : mediaPixel.getHeight();
    }
}
