/*
 * Draws a full-size track and, over it, a square thumb as tall as the view, which the user drags
 * sideways. onTouchEvent starts a drag only when the press lands on the thumb, then moves thumbX
 * within 0 to maxThumbX as the finger moves. On release it either calls the listener, if the thumb
 * reached the far end, or runs slideBack to animate it to 0. thumbX is the state shared by touch
 * handling, the animator and onDraw, and each change to it is followed by invalidate so onDraw
 * repaints at the new position.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track with a thumb: sliding the thumb to the far end unlocks; released earlier, it slides
 * back to the start.
 */
public class SlideUnLockView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnUnLockListener onUnLockListener;
    private float thumbX = 0;
    /**
     * Distance from the thumb's left edge to the press point, kept so the thumb moves with the
     * finger instead of jumping its left edge under it.
     */
    private float downOffset;
    private boolean dragging = false;

    public SlideUnLockView(Context context) {
        this(context, null);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#455A64"));
        thumbPaint.setColor(Color.parseColor("#2E7D32"));
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    /**
     * The thumb is a square as tall as the view.
     */
    private float maxThumbX() {
        // Example: width 500 and height 100 give 400; a view narrower than it is tall gives 0, so
        // the thumb cannot move and any release counts as reaching the end.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit test on the thumb square; a press elsewhere returns false, and Android then
                // sends this view no further events of that gesture.
                dragging = event.getX() >= thumbX && event.getX() <= thumbX + getHeight();
                downOffset = event.getX() - thumbX;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Example: thumb at 0 pressed at x 30 gives downOffset 30; a move to 250 puts
                    // thumbX at 220, and a move to 1000 with a maximum of 400 is clamped to 400.
                    thumbX = Math.min(maxThumbX(), Math.max(0, event.getX() - downOffset));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Reaching maxThumbX takes the clamp in the move branch, so the finger must drag
                // to or past the end; on success the thumb is left where it is.
                if (thumbX >= maxThumbX()) {
                    if (onUnLockListener != null) {
                        onUnLockListener.onSuccess();
                    }
                } else {
                    slideBack();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void slideBack() {
        // Starts from the current position, so a thumb released halfway animates back over the
        // remaining distance in the same 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(thumbX, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // The thumb's side equals the view height, matching the hit test in onTouchEvent and the
        // limit in maxThumbX.
        canvas.drawRect(thumbX, 0, thumbX + getHeight(), getHeight(), thumbPaint);
    }

    public interface OnUnLockListener {
        void onSuccess();
    }
}
