/*
 * Stand-in for the FFmpeg native library behind com.valdelix.macrochip.sdk.FFmpegJni. There is no
 * FFmpeg here: addBgMusic merges nothing and answers -1 (not merged), so the caller keeps both
 * files.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_valdelix_macrochip_sdk_FFmpegJni_addBgMusic(JNIEnv *env, jclass cls,
        jstring video, jstring music, jstring out) {
    return -1;
}
