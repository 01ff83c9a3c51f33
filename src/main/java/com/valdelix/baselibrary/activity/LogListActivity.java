/*
 * Shows the log lines LogUtils has saved in a full-screen list, and the back button closes the
 * screen.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.Collections;
import java.util.List;

/**
 * The lines LogUtils saved, newest first.
 */
public class LogListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_log_list);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> lines = LogUtils.readLines();
        // The reverse happens in place, so the list that readLines returns must allow its elements
        // to be set.
        Collections.reverse(lines);
        ListView logLv = findViewById(R.id.log_lv);
        // Each string becomes one row built from item_log. With this constructor, that layout's
        // root must be a TextView.
        logLv.setAdapter(new ArrayAdapter<>(this, R.layout.item_log, lines));
    }
}
