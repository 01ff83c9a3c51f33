/*
 * Dialog asking for the radius to circle at. Pressing OK with an empty field shows a hint toast
 * and leaves the dialog open. Otherwise the dialog closes and the typed number goes to the
 * listener, if one is set. Nothing is stored here, so the caller keeps the radius.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * 环绕半径输入
 */
public class SurroundDialog extends Dialog {

    private OnInputListener onInputListener;

    public SurroundDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.surround_radius);
        setContentView(R.layout.dialog_surround);
        // final so the click handler below can read the field.
        final EditText radiusEt = findViewById(R.id.radius_et);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = radiusEt.getText().toString().trim();
                // An empty field only shows the hint; the dialog stays open.
                if (text.isEmpty()) {
                    Toast.makeText(getContext(), R.string.input_radius, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes even when no listener is set.
                dismiss();
                if (onInputListener != null) {
                    // Text that is not a whole number throws NumberFormatException here, after the
                    // dialog has already been dismissed.
                    onInputListener.onInput(Integer.parseInt(text));
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        void onInput(int radius);
    }
}
