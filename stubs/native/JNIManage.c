/*
 * Stand-in for the native target tracking and hand recognition library behind
 * com.valdelix.macrochip.sdk.JNIManage. It does no image analysis: while following, the tracked
 * rectangle is the one it was asked to follow and the target is never lost; otherwise the result
 * is empty.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_setYUVData(JNIEnv *env, jclass cls,
        jbyteArray yuv, jint width, jint height, jintArray result_rect, jboolean follow, jintArray follow_data) {
    jint rect[4] = {0, 0, 0, 0};
    if (follow && follow_data != NULL && (*env)->GetArrayLength(env, follow_data) >= 4) {
        (*env)->GetIntArrayRegion(env, follow_data, 0, 4, rect);
    }
    if (result_rect != NULL && (*env)->GetArrayLength(env, result_rect) >= 4) {
        (*env)->SetIntArrayRegion(env, result_rect, 0, 4, rect);
    }
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_initHandFilePath(JNIEnv *env, jclass cls,
        jstring path) {
}
