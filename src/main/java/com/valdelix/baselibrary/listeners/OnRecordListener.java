/*
 * These are callbacks for a recording starting, stopping, or failing with an error.
 */
package com.valdelix.baselibrary.listeners;

public interface OnRecordListener {
    void onStart();

    void onStop();

    void onError(Throwable throwable);
}
