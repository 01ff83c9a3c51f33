/*
 * An AppCompatImageButton with no behaviour of its own, whose three constructors pass straight to
 * the superclass for creation in code, XML inflation, or a default style attribute.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * The image button every screen uses.
 */
public class CustomButton extends AppCompatImageButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
