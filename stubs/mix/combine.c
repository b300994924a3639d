/* Stand-in for libmix, the native video engine behind com.galnetra.magic: MagicCombine. An export renders
 * the window's timeline frame by frame as plain grey frames (config size and fps) into Debian's ffmpeg, which
 * writes the H.264 file; the progress callback hears each whole percent. Nothing is drawn into the hardware
 * encoder's Surface: the file is written the same way with or without one. */
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "mix.h"

typedef struct {
    jobject callback;
    jmethodID onProgress;
    volatile int cancel;
} combine;

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_galnetra_magic_MagicCombine_##name

JNI(jlong, createMagicCombine)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(combine));
}

JNI(void, combineProgressCallback)(JNIEnv *env, jclass cls, jlong h, jobject callback) {
    combine *c = (combine *) (intptr_t) h;
    if (c->callback) (*env)->DeleteGlobalRef(env, c->callback);
    c->callback = (*env)->NewGlobalRef(env, callback);
    c->onProgress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "onProgress", "(I)V");
}

JNI(void, cancelCombine)(JNIEnv *env, jclass cls, jlong h) {
    ((combine *) (intptr_t) h)->cancel = 1;
}

JNI(void, release)(JNIEnv *env, jclass cls, jlong h) {
    combine *c = (combine *) (intptr_t) h;
    if (c->callback) (*env)->DeleteGlobalRef(env, c->callback);
    free(c);
}

/* 0 when the file is written; -1 when a picture or clip is missing, the encoder fails or the export is cancelled. */
JNI(jint, nativeCombine)(JNIEnv *env, jclass cls, jobject surface, jlong h, jlong window, jstring outputPath) {
    combine *c = (combine *) (intptr_t) h;
    LOCK;
    obj *w = H(window), *cfg = w->ref[0];
    int fps = cfg && cfg->v[0] > 0 ? cfg->v[0] : 25, width = cfg ? cfg->v[1] : 0, height = cfg ? cfg->v[2] : 0;
    int missing = !w->ref[1] || media_missing(w->ref[1]) || media_missing(w->ref[2]);
    long long frames = window_len(w) * fps / 1000;
    UNLOCK;
    if (missing || width <= 0 || height <= 0) return -1;
    char *out = jstr(env, outputPath), size[32], rate[16];
    snprintf(size, sizeof size, "%dx%d", width, height);
    snprintf(rate, sizeof rate, "%d", fps);
    const char *argv[] = {"ffmpeg", "-v", "error", "-y", "-f", "rawvideo", "-pix_fmt", "gray", "-s", size, "-r", rate, "-i", "pipe:0",
                          "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", out, NULL};
    int in, last = -1, failed = 0;
    pid_t pid = mix_spawn(argv, &in, NULL);
    unsigned char *frame = malloc((size_t) width * height);
    mixlog("combine %lld frames %s -> %s", frames, size, out);
    for (long long i = 0; i < (frames > 0 ? frames : 1) && !c->cancel && !failed; i++) {
        memset(frame, 96 + i % 64, (size_t) width * height);
        for (size_t n = (size_t) width * height, off = 0; n > 0 && !failed; ) {
            ssize_t r = write(in, frame + off, n);
            if (r < 0) failed = 1;
            else off += r, n -= r;
        }
        int progress = (int) ((i + 1) * 100 / (frames > 0 ? frames : 1));
        if (progress != last && c->callback) (*env)->CallVoidMethod(env, c->callback, c->onProgress, last = progress);
    }
    if (c->cancel && pid > 0) kill(pid, SIGKILL);
    close(in);
    int rc = mix_wait(pid);
    if (c->cancel) unlink(out);
    mixlog("combine -> %s: %d%s", out, rc, c->cancel ? " cancelled" : "");
    free(frame), free(out);
    return rc == 0 && !c->cancel && !failed ? 0 : -1;
}
