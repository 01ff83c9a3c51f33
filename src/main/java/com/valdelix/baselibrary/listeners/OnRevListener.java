/*
 * This callback pair marks a start and an end and carries no data.
 */
package com.valdelix.baselibrary.listeners;

public interface OnRevListener {
    void onStart();

    void onEnd();
}
