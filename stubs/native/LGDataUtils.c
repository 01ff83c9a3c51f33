/*
 * Stand-in for the LanGuang flight controller's converter library behind
 * com.valdelix.macrochip.sdk.LGDataUtils. One plain layout, every multi-byte value little-endian:
 *
 * convertControl        -> 9 bytes: rocker1, rocker2, rocker3, rocker4, upDownTrim, leftRightTrim,
 *                          autoTakeoff | autoLand<<1 | goHome<<2 | followMe<<3 | pointFly<<4 |
 *                          gpsMode<<5 | stop<<6 | lockUnlock<<7,
 *                          speed | noHead<<2 | photo<<3 | video<<4 | circleFly<<5 | magCor<<6 |
 *                          levelCor<<7,
 *                          PTZ_V
 * convertFlyLine        -> 12 bytes: PointNum, int32 lon, int32 lat (the bean's values, already
 *                          degrees x 10^7), int16 PointAltitude, PointSpeed<<4 | PointTime
 * converSetInfo         -> 10 bytes: Camera1..Camera8 as bits 0..7, int16 Limhigh,
 *                          int16 Limdistance, int16 TransDist, Resolution, Weight, MagDec
 * convertGetPlaneInfo   <- 11 bytes: BatVal, GpsNum, FlyMode, modeGps, GoHomeStatu, Photo, VideoOn,
 *                          Camera, then 3 reserved bytes
 * convertGetPlaneGpsInfo <- 13 bytes: int16 Distance, int32 AirplaneLat, int32 AirplaneLon,
 *                          int16 Altitude, Speed<<4 | Velocity
 * convertGetFlyLine     <- 1 byte: PointNum
 * converGetSetInfo      <- 12 bytes: plane1..plane8 as bits 0..7 of byte 0, int16 Maxhigh,
 *                          int16 Maxdistance, Maxpoint, then 6 reserved bytes
 *
 * A null or too short input throws IllegalArgumentException.
 */
#include <jni.h>
#include <stdint.h>

#define BEAN(name) "com/valdelix/macrochip/mode/" name

static jint get_int(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

static jshort get_short(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetShortField(env, obj, (*env)->GetFieldID(env, cls, name, "S"));
}

static jfloat get_float(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetFloatField(env, obj, (*env)->GetFieldID(env, cls, name, "F"));
}

static void set_int(JNIEnv *env, jobject obj, const char *name, jint value) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"), value);
}

static void set_short(JNIEnv *env, jobject obj, const char *name, jshort value) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetShortField(env, obj, (*env)->GetFieldID(env, cls, name, "S"), value);
}

static void set_float(JNIEnv *env, jobject obj, const char *name, jfloat value) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, name, "F"), value);
}

static jobject new_bean(JNIEnv *env, const char *class_name) {
    jclass cls = (*env)->FindClass(env, class_name);
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static void put16(uint8_t *out, int value) {
    out[0] = (uint8_t) (value & 0xff);
    out[1] = (uint8_t) ((value >> 8) & 0xff);
}

static void put32(uint8_t *out, int32_t value) {
    put16(out, value & 0xffff);
    put16(out + 2, (value >> 16) & 0xffff);
}

static int16_t get16(const uint8_t *in) {
    return (int16_t) (in[0] | (in[1] << 8));
}

static int32_t get32(const uint8_t *in) {
    return (int32_t) ((uint32_t) in[0] | ((uint32_t) in[1] << 8) | ((uint32_t) in[2] << 16) | ((uint32_t) in[3] << 24));
}

static jbyteArray to_array(JNIEnv *env, const uint8_t *bytes, int length) {
    jbyteArray array = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) bytes);
    return array;
}

/* Copies the input into out; 0 (with an exception pending) when it is null or too short. */
static int read_input(JNIEnv *env, jbyteArray src, uint8_t *out, int length) {
    if (src == NULL || (*env)->GetArrayLength(env, src) < length) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "input too short");
        return 0;
    }
    (*env)->GetByteArrayRegion(env, src, 0, length, (jbyte *) out);
    return 1;
}

static int bit(JNIEnv *env, jobject obj, const char *name, int shift) {
    return (get_int(env, obj, name) & 1) << shift;
}

JNIEXPORT jbyteArray JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_convertControl(JNIEnv *env, jclass cls,
        jobject bean) {
    uint8_t out[9];
    out[0] = (uint8_t) get_int(env, bean, "rocker1");
    out[1] = (uint8_t) get_int(env, bean, "rocker2");
    out[2] = (uint8_t) get_int(env, bean, "rocker3");
    out[3] = (uint8_t) get_int(env, bean, "rocker4");
    out[4] = (uint8_t) get_int(env, bean, "upDownTrim");
    out[5] = (uint8_t) get_int(env, bean, "leftRightTrim");
    out[6] = (uint8_t) (bit(env, bean, "autoTakeoff", 0) | bit(env, bean, "autoLand", 1) | bit(env, bean, "goHome", 2)
            | bit(env, bean, "followMe", 3) | bit(env, bean, "pointFly", 4) | bit(env, bean, "gpsMode", 5)
            | bit(env, bean, "stop", 6) | bit(env, bean, "lockUnlock", 7));
    out[7] = (uint8_t) ((get_int(env, bean, "speed") & 3) | bit(env, bean, "noHead", 2) | bit(env, bean, "photo", 3)
            | bit(env, bean, "video", 4) | bit(env, bean, "circleFly", 5) | bit(env, bean, "magCor", 6)
            | bit(env, bean, "levelCor", 7));
    out[8] = (uint8_t) get_int(env, bean, "PTZ_V");
    return to_array(env, out, sizeof(out));
}

JNIEXPORT jbyteArray JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_convertFlyLine(JNIEnv *env, jclass cls,
        jobject bean) {
    uint8_t out[12];
    out[0] = (uint8_t) get_int(env, bean, "PointNum");
    put32(out + 1, (int32_t) get_float(env, bean, "PointGpsLon"));
    put32(out + 5, (int32_t) get_float(env, bean, "PointGpsLat"));
    put16(out + 9, get_int(env, bean, "PointAltitude"));
    out[11] = (uint8_t) (((get_int(env, bean, "PointSpeed") & 0x0f) << 4) | (get_int(env, bean, "PointTime") & 0x0f));
    return to_array(env, out, sizeof(out));
}

JNIEXPORT jbyteArray JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_converSetInfo(JNIEnv *env, jclass cls,
        jobject bean) {
    uint8_t out[10];
    out[0] = (uint8_t) (bit(env, bean, "Camera1", 0) | bit(env, bean, "Camera2", 1) | bit(env, bean, "Camera3", 2)
            | bit(env, bean, "Camera4", 3) | bit(env, bean, "Camera5", 4) | bit(env, bean, "Camera6", 5)
            | bit(env, bean, "Camera7", 6) | bit(env, bean, "Camera8", 7));
    put16(out + 1, get_short(env, bean, "Limhigh"));
    put16(out + 3, get_short(env, bean, "Limdistance"));
    put16(out + 5, get_short(env, bean, "TransDist"));
    out[7] = (uint8_t) get_int(env, bean, "Resolution");
    out[8] = (uint8_t) get_int(env, bean, "Weight");
    out[9] = (uint8_t) get_int(env, bean, "MagDec");
    return to_array(env, out, sizeof(out));
}

JNIEXPORT jobject JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_convertGetPlaneInfo(JNIEnv *env, jclass cls,
        jbyteArray src) {
    uint8_t in[11];
    if (!read_input(env, src, in, sizeof(in))) return NULL;
    jobject bean = new_bean(env, BEAN("LGPlaneBean"));
    set_int(env, bean, "BatVal", in[0]);
    set_int(env, bean, "GpsNum", in[1]);
    set_int(env, bean, "FlyMode", in[2]);
    set_int(env, bean, "modeGps", in[3]);
    set_int(env, bean, "GoHomeStatu", in[4]);
    set_int(env, bean, "Photo", in[5]);
    set_int(env, bean, "VideoOn", in[6]);
    set_int(env, bean, "Camera", in[7]);
    return bean;
}

JNIEXPORT jobject JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_convertGetPlaneGpsInfo(JNIEnv *env, jclass cls,
        jbyteArray src) {
    uint8_t in[13];
    if (!read_input(env, src, in, sizeof(in))) return NULL;
    jobject bean = new_bean(env, BEAN("LGPlaneGpsBean"));
    set_short(env, bean, "Distance", get16(in));
    set_float(env, bean, "AirplaneLat", (jfloat) get32(in + 2));
    set_float(env, bean, "AirplaneLon", (jfloat) get32(in + 6));
    set_short(env, bean, "Altitude", get16(in + 10));
    set_int(env, bean, "Speed", in[12] >> 4);
    set_int(env, bean, "Velocity", in[12] & 0x0f);
    return bean;
}

JNIEXPORT jobject JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_convertGetFlyLine(JNIEnv *env, jclass cls,
        jbyteArray src) {
    uint8_t in[1];
    if (!read_input(env, src, in, sizeof(in))) return NULL;
    jobject bean = new_bean(env, BEAN("LGGetFlyLineBean"));
    set_int(env, bean, "PointNum", in[0]);
    return bean;
}

JNIEXPORT jobject JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_converGetSetInfo(JNIEnv *env, jclass cls,
        jbyteArray src) {
    static const char *planes[] = {"plane1", "plane2", "plane3", "plane4", "plane5", "plane6", "plane7", "plane8"};
    uint8_t in[12];
    int i;
    if (!read_input(env, src, in, sizeof(in))) return NULL;
    jobject bean = new_bean(env, BEAN("LGGetSettingBean"));
    for (i = 0; i < 8; i++) {
        set_int(env, bean, planes[i], (in[0] >> i) & 1);
    }
    set_short(env, bean, "Maxhigh", get16(in + 1));
    set_short(env, bean, "Maxdistance", get16(in + 3));
    set_int(env, bean, "Maxpoint", in[5]);
    return bean;
}
