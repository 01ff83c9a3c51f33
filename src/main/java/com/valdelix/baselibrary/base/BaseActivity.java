/*
 * Gives the library's activities a few shared helpers: full-screen mode, the activity itself as a
 * Context, starting another activity from its class, and short toasts from string resources.
 */
package com.valdelix.baselibrary.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    /**
     * Hides the status bar; works before or after super.onCreate.
     */
    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Starts the activity with an explicit intent that carries no extras and no flags.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * res is a string resource id, which this makeText overload resolves to text.
     */
    public void showToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }
}
