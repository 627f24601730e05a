/*
 * Stand-in for the native call manager (libCallManager.so) that
 * com.dortevik.callmanager.CallManagerNativeWrapper loads after libcrypto and libssl.
 *
 * Plain C over JNI, no SIP and no audio. It keeps the calls in a table and drives the callbacks
 * that the Kotlin side declares:
 *  - CallManagerNativeListener: onRegState, onPreregistrationDone;
 *  - the per-call listener (the call listener interface in com.dortevik.call): onCallState with CallState
 *    codes, onMediaState (true while the call is held; false as its media comes up on answer and
 *    on resume), onCallTransferred, onCallRecordingState, onCallVoiceQuality;
 *  - CallManagerCSLBridge.addDebugLogNative: a line about each change, as the address of a
 *    NUL-terminated UTF-8 text that is valid during the call and freed afterwards.
 * makeCall reports CONNECTING and RINGING at once; the remote party answers REMOTE_ANSWER_MS later,
 * on a thread of the stand-in's own, which reports CONNECTED (unless the call was ended meanwhile).
 * handlePush makes an incoming call that rings; answer connects it; decline and hangup end calls
 * with DISCONNECTED; a transferred call is hung up by the far end REMOTE_HANGUP_MS after the
 * transfer is reported.
 *
 * Callbacks run on the thread that called in (or on the answering thread), after the table is
 * updated and its lock released.
 * Events raised while a callback is running (the Kotlin side answers a call from inside
 * onCallState, say) are queued and delivered after that callback returns, never nested.
 */
#include <jni.h>

#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

/* CallState codes */
#define ST_RINGING 1
#define ST_CONNECTING 2
#define ST_CONNECTED 3
#define ST_DISCONNECTED 5

/* CallType codes */
#define TYPE_INCOMING 1
#define TYPE_OUTGOING 2

/* How long the remote party of an outgoing call lets it ring before answering. */
#define REMOTE_ANSWER_MS 4000
/* How long after a transfer succeeds the far end hangs up the transferred call. */
#define REMOTE_HANGUP_MS 1500

/* VoiceQuality codes */
#define QUALITY_GOOD 0

#define LOG_INFO 4
#define LOG_ERROR 1

typedef struct call {
    char *id;
    char *sip_id;
    char *remote;
    int type;
    int state;
    int on_hold;
    int in_conference;
    char dtmf[128];
    struct call *next;
} call_t;

enum event_kind {
    EV_CALL_STATE, EV_MEDIA, EV_TRANSFERRED, EV_RECORDING, EV_QUALITY,
    EV_REG_STATE, EV_PREREGISTRATION, EV_LOG, EV_CRASHLYTICS
};

typedef struct event {
    enum event_kind kind;
    char *call_id;
    int number;
    int flag;
    char *text;
    struct event *next;
} event_t;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static call_t *g_calls = NULL;
static int g_started = 0;
static int g_muted = 0;
static int g_sound_enabled = 1;
static int g_network = 1;
static int g_recording = 0;
static int g_log_level = 0;
static unsigned long g_sip_seq = 0;
static char *g_user = NULL;
static char *g_domain = NULL;

static JavaVM *g_vm = NULL;
static jobject g_listener = NULL;
static jobject g_call_listener = NULL;
static jobject g_csl_bridge = NULL;

static __thread event_t *q_head = NULL;
static __thread event_t *q_tail = NULL;
static __thread int q_draining = 0;

/* ---- helpers ---- */

static char *dup_str(const char *s) {
    return strdup(s != NULL ? s : "");
}

static char *jstr(JNIEnv *env, jstring s) {
    if (s == NULL) return dup_str("");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = dup_str(chars);
    if (chars != NULL) (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static char *format(const char *fmt, ...) {
    va_list ap, copy;
    va_start(ap, fmt);
    va_copy(copy, ap);
    int n = vsnprintf(NULL, 0, fmt, copy);
    va_end(copy);
    char *out = malloc((size_t) n + 1);
    vsnprintf(out, (size_t) n + 1, fmt, ap);
    va_end(ap);
    return out;
}

static void make_dirs(const char *path) {
    if (path == NULL || *path == '\0') return;
    char *copy = dup_str(path);
    for (char *p = copy + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            mkdir(copy, 0700);
            *p = '/';
        }
    }
    mkdir(copy, 0700);
    free(copy);
}

static void replace_global(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot != NULL) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value != NULL ? (*env)->NewGlobalRef(env, value) : NULL;
}

/* ---- call table (under the lock) ---- */

static call_t *find_call(const char *id) {
    for (call_t *c = g_calls; c != NULL; c = c->next) {
        if (strcmp(c->id, id) == 0) return c;
    }
    return NULL;
}

static call_t *add_call(const char *id, const char *remote, int type) {
    call_t *c = calloc(1, sizeof(call_t));
    c->id = dup_str(id);
    c->remote = dup_str(remote);
    c->type = type;
    c->sip_id = format("%08lx%08lx@%s", (unsigned long) time(NULL), ++g_sip_seq,
                       g_domain != NULL ? g_domain : "localhost");
    c->next = g_calls;
    g_calls = c;
    return c;
}

static void remove_call(call_t *call) {
    for (call_t **p = &g_calls; *p != NULL; p = &(*p)->next) {
        if (*p == call) {
            *p = call->next;
            free(call->id);
            free(call->sip_id);
            free(call->remote);
            free(call);
            return;
        }
    }
}

/* ---- events ---- */

static void emit(enum event_kind kind, const char *call_id, int number, int flag, const char *text) {
    event_t *e = calloc(1, sizeof(event_t));
    e->kind = kind;
    e->call_id = call_id != NULL ? dup_str(call_id) : NULL;
    e->number = number;
    e->flag = flag;
    e->text = text != NULL ? dup_str(text) : NULL;
    if (q_tail != NULL) q_tail->next = e; else q_head = e;
    q_tail = e;
}

/*
 * A debug line for the client log, sent when the configured level lets it through. Errors also
 * go to the crash log.
 */
static void emit_log(int level, const char *fmt, ...) {
    if (level > g_log_level && level != LOG_ERROR) return;
    va_list ap, copy;
    va_start(ap, fmt);
    va_copy(copy, ap);
    int n = vsnprintf(NULL, 0, fmt, copy);
    va_end(copy);
    char *text = malloc((size_t) n + 1);
    vsnprintf(text, (size_t) n + 1, fmt, ap);
    va_end(ap);
    if (level <= g_log_level) emit(EV_LOG, NULL, level, 0, text);
    if (level == LOG_ERROR) emit(EV_CRASHLYTICS, NULL, 0, 0, text);
    free(text);
}

static void set_state(call_t *call, int state) {
    call->state = state;
    emit(EV_CALL_STATE, call->id, state, 0, NULL);
    emit_log(LOG_INFO, "CallManager: call %s (%s) state %d", call->id, call->sip_id, state);
}

/* The media comes up (active, not held) as the call is answered, then the call is connected. */
static void connect_call(call_t *call) {
    call->on_hold = 0;
    emit(EV_MEDIA, call->id, 0, 0, NULL);
    set_state(call, ST_CONNECTED);
    emit(EV_QUALITY, call->id, QUALITY_GOOD, 0, NULL);
    if (g_recording) emit(EV_RECORDING, call->id, 0, 1, NULL);
}

/* Ends the call and drops it from the table. */
static void end_call(call_t *call) {
    if (g_recording && call->state == ST_CONNECTED) emit(EV_RECORDING, call->id, 0, 0, NULL);
    set_state(call, ST_DISCONNECTED);
    remove_call(call);
}

static void free_event(event_t *e) {
    free(e->call_id);
    free(e->text);
    free(e);
}

static jobject local_ref(JNIEnv *env, jobject global) {
    pthread_mutex_lock(&g_lock);
    jobject ref = global != NULL ? (*env)->NewLocalRef(env, global) : NULL;
    pthread_mutex_unlock(&g_lock);
    return ref;
}

static void call_void(JNIEnv *env, jobject target, const char *name, const char *sig, ...) {
    if (target == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, target, id, ap);
    va_end(ap);
}

static void deliver(JNIEnv *env, event_t *e) {
    jobject target;
    switch (e->kind) {
        case EV_REG_STATE:
        case EV_PREREGISTRATION:
            target = local_ref(env, g_listener);
            break;
        case EV_LOG:
        case EV_CRASHLYTICS:
            target = local_ref(env, g_csl_bridge);
            break;
        default:
            target = local_ref(env, g_call_listener);
    }
    if (target == NULL) return;
    jstring id = e->call_id != NULL ? (*env)->NewStringUTF(env, e->call_id) : NULL;
    jstring text = e->text != NULL && e->kind != EV_LOG ? (*env)->NewStringUTF(env, e->text) : NULL;
    switch (e->kind) {
        case EV_CALL_STATE:
            call_void(env, target, "onCallState", "(Ljava/lang/String;I)V", id, (jint) e->number);
            break;
        case EV_MEDIA:
            call_void(env, target, "onMediaState", "(Ljava/lang/String;Z)V", id, (jboolean) e->flag);
            break;
        case EV_TRANSFERRED:
            call_void(env, target, "onCallTransferred", "(Ljava/lang/String;ZLjava/lang/String;)V",
                      id, (jboolean) e->flag, text);
            break;
        case EV_RECORDING:
            call_void(env, target, "onCallRecordingState", "(Ljava/lang/String;Z)V", id, (jboolean) e->flag);
            break;
        case EV_QUALITY:
            call_void(env, target, "onCallVoiceQuality", "(Ljava/lang/String;I)V", id, (jint) e->number);
            break;
        case EV_REG_STATE:
            call_void(env, target, "onRegState", "(ZILjava/lang/String;)V",
                      (jboolean) e->flag, (jint) e->number, text);
            break;
        case EV_PREREGISTRATION:
            call_void(env, target, "onPreregistrationDone", "(Z)V", (jboolean) e->flag);
            break;
        case EV_LOG:
            /* The text's address is valid for the length of the call. */
            call_void(env, target, "addDebugLogNative", "(IJ)V", (jint) e->number,
                      (jlong) (intptr_t) e->text);
            break;
        case EV_CRASHLYTICS:
            call_void(env, target, "addCrashlyticsLog", "(Ljava/lang/String;)V", text);
            break;
    }
    if (id != NULL) (*env)->DeleteLocalRef(env, id);
    if (text != NULL) (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, target);
}

/*
 * Delivers the queued events in order. A call into the library from inside a callback only
 * queues its events; the outermost call delivers them. An exception thrown by a callback stops
 * the delivery and is left for the Java caller.
 */
static void drain(JNIEnv *env) {
    if (q_draining) return;
    q_draining = 1;
    while (q_head != NULL) {
        event_t *e = q_head;
        q_head = e->next;
        if (q_head == NULL) q_tail = NULL;
        if (!(*env)->ExceptionCheck(env)) deliver(env, e);
        free_event(e);
    }
    q_draining = 0;
}

/* ---- JNI ---- */

#define JNI_FN(name) Java_com_dortevik_callmanager_CallManagerNativeWrapper_##name

JNIEXPORT jboolean JNICALL JNI_FN(initNative)(JNIEnv *env, jobject thiz,
        jstring sip_user, jstring sip_password, jstring sip_server, jstring sip_realm,
        jstring sip_domain, jstring display_name, jstring user_agent, jstring workable_dir,
        jfloat tx_level, jstring international_prefix, jstring country_code,
        jstring anonymous_prefix, jobject nameservers, jobject stun_servers,
        jboolean recording_enabled, jboolean disable_transport_security, jint log_level,
        jobject listener, jobject call_listener, jobject csl_bridge) {
    (void) thiz; (void) sip_password; (void) sip_realm; (void) display_name; (void) user_agent;
    (void) tx_level; (void) international_prefix; (void) country_code; (void) anonymous_prefix;
    (void) disable_transport_security;
    char *user = jstr(env, sip_user);
    char *server = jstr(env, sip_server);
    char *domain = jstr(env, sip_domain);
    char *dir = jstr(env, workable_dir);
    if (*user == '\0' || *server == '\0' || listener == NULL || call_listener == NULL) {
        free(user); free(server); free(domain); free(dir);
        return JNI_FALSE;
    }
    make_dirs(dir);

    jint dns_count = 0, stun_count = 0;
    jclass list_cls = (*env)->FindClass(env, "java/util/List");
    jmethodID size = (*env)->GetMethodID(env, list_cls, "size", "()I");
    if (nameservers != NULL) dns_count = (*env)->CallIntMethod(env, nameservers, size);
    if (stun_servers != NULL) stun_count = (*env)->CallIntMethod(env, stun_servers, size);
    (*env)->DeleteLocalRef(env, list_cls);

    pthread_mutex_lock(&g_lock);
    while (g_calls != NULL) remove_call(g_calls);
    replace_global(env, &g_listener, listener);
    replace_global(env, &g_call_listener, call_listener);
    replace_global(env, &g_csl_bridge, csl_bridge);
    free(g_user);
    free(g_domain);
    g_user = user;
    g_domain = *domain ? domain : dup_str(server);
    if (g_domain != domain) free(domain);
    g_recording = recording_enabled ? 1 : 0;
    g_log_level = log_level;
    g_muted = 0;
    g_started = 1;
    emit_log(LOG_INFO, "CallManager: started for %s at %s (%d name servers, %d STUN servers)",
             g_user, server, (int) dns_count, (int) stun_count);
    pthread_mutex_unlock(&g_lock);
    free(server);
    free(dir);
    /* Only the start line goes out here: the Kotlin side keeps its listeners after this
       returns. */
    drain(env);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL JNI_FN(releaseNative)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    while (g_calls != NULL) end_call(g_calls);
    emit_log(LOG_INFO, "CallManager: released");
    pthread_mutex_unlock(&g_lock);
    drain(env);
    pthread_mutex_lock(&g_lock);
    g_started = 0;
    replace_global(env, &g_listener, NULL);
    replace_global(env, &g_call_listener, NULL);
    replace_global(env, &g_csl_bridge, NULL);
    pthread_mutex_unlock(&g_lock);
}

/* Registers when the network is up and reports it. */
JNIEXPORT jboolean JNICALL JNI_FN(startPreregistration)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    int ok = g_started && g_network;
    if (g_started) {
        emit(EV_REG_STATE, NULL, ok ? 200 : 503, ok, ok ? "OK" : "Network unavailable");
        emit(EV_PREREGISTRATION, NULL, 0, ok, NULL);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_FN(isStarted)(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&g_lock);
    int started = g_started;
    pthread_mutex_unlock(&g_lock);
    return started ? JNI_TRUE : JNI_FALSE;
}

/* The pushed call rings until it is answered or declined. */
JNIEXPORT jboolean JNICALL JNI_FN(handlePush)(JNIEnv *env, jobject thiz, jstring from_number,
                                              jstring call_id, jstring token_proxy) {
    (void) thiz;
    char *from = jstr(env, from_number);
    char *id = jstr(env, call_id);
    char *proxy = jstr(env, token_proxy);
    pthread_mutex_lock(&g_lock);
    int ok = g_started && g_network && *id != '\0' && find_call(id) == NULL;
    if (ok) {
        call_t *call = add_call(id, from, TYPE_INCOMING);
        emit_log(LOG_INFO, "CallManager: incoming call %s from %s via %s", id, from, proxy);
        set_state(call, ST_RINGING);
    } else {
        emit_log(LOG_ERROR, "CallManager: cannot take pushed call %s", id);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(from); free(id); free(proxy);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* What the far end does to a call later, on a thread of the stand-in's own. */
enum remote_act { REMOTE_ANSWER, REMOTE_HANGUP };

typedef struct remote_job {
    char *id;
    enum remote_act act;
    int delay_ms;
} remote_job_t;

/*
 * After the job's delay: the remote party answers the call if it still rings, or hangs up a call
 * still in the table. Runs attached to the JVM for the callbacks.
 */
static void *remote_party(void *arg) {
    remote_job_t *job = arg;
    struct timespec wait = {job->delay_ms / 1000, (job->delay_ms % 1000) * 1000000L};
    nanosleep(&wait, NULL);
    JNIEnv *env = NULL;
    if (g_vm != NULL && (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) == JNI_OK) {
        pthread_mutex_lock(&g_lock);
        call_t *call = g_started ? find_call(job->id) : NULL;
        if (call != NULL && job->act == REMOTE_ANSWER && call->state == ST_RINGING) {
            emit_log(LOG_INFO, "CallManager: call %s answered by the remote party", job->id);
            connect_call(call);
        } else if (call != NULL && job->act == REMOTE_HANGUP) {
            emit_log(LOG_INFO, "CallManager: call %s hung up by the remote party", job->id);
            end_call(call);
        }
        pthread_mutex_unlock(&g_lock);
        drain(env);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*g_vm)->DetachCurrentThread(g_vm);
    }
    free(job->id);
    free(job);
    return NULL;
}

/* Has the far end act on the call later; returns 0 when no thread could be started. */
static int remote_later(const char *id, enum remote_act act, int delay_ms) {
    remote_job_t *job = malloc(sizeof(remote_job_t));
    job->id = dup_str(id);
    job->act = act;
    job->delay_ms = delay_ms;
    pthread_t thread;
    if (pthread_create(&thread, NULL, remote_party, job) != 0) {
        free(job->id);
        free(job);
        return 0;
    }
    pthread_detach(thread);
    return 1;
}

/* The outgoing call is placed and rings (CONNECTING, RINGING); the remote party answers later. */
JNIEXPORT jboolean JNICALL JNI_FN(makeCall)(JNIEnv *env, jobject thiz, jstring number, jstring call_id) {
    (void) thiz;
    char *to = jstr(env, number);
    char *id = jstr(env, call_id);
    if (g_vm == NULL) (*env)->GetJavaVM(env, &g_vm);
    pthread_mutex_lock(&g_lock);
    int ok = g_started && g_network && *to != '\0' && *id != '\0' && find_call(id) == NULL;
    if (ok) {
        call_t *call = add_call(id, to, TYPE_OUTGOING);
        emit_log(LOG_INFO, "CallManager: outgoing call %s to %s", id, to);
        set_state(call, ST_CONNECTING);
        set_state(call, ST_RINGING);
        if (!remote_later(id, REMOTE_ANSWER, REMOTE_ANSWER_MS)) connect_call(call);
    } else {
        emit_log(LOG_ERROR, "CallManager: cannot place call %s to %s", id, to);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(to); free(id);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL JNI_FN(hangup)(JNIEnv *env, jobject thiz, jstring call_id) {
    (void) thiz;
    char *id = jstr(env, call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    if (call != NULL) end_call(call);
    else emit_log(LOG_ERROR, "CallManager: hangup of unknown call %s", id);
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id);
}

JNIEXPORT void JNICALL JNI_FN(decline)(JNIEnv *env, jobject thiz, jstring call_id) {
    (void) thiz;
    char *id = jstr(env, call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    if (call != NULL) {
        emit_log(LOG_INFO, "CallManager: call %s declined", id);
        end_call(call);
    } else {
        emit_log(LOG_ERROR, "CallManager: decline of unknown call %s", id);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id);
}

/* Only a ringing incoming call can be answered. */
JNIEXPORT void JNICALL JNI_FN(answerCall)(JNIEnv *env, jobject thiz, jstring call_id) {
    (void) thiz;
    char *id = jstr(env, call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    if (call != NULL && call->type == TYPE_INCOMING && call->state == ST_RINGING) {
        set_state(call, ST_CONNECTING);
        connect_call(call);
    } else {
        emit_log(LOG_ERROR, "CallManager: call %s cannot be answered", id);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id);
}

JNIEXPORT jstring JNICALL JNI_FN(getSipCallId)(JNIEnv *env, jobject thiz, jstring call_id) {
    (void) thiz;
    char *id = jstr(env, call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    char *sip_id = dup_str(call != NULL ? call->sip_id : "");
    pthread_mutex_unlock(&g_lock);
    jstring result = (*env)->NewStringUTF(env, sip_id);
    free(sip_id);
    free(id);
    return result;
}

static void set_hold(JNIEnv *env, jstring call_id, int hold) {
    char *id = jstr(env, call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    if (call != NULL && call->state == ST_CONNECTED && call->on_hold != hold) {
        call->on_hold = hold;
        emit(EV_MEDIA, call->id, 0, hold, NULL);
        emit_log(LOG_INFO, "CallManager: call %s %s", id, hold ? "held" : "resumed");
    } else {
        emit_log(LOG_ERROR, "CallManager: cannot %s call %s", hold ? "hold" : "resume", id);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id);
}

JNIEXPORT void JNICALL JNI_FN(hold)(JNIEnv *env, jobject thiz, jstring call_id) {
    (void) thiz;
    set_hold(env, call_id, 1);
}

JNIEXPORT void JNICALL JNI_FN(unhold)(JNIEnv *env, jobject thiz, jstring call_id) {
    (void) thiz;
    set_hold(env, call_id, 0);
}

/* Blind transfer of a connected call; the far end hangs the call up soon after it is transferred. */
JNIEXPORT void JNICALL JNI_FN(transfer)(JNIEnv *env, jobject thiz, jstring call_id, jstring number) {
    (void) thiz;
    char *id = jstr(env, call_id);
    char *to = jstr(env, number);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    if (call == NULL || call->state != ST_CONNECTED) {
        emit(EV_TRANSFERRED, id, 0, 0, "Call not connected");
    } else if (*to == '\0') {
        emit(EV_TRANSFERRED, id, 0, 0, "Invalid number");
    } else {
        emit_log(LOG_INFO, "CallManager: call %s transferred to %s", id, to);
        emit(EV_TRANSFERRED, id, 0, 1, to);
        if (!remote_later(id, REMOTE_HANGUP, REMOTE_HANGUP_MS)) end_call(call);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id); free(to);
}

/* Joins the two parties of two connected calls; both calls are hung up soon after. */
JNIEXPORT void JNICALL JNI_FN(transferCallAttended)(JNIEnv *env, jobject thiz, jstring call_id,
                                                    jstring dst_call_id) {
    (void) thiz;
    char *id = jstr(env, call_id);
    char *dst_id = jstr(env, dst_call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    call_t *dst = find_call(dst_id);
    if (call == NULL || dst == NULL || call == dst
            || call->state != ST_CONNECTED || dst->state != ST_CONNECTED) {
        emit(EV_TRANSFERRED, id, 0, 0, "Calls not connected");
    } else {
        emit_log(LOG_INFO, "CallManager: call %s transferred to call %s", id, dst_id);
        emit(EV_TRANSFERRED, id, 0, 1, dst->remote);
        if (!remote_later(id, REMOTE_HANGUP, REMOTE_HANGUP_MS)) end_call(call);
        if (!remote_later(dst_id, REMOTE_HANGUP, REMOTE_HANGUP_MS)) end_call(dst);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id); free(dst_id);
}

/* Puts two connected calls in one conference: neither stays on hold. */
JNIEXPORT void JNICALL JNI_FN(mergeCall)(JNIEnv *env, jobject thiz, jstring call_id, jstring dst_call_id) {
    (void) thiz;
    char *id = jstr(env, call_id);
    char *dst_id = jstr(env, dst_call_id);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    call_t *dst = find_call(dst_id);
    if (call != NULL && dst != NULL && call != dst
            && call->state == ST_CONNECTED && dst->state == ST_CONNECTED) {
        call_t *both[2] = {call, dst};
        for (int i = 0; i < 2; i++) {
            both[i]->in_conference = 1;
            if (both[i]->on_hold) {
                both[i]->on_hold = 0;
                emit(EV_MEDIA, both[i]->id, 0, 0, NULL);
            }
        }
        emit_log(LOG_INFO, "CallManager: calls %s and %s merged", id, dst_id);
    } else {
        emit_log(LOG_ERROR, "CallManager: cannot merge calls %s and %s", id, dst_id);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id); free(dst_id);
}

static void set_mute(JNIEnv *env, int muted) {
    pthread_mutex_lock(&g_lock);
    g_muted = muted;
    emit_log(LOG_INFO, "CallManager: microphone %s", muted ? "muted" : "unmuted");
    pthread_mutex_unlock(&g_lock);
    drain(env);
}

JNIEXPORT void JNICALL JNI_FN(mute)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    set_mute(env, 1);
}

JNIEXPORT void JNICALL JNI_FN(unmute)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    set_mute(env, 0);
}

/* Digits go to a connected call; they are kept with the call. */
JNIEXPORT void JNICALL JNI_FN(sendDtmf)(JNIEnv *env, jobject thiz, jstring call_id, jstring dtmf) {
    (void) thiz;
    char *id = jstr(env, call_id);
    char *digits = jstr(env, dtmf);
    pthread_mutex_lock(&g_lock);
    call_t *call = find_call(id);
    if (call != NULL && call->state == ST_CONNECTED) {
        size_t used = strlen(call->dtmf);
        snprintf(call->dtmf + used, sizeof call->dtmf - used, "%s", digits);
        emit_log(LOG_INFO, "CallManager: DTMF %s on call %s", digits, id);
    } else {
        emit_log(LOG_ERROR, "CallManager: DTMF %s for call %s that is not connected", digits, id);
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
    free(id); free(digits);
}

JNIEXPORT void JNICALL JNI_FN(setSoundDeviceEnabled)(JNIEnv *env, jobject thiz, jboolean enabled) {
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    g_sound_enabled = enabled ? 1 : 0;
    emit_log(LOG_INFO, "CallManager: sound device %s", g_sound_enabled ? "on" : "off");
    pthread_mutex_unlock(&g_lock);
    drain(env);
}

/* A started manager registers again when the network comes back and loses it when it goes. */
JNIEXPORT void JNICALL JNI_FN(networkChanged)(JNIEnv *env, jobject thiz, jboolean available) {
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    int changed = g_network != (available ? 1 : 0);
    g_network = available ? 1 : 0;
    if (g_started && changed) {
        emit(EV_REG_STATE, NULL, g_network ? 200 : 503, g_network,
             g_network ? "OK" : "Network unavailable");
    }
    pthread_mutex_unlock(&g_lock);
    drain(env);
}

/* Static in the outer class (@JvmStatic in the companion). */
JNIEXPORT jboolean JNICALL JNI_FN(isDebugBuild)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return JNI_FALSE;
}
