/* Stand-in for libmix, the native video engine behind com.galnetra.magic: MagicPreview. A preview plays its
 * window's timeline on a clock of its own (nothing is drawn into the Surface), calls the render callback on
 * play, pause and at the end (onStop, unless it loops), and keeps the attach views, audios and volume points
 * that Java adds, sets and removes while it plays. Positions go out in ns, durations in ms. */
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "mix.h"

typedef struct {
    obj *win;
    jobject callback;
    jmethodID onPlay, onPause, onStop;
    long long pos, dur, *pts;
    float *volumes;
    int state, loop, running, points;   /* state: 0 stopped, 1 playing, 2 paused */
    pthread_t thread;
} preview;

#define P(h) ((preview *) (intptr_t) (h))
#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_galnetra_magic_MagicPreview_##name

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static void callback(JNIEnv *env, preview *p, jmethodID m) {
    if (p->callback) (*env)->CallVoidMethod(env, p->callback, m);
}

static void *play_loop(void *arg) {
    preview *p = arg;
    JNIEnv *env;
    int ended = 0;
    struct timespec tick = {0, 40 * 1000000};
    (*mix_vm)->AttachCurrentThreadAsDaemon(mix_vm, (void **) &env, NULL);
    callback(env, p, p->onPlay);
    LOCK;
    for (long long prev = now_ms(), t; p->state == 1; prev = t) {
        UNLOCK;
        nanosleep(&tick, NULL);
        LOCK;
        t = now_ms();
        if (p->state != 1) break;
        if ((p->pos += t - prev) < p->dur) continue;
        if (p->loop && p->dur > 0) p->pos = 0;
        else p->pos = p->dur, p->state = 0, ended = 1;
    }
    UNLOCK;
    if (ended) callback(env, p, p->onStop);
    (*mix_vm)->DetachCurrentThread(mix_vm);
    return NULL;
}

/* Leaves the playing state and waits for the clock's thread to end. */
static void halt(preview *p, int state) {
    LOCK;
    if (p->state == 1) p->state = state;
    int running = p->running;
    p->running = 0;
    UNLOCK;
    if (running) pthread_join(p->thread, NULL);
}

static void clamp(preview *p, long long pos) {
    p->pos = pos < 0 ? 0 : pos > p->dur ? p->dur : pos;
}

static obj *attaches(preview *p) {
    if (!p->win->ref[2]) {
        obj *g = obj_new(K_GROUP);
        obj_set(&p->win->ref[2], g);
        obj_drop(g);
    }
    return p->win->ref[2];
}

static int find(obj *parent, obj *o) {
    for (int i = 0; i < parent->nkids; i++)
        if (parent->kids[i] == o || (parent->kids[i]->kind == o->kind && parent->kids[i]->id == o->id)) return i;
    return -1;
}

/* Puts o in place of the kid with its id, or adds it. */
static void replace(obj *parent, obj *o) {
    int i = find(parent, o);
    obj_add(parent, o);
    if (i >= 0) obj_remove(parent, i);
}

/* Swaps the attaches of one kind (SVG media when type is set) for those of another window. */
static void replace_kind(preview *p, obj *from, int kind, int type) {
    LOCK;
    obj *g = attaches(p), *src = from->ref[2];
    for (int i = g->nkids - 1; i >= 0; i--)
        if (g->kids[i]->kind == kind && (!type || g->kids[i]->type == type)) obj_remove(g, i);
    for (int i = 0; src && i < src->nkids; i++)
        if (src->kids[i]->kind == kind && (!type || src->kids[i]->type == type)) obj_add(g, src->kids[i]);
    UNLOCK;
}

JNI(jlong, init)(JNIEnv *env, jobject thiz, jobject surface, jlong window, jint zIndex, jint contextId, jobject renderCallback) {
    preview *p = calloc(1, sizeof(preview));
    LOCK;
    obj_set(&p->win, H(window));
    p->dur = window_len(p->win);
    UNLOCK;
    if (renderCallback) {
        jclass cls = (*env)->GetObjectClass(env, renderCallback);
        p->callback = (*env)->NewGlobalRef(env, renderCallback);
        p->onPlay = (*env)->GetMethodID(env, cls, "onPlay", "()V");
        p->onPause = (*env)->GetMethodID(env, cls, "onPause", "()V");
        p->onStop = (*env)->GetMethodID(env, cls, "onStop", "()V");
    }
    mixlog("preview %p: %lld ms", (void *) p, p->dur);
    return (jlong) (intptr_t) p;
}

/* Plays from where it is (from the start once it has reached the end); the flag makes it loop. */
JNI(void, play)(JNIEnv *env, jobject thiz, jlong h, jboolean loop) {
    preview *p = P(h);
    LOCK;
    p->loop = loop;
    int playing = p->state == 1;
    UNLOCK;
    if (playing) return;
    halt(p, 0);
    LOCK;
    if (p->pos >= p->dur) p->pos = 0;
    p->state = 1;
    p->running = pthread_create(&p->thread, NULL, play_loop, p) == 0;
    UNLOCK;
}

JNI(void, pause)(JNIEnv *env, jobject thiz, jlong h) {
    halt(P(h), 2);
    callback(env, P(h), P(h)->onPause);
}

JNI(void, stop)(JNIEnv *env, jobject thiz, jlong h) {
    halt(P(h), 0);
    LOCK;
    P(h)->state = 0, P(h)->pos = 0;
    UNLOCK;
}

JNI(void, seek)(JNIEnv *env, jobject thiz, jlong h, jlong pos) {
    LOCK;
    clamp(P(h), pos);
    UNLOCK;
}

JNI(void, nextFrame)(JNIEnv *env, jobject thiz, jlong h) {
    LOCK;
    obj *c = P(h)->win->ref[0];
    clamp(P(h), P(h)->pos + 1000 / (c && c->v[0] > 0 ? c->v[0] : 25));
    UNLOCK;
}

JNI(void, refresh)(JNIEnv *env, jobject thiz, jlong h) {
    LOCK;
    P(h)->dur = window_len(P(h)->win);
    clamp(P(h), P(h)->pos);
    UNLOCK;
}

JNI(jlong, curPosition)(JNIEnv *env, jobject thiz, jlong h) {
    LOCK;
    jlong pos = P(h)->pos * 1000000;
    UNLOCK;
    return pos;
}

JNI(jlong, totalDuration)(JNIEnv *env, jobject thiz, jlong h) {
    return P(h)->dur;
}

JNI(void, reset)(JNIEnv *env, jobject thiz, jobject surface, jlong h, jlong seek, jlong window, jint zIndex, jint contextId) {
    halt(P(h), 2);
    LOCK;
    obj_set(&P(h)->win, H(window));
    P(h)->dur = window_len(P(h)->win);
    clamp(P(h), seek);
    UNLOCK;
}

JNI(void, release)(JNIEnv *env, jobject thiz, jlong h) {
    preview *p = P(h);
    halt(p, 0);
    LOCK;
    obj_drop(p->win);
    UNLOCK;
    if (p->callback) (*env)->DeleteGlobalRef(env, p->callback);
    free(p->pts), free(p->volumes), free(p);
}

JNI(void, addAttachMediaView)(JNIEnv *env, jobject thiz, jlong h, jlong window, jlong view) {
    LOCK;
    obj_add(attaches(P(h)), H(view));
    UNLOCK;
}

JNI(void, setAttachMediaView)(JNIEnv *env, jobject thiz, jlong h, jlong window, jlong view) {
    LOCK;
    replace(attaches(P(h)), H(view));
    UNLOCK;
}

JNI(void, delAttachMediaView)(JNIEnv *env, jobject thiz, jlong h, jlong view) {
    LOCK;
    int i = find(attaches(P(h)), H(view));
    if (i >= 0) obj_remove(attaches(P(h)), i);
    UNLOCK;
}

JNI(void, addAudio)(JNIEnv *env, jobject thiz, jlong h, jlong audio) {
    LOCK;
    obj_add(P(h)->win, H(audio));
    UNLOCK;
}

JNI(void, setAudio)(JNIEnv *env, jobject thiz, jlong h, jlong audio) {
    LOCK;
    replace(P(h)->win, H(audio));
    UNLOCK;
}

JNI(void, delAudio)(JNIEnv *env, jobject thiz, jlong h, jlong audio) {
    LOCK;
    int i = find(P(h)->win, H(audio));
    if (i >= 0) obj_remove(P(h)->win, i);
    UNLOCK;
}

JNI(void, resetSubtitles)(JNIEnv *env, jobject thiz, jlong h, jlong window) {
    replace_kind(P(h), H(window), K_SUBTITLE, 0);
}

JNI(void, resetSvgSubtitles)(JNIEnv *env, jobject thiz, jlong h, jlong window) {
    replace_kind(P(h), H(window), K_MEDIA, V_SVG);
}

/* Volume points: the volume from each timeline point (ms) on. */
JNI(void, setVolume)(JNIEnv *env, jobject thiz, jlong h, jlongArray pts, jfloatArray values) {
    preview *p = P(h);
    LOCK;
    p->points = (*env)->GetArrayLength(env, pts);
    p->pts = realloc(p->pts, p->points * sizeof(long long));
    p->volumes = realloc(p->volumes, p->points * sizeof(float));
    (*env)->GetLongArrayRegion(env, pts, 0, p->points, (jlong *) p->pts);
    (*env)->GetFloatArrayRegion(env, values, 0, p->points, p->volumes);
    UNLOCK;
}
