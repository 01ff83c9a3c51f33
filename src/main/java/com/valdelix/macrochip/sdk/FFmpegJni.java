package com.valdelix.macrochip.sdk;

/**
 * Native FFmpeg helpers.
 */
public class FFmpegJni {
    static {
        // If the library can't be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("FFmpegJni");
    }

    /**
     * Writes video with the music as its sound track to out; 0 means merged.
     */
    public native static int addBgMusic(String video, String music, String out);
}
