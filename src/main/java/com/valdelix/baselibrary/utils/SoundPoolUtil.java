/*
 * One lazily built SoundPool plays at most two streams at once. The first play of a resource only
 * loads it, and the load listener plays it if loading succeeds. Later plays use the sample id
 * cached for that resource.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds; each is loaded once and played as soon as it is loaded.
 */
public class SoundPoolUtil {
    private static SoundPool soundPool;
    private static final SparseIntArray soundIds = new SparseIntArray();

    public static void play(Context context, int rawRes) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(2).build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (status == 0) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        // SparseIntArray returns 0 for a missing key, so 0 marks a resource that hasn't been
        // loaded yet.
        int soundId = soundIds.get(rawRes);
        if (soundId == 0) {
            soundIds.put(rawRes, soundPool.load(context.getApplicationContext(), rawRes, 1));
        } else {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
