/*
 * It is called on the main thread once a photo has been saved.
 */
package com.valdelix.baselibrary.listeners;

public interface OnPhotographListener {
    void onSuccess();
}
