package com.valdelix.baselibrary.listeners;

/**
 * Receives the fields parsed out of the device's frames, keyed by the NOTIFY_ codes.
 */
public interface AnalysisListener {
    /**
     * The what code selects the field, and data holds that field's raw bytes.
     */
    void data(int what, byte[] data);
}
