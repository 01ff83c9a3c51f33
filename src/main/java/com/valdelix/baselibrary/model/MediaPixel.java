/*
 * These are fixed width-by-height pairs that PixelHelper.setMediaPixel copies into the photo scale
 * size and the recording size.
 */
package com.valdelix.baselibrary.model;

/**
 * Output sizes for photos and recordings.
 */
public enum MediaPixel {
    P_1080(1920, 1080),
    P_4K(3840, 2160);

    private final int width;
    private final int height;

    MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
