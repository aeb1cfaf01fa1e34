/* Stands in for the FMOD JNI wrapper: the natives FMODService calls, on top of the engine
 * in fmod.h (one system, one sound, one channel), behind one mutex. */
#include <jni.h>
#include <pthread.h>
#include "fmod.h"

#define FN(type, name) JNIEXPORT type JNICALL Java_com_tallevel_voicechanger_services_FMODService_##name
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static fm_system *sys;
static fm_sound *snd;
static fm_channel *ch;
static int pitch = -1; /* index of the pitch-shift DSP, -1 while there is none */

/* Static part of each effect: frequency and pitch factors, echo delay (ms) and decay, low-pass
 * cutoff (Hz). Effects 1600-3300 also change frequency, pitch or volume over time from Java. */
static const struct { int id; float freq, pitch, delay, decay, lowpass; } fx[] = {
    {200, 1, 1, 250, 0.45f, 0},     /* echo */
    {300, 1, 0.6f, 90, 0.3f, 0},    /* monster */
    {600, 1, 1.8f, 120, 0.3f, 0},   /* chipmunk in a hall */
    {700, 0.9f, 0.85f, 0, 0, 0},    /* night: slower and deeper, muffled by prepareForPlay(1) */
    {1200, 1, 1, 500, 0.55f, 0},    /* cave */
    {1300, 1, 1, 700, 0.5f, 0},     /* stadium */
    {1400, 1, 0.5f, 600, 0.5f, 0},  /* giant */
    {1600, 1, 1, 20, 0.5f, 0},      /* robot: metallic comb */
    {2100, 1, 1, 300, 0.5f, 0},     /* alien */
    {2300, 1, 1, 150, 0.6f, 700},   /* underwater */
    {2800, 1, 1, 100, 0.4f, 0},     /* stutter */
    {3100, 1.35f, 1, 150, 0.4f, 0}, /* fast */
};

static void set_pitch(float p) {
    if (pitch < 0) pitch = fm_dsp_add(sys, FM_DSP_PITCH, p, 0);
    else fm_dsp_set(sys, pitch, p, 0);
}

static jboolean load(JNIEnv *env, jstring path, int stream) {
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    jboolean ok;
    LOCK;
    fm_channel_stop(sys);
    fm_sound_release(snd);
    snd = !p ? NULL : stream ? fm_sound_stream(p) : fm_sound_load(p);
    ok = snd != NULL;
    UNLOCK;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    return ok;
}

FN(void, cBegin)(JNIEnv *env, jobject o, jint rate) {
    LOCK;
    if (!sys) sys = fm_system_create(rate);
    UNLOCK;
}

FN(void, cEnd)(JNIEnv *env, jobject o) {
    LOCK;
    fm_system_release(sys);
    fm_sound_release(snd);
    sys = NULL;
    snd = NULL;
    ch = NULL;
    pitch = -1;
    UNLOCK;
}

FN(jint, cGetDSPBufferSize)(JNIEnv *env, jobject o) {
    jint n;
    LOCK;
    n = sys ? fm_system_buffer_size(sys) : 0;
    UNLOCK;
    return n;
}

FN(jint, cGetDSPNumBuffers)(JNIEnv *env, jobject o) {
    jint n;
    LOCK;
    n = sys ? fm_system_num_buffers(sys) : 0;
    UNLOCK;
    return n;
}

FN(void, cSetVolume)(JNIEnv *env, jobject o, jfloat volume) {
    LOCK;
    fm_channel_set_volume(ch, volume);
    UNLOCK;
}

FN(void, cAddEffect)(JNIEnv *env, jobject o, jint id, jint frequency) {
    unsigned i;
    LOCK;
    for (i = 0; sys && i < sizeof fx / sizeof *fx; i++) {
        if (fx[i].id != id) continue;
        if (fx[i].freq != 1) fm_channel_set_frequency(ch, frequency * fx[i].freq);
        if (fx[i].pitch != 1) set_pitch(fx[i].pitch);
        if (fx[i].delay > 0) fm_dsp_add(sys, FM_DSP_ECHO, fx[i].delay, fx[i].decay);
        if (fx[i].lowpass > 0) fm_dsp_add(sys, FM_DSP_LOWPASS, fx[i].lowpass, 0);
    }
    UNLOCK;
}

FN(void, cRemoveAllDSP)(JNIEnv *env, jobject o) {
    LOCK;
    if (sys) fm_dsp_clear(sys);
    pitch = -1;
    UNLOCK;
}

FN(void, cPrepareForPlay)(JNIEnv *env, jobject o, jint night) {
    LOCK;
    if (sys && snd) {
        ch = fm_play(sys, snd, 1);
        fm_channel_set_lowpass(ch, night ? 1200 : 0);
    }
    UNLOCK;
}

FN(void, cPlayPrepared)(JNIEnv *env, jobject o) {
    LOCK;
    fm_channel_set_paused(ch, 0);
    UNLOCK;
}

FN(jboolean, cIsPlaying)(JNIEnv *env, jobject o) {
    jboolean r;
    LOCK;
    r = fm_channel_is_playing(ch) ? JNI_TRUE : JNI_FALSE;
    UNLOCK;
    return r;
}

FN(jfloat, cGetSoundFrequency)(JNIEnv *env, jobject o) {
    jfloat r;
    LOCK;
    r = snd ? fm_sound_rate(snd) : 0;
    UNLOCK;
    return r;
}

FN(jint, cGetSoundLength)(JNIEnv *env, jobject o) {
    jint r;
    LOCK;
    r = snd ? fm_sound_length_ms(snd) : 0;
    UNLOCK;
    return r;
}

FN(jboolean, cCreateSound)(JNIEnv *env, jobject o, jstring path) { return load(env, path, 0); }

FN(jboolean, cCreateStream)(JNIEnv *env, jobject o, jstring path) { return load(env, path, 1); }

FN(void, cPause)(JNIEnv *env, jobject o, jboolean pause) {
    LOCK;
    fm_channel_set_paused(ch, pause);
    UNLOCK;
}

FN(void, cSetFrequency)(JNIEnv *env, jobject o, jfloat frequency) {
    LOCK;
    fm_channel_set_frequency(ch, frequency);
    UNLOCK;
}

FN(void, cSetPitchShift)(JNIEnv *env, jobject o, jfloat p) {
    LOCK;
    if (sys) set_pitch(p);
    UNLOCK;
}

FN(void, cSetFileOutput)(JNIEnv *env, jobject o, jstring path, jint rate) {
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    LOCK;
    if (sys) fm_system_set_file_output(sys, p, rate);
    UNLOCK;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
}

FN(void, cSetSpeakerOutput)(JNIEnv *env, jobject o) {
    LOCK;
    if (sys) fm_system_set_file_output(sys, NULL, 0);
    UNLOCK;
}
