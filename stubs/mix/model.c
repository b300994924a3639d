/* Stand-in for libmix, the native video engine behind com.galnetra.magic: the timeline model. It keeps what
 * MWindow, MConfig, MAudio and the views push into it (reference-counted, so a handle Java frees stays alive
 * while a window or group still holds it) and works out a timeline's length from it. */
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "mix.h"

pthread_mutex_t mix_lock;
JavaVM *mix_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&mix_lock, &a);
    mix_vm = vm;
    return JNI_VERSION_1_6;
}

obj *obj_new(int kind) {
    obj *o = calloc(1, sizeof(obj));
    o->kind = kind;
    o->refs = 1;
    o->speed = 1;
    o->t[1] = o->t[4] = -1;
    return o;
}

void obj_drop(obj *o) {
    if (!o || --o->refs > 0) return;
    for (int i = 0; i < 4; i++) obj_drop(o->ref[i]);
    for (int i = 0; i < o->nkids; i++) obj_drop(o->kids[i]);
    free(o->kids);
    free(o->s[0]);
    free(o->s[1]);
    free(o);
}

void obj_set(obj **slot, obj *o) {
    if (o) o->refs++;
    obj_drop(*slot);
    *slot = o;
}

void obj_add(obj *parent, obj *kid) {
    if (!kid) return;
    kid->refs++;
    parent->kids = realloc(parent->kids, (parent->nkids + 1) * sizeof(obj *));
    parent->kids[parent->nkids++] = kid;
}

void obj_remove(obj *parent, int i) {
    obj_drop(parent->kids[i]);
    memmove(parent->kids + i, parent->kids + i + 1, (--parent->nkids - i) * sizeof(obj *));
}

static void set_kids(JNIEnv *env, obj *parent, jlongArray handles) {
    while (parent->nkids) obj_remove(parent, parent->nkids - 1);
    if (!handles) return;
    jsize n = (*env)->GetArrayLength(env, handles);
    jlong *h = (*env)->GetLongArrayElements(env, handles, NULL);
    for (int i = 0; i < n; i++) obj_add(parent, H(h[i]));
    (*env)->ReleaseLongArrayElements(env, handles, h, JNI_ABORT);
}

char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* A clip lasts from its cut start to its cut end (or the media's end, probed when Java gave no duration),
 * slowed or sped by its speed; pictures and the like last their show duration. Transitions overlap the clips
 * around them. */
static long long view_len(obj *v) {
    long long len = 0;
    if (v->kind == K_GROUP) {
        for (int i = 0; i < v->nkids; i++) {
            obj *k = v->kids[i];
            len += k->kind == K_TRANSITION ? -k->t[2] : view_len(k);
        }
    } else if (v->kind == K_MEDIA) {
        if (v->type != V_VIDEO && v->t[4] >= 0) return v->t[4];
        if (v->t[1] < 0 && v->t[2] <= 0 && v->s[0] && *v->s[0]) v->t[2] = media_duration(v->s[0]);
        len = (v->t[1] >= 0 ? v->t[1] : v->t[2]) - v->t[0];
        if (v->type == V_VIDEO && v->speed > 0) len = (long long) (len / v->speed);
    }
    return len < 0 ? 0 : len;
}

long long window_len(obj *w) {
    long long len = w->ref[1] ? view_len(w->ref[1]) : 0;
    obj *c = w->ref[0];
    if (c) {
        if (c->t[1] > 0 && c->t[1] < len) len = c->t[1];
        len -= c->t[0];
    }
    return len < 0 ? 0 : len;
}

/* 1 when a local picture or clip of the view (or of a group below it) is not there. */
int media_missing(obj *v) {
    if (!v) return 0;
    for (int i = 0; i < v->nkids; i++)
        if (v->kind == K_GROUP && media_missing(v->kids[i])) return 1;
    if (v->kind != K_MEDIA || !(v->type == V_VIDEO || v->type == V_PICTURE || v->type == V_GIF)) return 0;
    const char *u = v->s[0];
    return !u || (strncmp(u, "http", 4) && access(u, R_OK));
}

#define RELEASE(cls) JNIEXPORT void JNICALL Java_com_galnetra_magic_##cls##_nativeRelease(JNIEnv *env, jobject thiz, jlong o) { LOCK; obj_drop(H(o)); UNLOCK; }

/* MWindow */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_MWindow_initNativeObject(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) obj_new(K_WINDOW);
}

#define WINDOW_SET(name, slot) JNIEXPORT void JNICALL Java_com_galnetra_magic_MWindow_##name(JNIEnv *env, jobject thiz, jlong w, jlong o) { LOCK; obj_set(&H(w)->ref[slot], H(o)); UNLOCK; }
WINDOW_SET(setNativeConfig, 0)
WINDOW_SET(setNativeVideo, 1)
WINDOW_SET(setNativeAttach, 2)

JNIEXPORT void JNICALL Java_com_galnetra_magic_MWindow_setNativeAudios(JNIEnv *env, jobject thiz, jlong w, jlongArray audios) {
    LOCK;
    set_kids(env, H(w), audios);
    UNLOCK;
}
RELEASE(MWindow)

/* MConfig */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_MConfig_createNativeObject(JNIEnv *env, jobject thiz, jint fps, jint width, jint height, jlong cutStart, jlong cutEnd) {
    obj *o = obj_new(K_CONFIG);
    o->v[0] = fps, o->v[1] = width, o->v[2] = height, o->t[0] = cutStart, o->t[1] = cutEnd;
    return (jlong) (intptr_t) o;
}
RELEASE(MConfig)

/* MAudio */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_MAudio_createNativeObject(JNIEnv *env, jobject thiz, jlong audioId, jlong cutStart, jlong cutEnd, jlong mediaDuration,
        jstring url, jboolean repeat, jboolean mute, jdouble speed, jlong fadeIn, jlong fadeOut, jstring effect, jlong attach, jlong detach, jfloat volume) {
    obj *o = obj_new(K_AUDIO);
    o->id = audioId, o->t[0] = cutStart, o->t[1] = cutEnd, o->t[2] = mediaDuration, o->t[3] = attach, o->t[4] = detach;
    o->v[0] = repeat, o->v[1] = mute, o->speed = speed, o->volume = volume;
    o->s[0] = jstr(env, url), o->s[1] = jstr(env, effect);
    return (jlong) (intptr_t) o;
}
RELEASE(MAudio)

/* view/MViewGroup */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MViewGroup_createNativeViewGroup(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) obj_new(K_GROUP);
}

JNIEXPORT void JNICALL Java_com_galnetra_magic_view_MViewGroup_nativeSetViews(JNIEnv *env, jobject thiz, jlong g, jlongArray views, jintArray types) {
    LOCK;
    set_kids(env, H(g), views);
    UNLOCK;
}
RELEASE(view_MViewGroup)

/* view/MMediaView, MVideoView */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MMediaView_createMMediaView(JNIEnv *env, jobject thiz, jlong viewId, jint type, jlong cutStart, jlong cutEnd,
        jlong mediaDuration, jlong attachTime, jstring url, jlong layout, jlongArray filters, jlong crop, jint rotation, jboolean tail, jlong fadeIn, jlong fadeOut,
        jstring scaleType, jstring bgColor, jboolean repeat, jstring source, jlong showDuration, jint zIndex) {
    obj *o = obj_new(K_MEDIA);
    o->id = viewId, o->type = type, o->t[0] = cutStart, o->t[1] = cutEnd, o->t[2] = mediaDuration, o->t[3] = attachTime, o->t[4] = showDuration;
    o->v[0] = rotation, o->v[1] = zIndex, o->v[2] = repeat, o->v[3] = tail;
    o->s[0] = jstr(env, url), o->s[1] = jstr(env, source);
    LOCK;
    obj_set(&o->ref[0], H(layout));
    obj_set(&o->ref[1], H(crop));
    set_kids(env, o, filters);
    UNLOCK;
    return (jlong) (intptr_t) o;
}

JNIEXPORT void JNICALL Java_com_galnetra_magic_view_MMediaView_nativeRelease(JNIEnv *env, jobject thiz, jlong o, jint type) {
    LOCK;
    obj_drop(H(o));
    UNLOCK;
}

JNIEXPORT void JNICALL Java_com_galnetra_magic_view_MVideoView_initVideoView(JNIEnv *env, jobject thiz, jlong o, jboolean rmSound, jdouble speed, jfloat volume, jlong fadeIn, jlong fadeOut) {
    H(o)->speed = speed, H(o)->volume = rmSound ? 0 : volume;
}

/* view/MLayout, MCrop, MFilter, MTransitionView */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MLayout_createNativeObject(JNIEnv *env, jobject thiz, jint rx, jint ry, jint w, jint h, jint position, jint refract) {
    obj *o = obj_new(K_LAYOUT);
    o->v[0] = rx, o->v[1] = ry, o->v[2] = w, o->v[3] = h, o->v[4] = position, o->v[5] = refract;
    return (jlong) (intptr_t) o;
}
RELEASE(view_MLayout)

JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MCrop_createNativeObject(JNIEnv *env, jobject thiz, jint rx, jint ry, jint w, jint h) {
    obj *o = obj_new(K_CROP);
    o->v[0] = rx, o->v[1] = ry, o->v[2] = w, o->v[3] = h;
    return (jlong) (intptr_t) o;
}
RELEASE(view_MCrop)

JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MFilter_createNativeObject(JNIEnv *env, jobject thiz, jstring name, jstring options) {
    obj *o = obj_new(K_FILTER);
    o->s[0] = jstr(env, name), o->s[1] = jstr(env, options);
    return (jlong) (intptr_t) o;
}
RELEASE(view_MFilter)

JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MTransitionView_createNativeObject(JNIEnv *env, jobject thiz, jstring name, jlong duration, jstring options) {
    obj *o = obj_new(K_TRANSITION);
    o->t[2] = duration;
    o->s[0] = jstr(env, name), o->s[1] = jstr(env, options);
    return (jlong) (intptr_t) o;
}
RELEASE(view_MTransitionView)

/* view/MSubtitleView and its fonts */
JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MSubtitleView_createNativeObject(JNIEnv *env, jobject thiz, jlong viewId, jlong attach, jlong detach, jlong titleFont,
        jlong subFont, jstring bgColor, jlong layout, jboolean shadow, jstring shadowColor, jint top, jint left, jint line, jint shadowX, jint shadowY,
        jstring imageUrl, jlong imageLayout, jint rotation) {
    obj *o = obj_new(K_SUBTITLE);
    o->id = viewId, o->t[3] = attach, o->t[4] = detach, o->v[0] = rotation;
    o->s[0] = jstr(env, imageUrl);
    LOCK;
    obj_set(&o->ref[0], H(titleFont));
    obj_set(&o->ref[1], H(subFont));
    obj_set(&o->ref[2], H(layout));
    obj_set(&o->ref[3], H(imageLayout));
    UNLOCK;
    return (jlong) (intptr_t) o;
}
RELEASE(view_MSubtitleView)

JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MSubtitleView_createNativeFont(JNIEnv *env, jclass cls, jstring text, jstring font, jint size, jstring color,
        jint align, jint linePadding, jint letterPadding, jint strokeWidth, jstring strokeColor, jlong shadow) {
    obj *o = obj_new(K_FONT);
    o->s[0] = jstr(env, text), o->s[1] = jstr(env, font), o->v[0] = size, o->v[1] = align;
    LOCK;
    obj_set(&o->ref[0], H(shadow));
    UNLOCK;
    return (jlong) (intptr_t) o;
}

JNIEXPORT jlong JNICALL Java_com_galnetra_magic_view_MSubtitleView_createNativeFontShadow(JNIEnv *env, jclass cls, jstring color, jint blur, jint x, jint y) {
    obj *o = obj_new(K_SHADOW);
    o->s[0] = jstr(env, color), o->v[0] = blur, o->v[1] = x, o->v[2] = y;
    return (jlong) (intptr_t) o;
}

JNIEXPORT void JNICALL Java_com_galnetra_magic_view_MSubtitleView_nativeReleaseFont(JNIEnv *env, jclass cls, jlong o) {
    LOCK;
    obj_drop(H(o));
    UNLOCK;
}

JNIEXPORT void JNICALL Java_com_galnetra_magic_view_MSubtitleView_nativeReleaseFontShadow(JNIEnv *env, jclass cls, jlong o) {
    LOCK;
    obj_drop(H(o));
    UNLOCK;
}
