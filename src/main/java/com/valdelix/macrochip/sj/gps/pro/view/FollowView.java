/*
 * Draws a translucent rectangle with an optional label over other content and, while touch is
 * enabled, lets the user drag out that rectangle. Each drag rebuilds the rectangle from the press
 * point and the current point. Release checks its size and shape, then either reports it through
 * OnFollowListener.follow or clears it and calls onError. Outside touch mode the rectangle is set
 * from code with setFollowRect and cleared with cleanView, while setText and setColor only change
 * what the next draw uses.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class FollowView extends View {
    private Paint paint;
    private Paint paintFill;
    private Paint textPaint;
    private Rect rect;

    /**
     * Drawn centred 50 px below the rectangle's bottom; null or empty draws no label.
     */
    private String text;

    private OnFollowListener onFollowListener;

    /**
     * When false, touches are not consumed and fall through to views behind this one.
     */
    private boolean touch = false;
    private boolean clean = false;

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void cleanView() {
        rect.set(0, 0, 0, 0);
        text = null;
        invalidate();
    }

    public void setFollowRect(int x, int y, int width, int height) {
        rect.left = x;
        rect.top = y;
        rect.right = x + width;
        rect.bottom = y + height;
        invalidate();
    }

    /**
     * Keeps the caller's Rect object itself, so later drags and cleanView write into that object
     * too.
     */
    public void setFollowRect(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    public void setText(String text) {
        // No invalidate here; the label appears on the next redraw, such as the one setFollowRect
        // triggers.
        this.text = text;
    }

    public void setColor(int color) {
        // onDraw also takes the fill and label colour from this paint; any touch event in touch
        // mode resets it to green.
        paint.setColor(color);
    }

    public class StyleInfo {

    }

    public FollowView(Context context) {
        super(context);
        init(context);
    }

    public FollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.GREEN);
        rect = new Rect();

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.GREEN);
        paintFill.setAlpha(50);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Press point, used as the fixed corner while dragging.
     */
    private int downX, downY;
    /**
     * 0 means not yet computed; it is set on the first release to 80/720 of the view height, 120
     * px for a 1080 px tall view, and kept even if the height later changes.
     */
    private int minSize = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touch) {
            paint.setColor(Color.GREEN);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (minSize == 0)
                        minSize = getHeight() * 80 / 720;
                    // Both sides must exceed minSize strictly, so a 120 by 120 box fails when
                    // minSize is 120.
                    if (rect.bottom - rect.top > minSize && rect.right - rect.left > minSize) {

                        // Rejects boxes at least four times taller than wide, using integer
                        // division: a height of 400 needs a width above 100.
                        if ((rect.bottom - rect.top) / 4 < rect.right - rect.left) {
                            if (onFollowListener != null)
                                onFollowListener.follow(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                        } else {
                            // Shape errors clear the box, show a toast and call onError; size
                            // errors below do the same without the toast.
                            rect.left = 0;
                            rect.right = 0;
                            rect.top = 0;
                            rect.bottom = 0;
                            Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                            if (onFollowListener != null) {
                                onFollowListener.onError();
                            }
                        }
                    } else {
                        rect.left = 0;
                        rect.right = 0;
                        rect.top = 0;
                        rect.bottom = 0;
                        if (onFollowListener != null) {
                            onFollowListener.onError();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Orders the corners whatever the drag direction, so left <= right and top <=
                    // bottom hold for the checks on release.
                    if (event.getX() > downX) {
                        rect.left = downX;
                        rect.right = (int) event.getX();
                    } else {
                        rect.left = (int) event.getX();
                        rect.right = downX;
                    }
                    if (event.getY() > downY) {
                        rect.top = downY;
                        rect.bottom = (int) event.getY();
                    } else {
                        rect.top = (int) event.getY();
                        rect.bottom = downY;
                    }
                    break;
            }
            invalidate();
        }
        // Returning true for ACTION_DOWN is what makes this view receive the following MOVE and UP
        // events.
        return touch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill copies the stroke colour and then sets alpha 50 again, because setColor also
        // overwrites alpha; the stroke is drawn at 220.
        paintFill.setColor(paint.getColor());
        paintFill.setAlpha(50);
        paint.setAlpha(220);
        canvas.drawRect(rect, paintFill);
        canvas.drawRect(rect, paint);

        if (text != null && !text.isEmpty()) {
            textPaint.setColor(paint.getColor());
            canvas.drawText(text, rect.centerX(), rect.bottom + 50, textPaint);
        }
    }

    public interface OnFollowListener {
        void follow(int x, int y, int width, int height);

        void onError();
    }

}
