package com.valdelix.baselibrary.model;

import android.graphics.Bitmap;

/**
 * A bitmap drawn onto saved photos, with its top-left corner at x, y.
 */
public class Watermark {
    private final Bitmap bitmap;
    private final int x;
    private final int y;

    /**
     * x and y are pixels in the saved picture after any scaling.
     */
    public Watermark(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
