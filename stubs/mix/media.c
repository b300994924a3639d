/* Stand-in for libmix, the native video engine behind com.galnetra.magic: MagicJni. Media facts, volumes and
 * audio extraction are handed on to Debian's ffprobe/ffmpeg; captures write plain grey placeholder images
 * of the asked size (an SVG is rasterised by ffmpeg). Also the helpers that run those tools. */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>
#include "mix.h"

extern char **environ;
static FILE *log_file;
static char **font_names, **font_paths;
static int font_count, use_opencl;

/* Starts a tool with /dev/null for stdin, stdout and stderr, except the ends asked for as pipes. */
pid_t mix_spawn(const char *const argv[], int *in, int *out) {
    int pi[2] = {-1, -1}, po[2] = {-1, -1};
    posix_spawn_file_actions_t fa;
    posix_spawn_file_actions_init(&fa);
    if (in && pipe2(pi, O_CLOEXEC) == 0) posix_spawn_file_actions_adddup2(&fa, pi[0], 0);
    else posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
    if (out && pipe2(po, O_CLOEXEC) == 0) posix_spawn_file_actions_adddup2(&fa, po[1], 1);
    else posix_spawn_file_actions_addopen(&fa, 1, "/dev/null", O_WRONLY, 0);
    posix_spawn_file_actions_addopen(&fa, 2, "/dev/null", O_WRONLY, 0);
    pid_t pid;
    if (posix_spawnp(&pid, argv[0], &fa, NULL, (char *const *) argv, environ)) pid = -1;
    posix_spawn_file_actions_destroy(&fa);
    if (in) close(pi[0]), *in = pi[1];
    if (out) close(po[1]), *out = po[0];
    return pid;
}

int mix_wait(pid_t pid) {
    int st = 0;
    if (pid < 0) return -1;
    while (waitpid(pid, &st, 0) < 0)
        if (errno != EINTR) return -1;
    return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
}

/* Runs a tool to its end, keeping the start of what it prints; its exit status. */
int mix_run(const char *const argv[], char *out, size_t outlen) {
    int fo;
    pid_t pid = mix_spawn(argv, NULL, out ? &fo : NULL);
    if (out) {
        size_t got = 0;
        char drop[4096];
        ssize_t r;
        while ((r = read(fo, got < outlen - 1 ? out + got : drop, got < outlen - 1 ? outlen - 1 - got : sizeof drop)) > 0)
            if (got < outlen - 1) got += r;
        out[got] = 0;
        close(fo);
    }
    return mix_wait(pid);
}

static int probe(const char *path, const char *entries, char *out, size_t outlen) {
    const char *argv[] = {"ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries, "-of", "default=noprint_wrappers=1", path, NULL};
    return mix_run(argv, out, outlen);
}

static const char *field(const char *text, const char *key) {
    size_t n = strlen(key);
    for (const char *p = text; p && *p; p = strchr(p, '\n'), p = p ? p + 1 : NULL)
        if (!strncmp(p, key, n) && p[n] == '=') return p + n + 1;
    return NULL;
}

/* The media's length in ms, -1 when ffprobe can't read it. */
long long media_duration(const char *path) {
    char out[256];
    const char *d;
    if (probe(path, "format=duration", out, sizeof out) || !(d = field(out, "duration")) || *d == 'N') return -1;
    return (long long) (atof(d) * 1000 + 0.5);
}

int placeholder_image(const char *out, int w, int h) {
    char src[64];
    snprintf(src, sizeof src, "color=c=gray:s=%dx%d", w, h);
    const char *argv[] = {"ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", src, "-frames:v", "1", out, NULL};
    return w > 0 && h > 0 && mix_run(argv, NULL, 0) == 0;
}

void mixlog(const char *fmt, ...) {
    if (!log_file) return;
    va_list ap;
    va_start(ap, fmt);
    fprintf(log_file, "%ld ", (long) time(NULL));
    vfprintf(log_file, fmt, ap);
    fputc('\n', log_file);
    fflush(log_file);
    va_end(ap);
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_galnetra_magic_MagicJni_##name

/* The log goes to <path>/mix<name>. */
JNI(jint, initCLog)(JNIEnv *env, jclass cls, jstring path, jstring name, jstring level) {
    char *p = jstr(env, path), *n = jstr(env, name), *l = jstr(env, level), file[4096];
    mkdir(p, 0755);
    snprintf(file, sizeof file, "%s/mix%s", p, n ? n : "");
    if (log_file) fclose(log_file);
    log_file = fopen(file, "a");
    mixlog("initCLog level %s", l ? l : "");
    free(p), free(n), free(l);
    return log_file ? 0 : -1;
}

JNI(void, initMix)(JNIEnv *env, jclass cls, jboolean openCL) {
    use_opencl = openCL;
    mixlog("initMix openCL %d", use_opencl);
}

JNI(void, setFontMap)(JNIEnv *env, jclass cls, jobjectArray names, jobjectArray paths) {
    LOCK;
    for (int i = 0; i < font_count; i++) free(font_names[i]), free(font_paths[i]);
    font_count = (*env)->GetArrayLength(env, names);
    font_names = realloc(font_names, font_count * sizeof(char *));
    font_paths = realloc(font_paths, font_count * sizeof(char *));
    for (int i = 0; i < font_count; i++) {
        font_names[i] = jstr(env, (*env)->GetObjectArrayElement(env, names, i));
        font_paths[i] = jstr(env, (*env)->GetObjectArrayElement(env, paths, i));
    }
    mixlog("setFontMap %d fonts", font_count);
    UNLOCK;
}

JNI(jint, getMediaDuration)(JNIEnv *env, jclass cls, jstring in) {
    char *p = jstr(env, in);
    long long d = media_duration(p);
    free(p);
    return (jint) d;
}

/* Zeros for what ffprobe can't read. */
JNI(jobject, getMediaInfo)(JNIEnv *env, jclass cls, jstring in) {
    char *p = jstr(env, in), out[1024] = "";
    const char *f;
    int width = 0, height = 0, rotation = 0, fps = 0, alpha = 0;
    long long duration = media_duration(p);
    if (probe(p, "stream=width,height,r_frame_rate,pix_fmt:stream_tags=rotate:stream_side_data=rotation", out, sizeof out) == 0) {
        if ((f = field(out, "width"))) width = atoi(f);
        if ((f = field(out, "height"))) height = atoi(f);
        if ((f = field(out, "TAG:rotate"))) rotation = atoi(f);
        else if ((f = field(out, "rotation"))) rotation = (360 - atoi(f)) % 360;
        if ((f = field(out, "r_frame_rate")) && strchr(f, '/') && atoi(strchr(f, '/') + 1))
            fps = (int) ((double) atoi(f) / atoi(strchr(f, '/') + 1) + 0.5);
        if ((f = field(out, "pix_fmt")))
            alpha = !strncmp(f, "yuva", 4) || !strncmp(f, "rgba", 4) || !strncmp(f, "argb", 4) || !strncmp(f, "bgra", 4)
                    || !strncmp(f, "abgr", 4) || !strncmp(f, "gbrap", 5) || !strncmp(f, "ya", 2);
    }
    free(p);
    jclass info = (*env)->FindClass(env, "com/galnetra/magic/MediaInfo");
    jmethodID init = (*env)->GetMethodID(env, info, "<init>", "(JIIIIZ)V");
    return (*env)->NewObject(env, info, init, (jlong) (duration < 0 ? 0 : duration), fps, width, height, rotation, (jboolean) alpha);
}

/* Loudness every 100 ms (mean amplitude of the mono mix, 0..1), null when there is no audio to read. */
JNI(jdoubleArray, getVolumes)(JNIEnv *env, jclass cls, jstring path) {
    char *p = jstr(env, path);
    const char *argv[] = {"ffmpeg", "-v", "error", "-i", p, "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", "-", NULL};
    int fo, n = 0, cap = 64, filled = 0;
    double *vol = malloc(cap * sizeof(double)), sum = 0;
    short s[800];
    pid_t pid = mix_spawn(argv, NULL, &fo);
    ssize_t r;
    while ((r = read(fo, (char *) s + filled, sizeof s - filled)) > 0) {
        if ((filled += r) < (int) sizeof s) continue;
        for (int i = 0; i < 800; i++) sum += s[i] < 0 ? -s[i] : s[i];
        if (n == cap) vol = realloc(vol, (cap *= 2) * sizeof(double));
        vol[n++] = sum / 800 / 32768;
        sum = filled = 0;
    }
    close(fo);
    int rc = mix_wait(pid);
    free(p);
    jdoubleArray a = NULL;
    if (rc == 0 && n > 0) {
        a = (*env)->NewDoubleArray(env, n);
        (*env)->SetDoubleArrayRegion(env, a, 0, n, vol);
    }
    free(vol);
    return a;
}

/* The audio of [cutStartTime, cutEndTime) ms of the media (to its end when the cut end is not after the start),
 * in the format the output's name says. */
JNI(jboolean, extractAudioByPath)(JNIEnv *env, jclass cls, jstring origin, jstring des, jlong cutStart, jlong cutEnd) {
    char *in = jstr(env, origin), *out = jstr(env, des), ss[32], t[32];
    snprintf(ss, sizeof ss, "%.3f", cutStart / 1000.0);
    snprintf(t, sizeof t, "%.3f", (cutEnd - cutStart) / 1000.0);
    const char *argv[] = {"ffmpeg", "-v", "error", "-y", "-ss", ss, "-i", in, "-vn", out, NULL, NULL, NULL};
    if (cutEnd > cutStart) argv[9] = "-t", argv[10] = t, argv[11] = out;
    int ok = access(in, R_OK) == 0 && mix_run(argv, NULL, 0) == 0;
    mixlog("extractAudio %s -> %s: %d", in, out, ok);
    free(in), free(out);
    return ok;
}

/* A placeholder of the crop's size, or of the frame's when no crop is given; false when the media can't be read. */
JNI(jboolean, captureFrame)(JNIEnv *env, jclass cls, jstring in, jstring out, jlong time, jint rx, jint ry, jint w, jint h) {
    char *i = jstr(env, in), *o = jstr(env, out), size[256] = "";
    const char *f;
    int ok = probe(i, "stream=width,height", size, sizeof size) == 0 && (f = field(size, "width"));
    if (ok && (w <= 0 || h <= 0)) w = atoi(f), h = (f = field(size, "height")) ? atoi(f) : 0;
    ok = ok && placeholder_image(o, w, h);
    mixlog("captureFrame %s at %lld -> %s: %d", i, (long long) time, o, ok);
    free(i), free(o);
    return ok;
}

/* The SVG (a file, or else the SVG text itself, put in <outFile>.svg) rasterised by ffmpeg. */
JNI(jboolean, captureSvgImage)(JNIEnv *env, jclass cls, jstring in, jstring out, jlong time) {
    char *i = jstr(env, in), *o = jstr(env, out), svg[4096];
    int file = access(i, R_OK) == 0;
    snprintf(svg, sizeof svg, "%s.svg", o);
    FILE *f = file ? NULL : fopen(svg, "w");
    if (f) fputs(i, f), fclose(f);
    const char *argv[] = {"ffmpeg", "-v", "error", "-y", "-i", file ? i : svg, "-frames:v", "1", o, NULL};
    int ok = (file || f) && mix_run(argv, NULL, 0) == 0;
    if (f) unlink(svg);
    mixlog("captureSvgImage -> %s: %d", o, ok);
    free(i), free(o);
    return ok;
}

/* A placeholder of the window's size. */
JNI(jboolean, captureWindowFrame)(JNIEnv *env, jclass cls, jlong window, jstring out, jlong time) {
    char *o = jstr(env, out);
    LOCK;
    obj *c = H(window)->ref[0];
    int w = c ? c->v[1] : 0, h = c ? c->v[2] : 0, missing = media_missing(H(window)->ref[1]);
    UNLOCK;
    int ok = !missing && placeholder_image(o, w, h);
    mixlog("captureWindowFrame at %lld -> %s: %d", (long long) time, o, ok);
    free(o);
    return ok;
}
