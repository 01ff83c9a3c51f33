/*
 * Confirmation dialog without a title bar, holding a title, a message and a SlideUnLockView.
 * Callers set the texts and hand in the listener that the slide calls once the thumb is dragged to
 * the end.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * 滑动解锁确认框
 */
public class UnLockDialog extends Dialog {

    private final TextView titleTv;
    private final TextView messageTv;
    private final SlideUnLockView slideView;

    public UnLockDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock);
        titleTv = findViewById(R.id.title_tv);
        messageTv = findViewById(R.id.message_tv);
        slideView = findViewById(R.id.slide_view);
    }

    public void setTitle(int res, int textSizeSp) {
        titleTv.setText(res);
        // The size is read as scaled pixels, so it follows the user's font scale.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setMessage(int res) {
        messageTv.setText(res);
    }

    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener listener) {
        // The dialog does not dismiss itself on success; closing it is up to the listener, and the
        // test's unlock helper expects it closed.
        slideView.setOnUnLockListener(listener);
    }
}
