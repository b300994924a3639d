/* Stand-in for libmix, the native video engine behind com.galnetra.magic: the parts its files share.
 * Objects that Java pushes in (window, config, views, audios, layouts...) are kept as reference-counted
 * obj records; a handle given to Java is the obj's address. One lock guards them all. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <sys/types.h>

enum { K_WINDOW, K_CONFIG, K_GROUP, K_MEDIA, K_TRANSITION, K_SUBTITLE, K_AUDIO, K_LAYOUT, K_CROP, K_FILTER, K_FONT, K_SHADOW };
enum { V_VIDEO = 1, V_PICTURE = 2, V_GIF = 4, V_SVG = 6 }; /* MView.MagicViewType codes */

/* t[]: times in ms. Views and audios: cut start, cut end, media duration, attach, show duration / detach.
 * Config: cut start, cut end. Transition: t[2] duration. v[]: config fps, width, height; rects rx, ry, w, h.
 * ref[]: window config, video, attaches; view layout, crop; subtitle fonts and layouts; font shadow.
 * kids: group children, window audios, view filters. */
typedef struct obj obj;
struct obj {
    int kind, refs, type, v[6];
    long long id, t[5];
    double speed;
    float volume;
    char *s[2];
    obj *ref[4];
    obj **kids;
    int nkids;
};

#define H(x) ((obj *)(intptr_t)(x))
#define LOCK pthread_mutex_lock(&mix_lock)
#define UNLOCK pthread_mutex_unlock(&mix_lock)

extern pthread_mutex_t mix_lock;
extern JavaVM *mix_vm;

obj *obj_new(int kind);
void obj_drop(obj *o);
void obj_set(obj **slot, obj *o);
void obj_add(obj *parent, obj *kid);
void obj_remove(obj *parent, int i);
char *jstr(JNIEnv *env, jstring s);
long long window_len(obj *w);
int media_missing(obj *v);

pid_t mix_spawn(const char *const argv[], int *in, int *out);
int mix_wait(pid_t pid);
int mix_run(const char *const argv[], char *out, size_t outlen);
long long media_duration(const char *path);
int placeholder_image(const char *out, int w, int h);
void mixlog(const char *fmt, ...);
