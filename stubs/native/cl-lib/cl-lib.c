/*
 * Stand-in for the native client-logging library (libcl-lib.so) that
 * com.dortevik.jcc.SharedLibraryLoader loads and com.dortevik.jcc.JniCLWrapper binds to.
 *
 * Plain C over JNI, no network. It keeps:
 *  - event records (one line each: time, number, event, details) in memory, written to the
 *    config's dbFilePath on flush, when enough are waiting, and before they are read;
 *  - debug messages in the config's logFilePath, filtered by the log level (0 disables,
 *    6 logs everything; level 1 messages are mandatory and always written);
 *  - the user data and the CLConfig object itself, whose fields it reads by name.
 * An upload copies the records into <clFolderPath>/uploads/ and reports through the
 * UploaderListener; JniCLWrapper.uploaded(true) then drops the uploaded records and tells the
 * IClientLoggerListener. UI views and events are reported to that listener by the names of the
 * CLTypes constants whose codes arrive here.
 *
 * Text handed over as a native address (logDebugMsgNative*, logCustomEvent) must be a
 * NUL-terminated UTF-8 string owned by the caller; it is copied during the call and never freed
 * here.
 */
#include <jni.h>

#include <errno.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define CL_VERSION "1.0.0-standin"
#define PKG "com/dortevik/jcc/"
#define MAX_PENDING 64
#define MAX_DB_SIZE (4L * 1024L * 1024L)
#define LEVEL_MANDATORY 1
#define LEVEL_EVERYTHING 6

typedef struct {
    char *line;
} record_t;

static pthread_mutex_t g_lock;
static pthread_once_t g_once = PTHREAD_ONCE_INIT;

static int g_initialized = 0;
static int g_log_level = 0;
static int g_file_logging = 1;
static long g_seq = 0;

static char *g_log_file_path = NULL;
static char *g_db_file_path = NULL;
static char *g_cl_folder = NULL;
static char *g_user = NULL;
static char *g_ext = NULL;
static char *g_dev_id = NULL;
static char *g_app_locale = NULL;
static char *g_sys_locale = NULL;

static record_t *g_pending = NULL;
static int g_pending_count = 0;
static int g_pending_cap = 0;
static FILE *g_debug_file = NULL;

/* Records that an upload copied out, dropped once uploaded(true) arrives. */
static long g_uploaded_bytes = -1;

static jobject g_config = NULL;
static jobject g_uploader = NULL;
static jobject g_listener = NULL;
static jclass g_cls_screen = NULL;
static jclass g_cls_category = NULL;
static jclass g_cls_action = NULL;
static jclass g_cls_label = NULL;

static void init_lock(void) {
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&g_lock, &attr);
    pthread_mutexattr_destroy(&attr);
}

static void lock(void) {
    pthread_once(&g_once, init_lock);
    pthread_mutex_lock(&g_lock);
}

static void unlock(void) {
    pthread_mutex_unlock(&g_lock);
}

/* ---- small helpers ---- */

static char *dup_str(const char *s) {
    return strdup(s != NULL ? s : "");
}

static void set_str(char **dst, const char *value) {
    free(*dst);
    *dst = value != NULL ? strdup(value) : NULL;
}

/* Copy of a Java string as UTF-8 ("" for null). The caller frees it. */
static char *jstr(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return dup_str("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        return dup_str("");
    }
    char *copy = dup_str(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* Copy of a byte array as text. The caller frees it. */
static char *jbytes(JNIEnv *env, jbyteArray bytes) {
    if (bytes == NULL) {
        return dup_str("");
    }
    jsize len = (*env)->GetArrayLength(env, bytes);
    char *text = malloc((size_t) len + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) text);
    text[len] = '\0';
    return text;
}

/* Tabs and line breaks would break the one-line records, so they are escaped. */
static char *escape(const char *s) {
    size_t len = strlen(s);
    char *out = malloc(len * 2 + 1);
    char *p = out;
    for (; *s; s++) {
        switch (*s) {
            case '\n': *p++ = '\\'; *p++ = 'n'; break;
            case '\r': *p++ = '\\'; *p++ = 'r'; break;
            case '\t': *p++ = '\\'; *p++ = 't'; break;
            case '\\': *p++ = '\\'; *p++ = '\\'; break;
            default: *p++ = *s;
        }
    }
    *p = '\0';
    return out;
}

static void now_text(char *buf, size_t size) {
    struct timeval tv;
    struct tm tm;
    gettimeofday(&tv, NULL);
    gmtime_r(&tv.tv_sec, &tm);
    size_t n = strftime(buf, size, "%Y-%m-%dT%H:%M:%S", &tm);
    snprintf(buf + n, size - n, ".%03ldZ", (long) (tv.tv_usec / 1000));
}

static char *vformat(const char *fmt, va_list ap) {
    va_list copy;
    va_copy(copy, ap);
    int n = vsnprintf(NULL, 0, fmt, copy);
    va_end(copy);
    char *out = malloc((size_t) n + 1);
    vsnprintf(out, (size_t) n + 1, fmt, ap);
    return out;
}

static char *format(const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    char *out = vformat(fmt, ap);
    va_end(ap);
    return out;
}

static void make_dirs(const char *path) {
    if (path == NULL || *path == '\0') {
        return;
    }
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

static void make_parent_dirs(const char *file) {
    char *copy = dup_str(file);
    char *slash = strrchr(copy, '/');
    if (slash != NULL && slash != copy) {
        *slash = '\0';
        make_dirs(copy);
    }
    free(copy);
}

static long file_size(const char *path) {
    struct stat st;
    if (path == NULL || stat(path, &st) != 0) {
        return 0;
    }
    return (long) st.st_size;
}

static void truncate_file(const char *path) {
    if (path == NULL) {
        return;
    }
    FILE *f = fopen(path, "w");
    if (f != NULL) {
        fclose(f);
    }
}

/* ---- records (under the lock) ---- */

static void write_pending_locked(void) {
    if (g_pending_count == 0 || g_db_file_path == NULL) {
        return;
    }
    FILE *f = fopen(g_db_file_path, "a");
    if (f == NULL) {
        return;
    }
    for (int i = 0; i < g_pending_count; i++) {
        fputs(g_pending[i].line, f);
        fputc('\n', f);
        free(g_pending[i].line);
    }
    fclose(f);
    g_pending_count = 0;
}

static void flush_locked(void) {
    write_pending_locked();
    if (g_debug_file != NULL) {
        fflush(g_debug_file);
    }
}

/* Adds one record; details is printf-style text. Returns 0, or -1 before initCL. */
static int record(const char *event, const char *fmt, ...) {
    lock();
    if (!g_initialized) {
        unlock();
        return -1;
    }
    va_list ap;
    va_start(ap, fmt);
    char *details = vformat(fmt, ap);
    va_end(ap);
    char *safe = escape(details);
    char when[40];
    now_text(when, sizeof when);
    if (g_pending_count == g_pending_cap) {
        g_pending_cap = g_pending_cap ? g_pending_cap * 2 : MAX_PENDING;
        g_pending = realloc(g_pending, sizeof(record_t) * (size_t) g_pending_cap);
    }
    g_pending[g_pending_count++].line = format("%s\t%ld\t%s\t%s", when, ++g_seq, event, safe);
    free(safe);
    free(details);
    if (g_pending_count >= MAX_PENDING) {
        write_pending_locked();
    }
    unlock();
    return 0;
}

static int level_allowed(int level) {
    if (level <= 0) {
        return 0;
    }
    return level == LEVEL_MANDATORY || level <= g_log_level;
}

/* Writes a debug message to the debug log file if its level passes. */
static void debug_line(int level, const char *text, int sync) {
    lock();
    if (g_initialized && g_file_logging && level_allowed(level)) {
        if (g_debug_file == NULL && g_log_file_path != NULL) {
            make_parent_dirs(g_log_file_path);
            g_debug_file = fopen(g_log_file_path, "a");
        }
        if (g_debug_file != NULL) {
            char when[40];
            now_text(when, sizeof when);
            fprintf(g_debug_file, "%s [%d] %s\n", when, level, text);
            if (sync) {
                fflush(g_debug_file);
                fsync(fileno(g_debug_file));
            }
        }
    }
    unlock();
}

static void close_debug_file_locked(void) {
    if (g_debug_file != NULL) {
        fclose(g_debug_file);
        g_debug_file = NULL;
    }
}

/* Drops the oldest records so that the records file stays under MAX_DB_SIZE. */
static void trim_db_locked(void) {
    long size = file_size(g_db_file_path);
    if (size <= MAX_DB_SIZE) {
        return;
    }
    FILE *f = fopen(g_db_file_path, "r");
    if (f == NULL) {
        return;
    }
    long keep = MAX_DB_SIZE / 2;
    fseek(f, size - keep, SEEK_SET);
    int c;
    while ((c = fgetc(f)) != EOF && c != '\n') {
        keep--;
    }
    char *buf = malloc((size_t) keep + 1);
    size_t n = fread(buf, 1, (size_t) keep, f);
    fclose(f);
    f = fopen(g_db_file_path, "w");
    if (f != NULL) {
        fwrite(buf, 1, n, f);
        fclose(f);
    }
    free(buf);
}

/* ---- Java helpers ---- */

static jstring new_jstring(JNIEnv *env, const char *s) {
    return s != NULL ? (*env)->NewStringUTF(env, s) : NULL;
}

static char *string_field(JNIEnv *env, jobject obj, const char *name) {
    if (obj == NULL) {
        return dup_str("");
    }
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return dup_str("");
    }
    jstring value = (jstring) (*env)->GetObjectField(env, obj, id);
    char *text = jstr(env, value);
    if (value != NULL) {
        (*env)->DeleteLocalRef(env, value);
    }
    return text;
}

static jint int_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "I");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetIntField(env, obj, id);
}

static jboolean bool_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "Z");
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return (*env)->GetBooleanField(env, obj, id);
}

/* name() of an enum constant, or "" for null. The caller frees it. */
static char *enum_name(JNIEnv *env, jobject constant) {
    if (constant == NULL) {
        return dup_str("");
    }
    jclass enum_cls = (*env)->FindClass(env, "java/lang/Enum");
    jmethodID name = (*env)->GetMethodID(env, enum_cls, "name", "()Ljava/lang/String;");
    jstring s = (jstring) (*env)->CallObjectMethod(env, constant, name);
    (*env)->DeleteLocalRef(env, enum_cls);
    char *text = jstr(env, s);
    if (s != NULL) {
        (*env)->DeleteLocalRef(env, s);
    }
    return text;
}

/* Name of the constant of a CLTypes enum whose getValue() is value; NULL when none is. */
static char *enum_name_by_value(JNIEnv *env, jclass cls, int value) {
    if (cls == NULL) {
        return NULL;
    }
    jclass class_cls = (*env)->FindClass(env, "java/lang/Class");
    jmethodID constants = (*env)->GetMethodID(env, class_cls, "getEnumConstants", "()[Ljava/lang/Object;");
    (*env)->DeleteLocalRef(env, class_cls);
    jmethodID get_value = (*env)->GetMethodID(env, cls, "getValue", "()I");
    if (constants == NULL || get_value == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobjectArray all = (jobjectArray) (*env)->CallObjectMethod(env, cls, constants);
    char *result = NULL;
    jsize n = all != NULL ? (*env)->GetArrayLength(env, all) : 0;
    for (jsize i = 0; i < n && result == NULL; i++) {
        jobject constant = (*env)->GetObjectArrayElement(env, all, i);
        if ((*env)->CallIntMethod(env, constant, get_value) == value) {
            result = enum_name(env, constant);
        }
        (*env)->DeleteLocalRef(env, constant);
    }
    if (all != NULL) {
        (*env)->DeleteLocalRef(env, all);
    }
    return result;
}

static jclass global_class(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    if (local == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass global = (jclass) (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return global;
}

/* The CLTypes enum of screens: the nested class whose simple name ends in "Screen". */
static jclass screen_class(JNIEnv *env) {
    jclass types = (*env)->FindClass(env, PKG "types/CLTypes");
    if (types == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass class_cls = (*env)->FindClass(env, "java/lang/Class");
    jmethodID nested = (*env)->GetMethodID(env, class_cls, "getDeclaredClasses", "()[Ljava/lang/Class;");
    jmethodID simple = (*env)->GetMethodID(env, class_cls, "getSimpleName", "()Ljava/lang/String;");
    jobjectArray all = (jobjectArray) (*env)->CallObjectMethod(env, types, nested);
    jclass found = NULL;
    jsize n = all != NULL ? (*env)->GetArrayLength(env, all) : 0;
    for (jsize i = 0; i < n && found == NULL; i++) {
        jclass cls = (jclass) (*env)->GetObjectArrayElement(env, all, i);
        jstring name = (jstring) (*env)->CallObjectMethod(env, cls, simple);
        char *text = jstr(env, name);
        size_t len = strlen(text);
        if (len >= 6 && strcmp(text + len - 6, "Screen") == 0) {
            found = (jclass) (*env)->NewGlobalRef(env, cls);
        }
        free(text);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, cls);
    }
    if (all != NULL) (*env)->DeleteLocalRef(env, all);
    (*env)->DeleteLocalRef(env, class_cls);
    (*env)->DeleteLocalRef(env, types);
    return found;
}

static void replace_global(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot != NULL) {
        (*env)->DeleteGlobalRef(env, *slot);
    }
    *slot = value != NULL ? (*env)->NewGlobalRef(env, value) : NULL;
}

/* Calls a void method of the listener or uploader; an exception it throws stays pending. */
static void call_void(JNIEnv *env, jobject target, const char *name, const char *sig, ...) {
    if (target == NULL || (*env)->ExceptionCheck(env)) {
        return;
    }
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

static jobject listener_ref(JNIEnv *env, jobject *slot) {
    lock();
    jobject ref = *slot != NULL ? (*env)->NewLocalRef(env, *slot) : NULL;
    unlock();
    return ref;
}

static void throw_runtime(JNIEnv *env, const char *message) {
    jclass cls = (*env)->FindClass(env, "java/lang/RuntimeException");
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

#define JNI_FN(name) Java_com_dortevik_jcc_JniCLWrapper_##name

/* ---- set-up ---- */

JNIEXPORT jint JNICALL JNI_FN(initCL)(JNIEnv *env, jclass cls, jobject config,
                                      jobject uploader, jobject listener) {
    (void) cls;
    if (config == NULL) {
        throw_runtime(env, "initCL: config is null");
        return -1;
    }
    char *log_file = string_field(env, config, "logFilePath");
    char *db_file = string_field(env, config, "dbFilePath");
    char *folder = string_field(env, config, "clFolderPath");
    char *app_locale = string_field(env, config, "appLocale");
    char *sys_locale = string_field(env, config, "sysLocale");
    char *dev_id = string_field(env, config, "devId");
    char *login = string_field(env, config, "login");
    char *ext = string_field(env, config, "ext");
    jint level = int_field(env, config, "logLevel");
    jboolean clear_debug = bool_field(env, config, "shouldClearDebugLogFile");

    lock();
    replace_global(env, &g_config, config);
    replace_global(env, &g_uploader, uploader);
    replace_global(env, &g_listener, listener);
    if (g_cls_screen == NULL) {
        g_cls_screen = screen_class(env);
        g_cls_category = global_class(env, PKG "types/CLTypes$GaCategory");
        g_cls_action = global_class(env, PKG "types/CLTypes$GaAction");
        g_cls_label = global_class(env, PKG "types/CLTypes$GaLabel");
    }
    close_debug_file_locked();
    write_pending_locked();
    if (*folder == '\0') {
        /* Without a folder the files sit beside the records file. */
        free(folder);
        folder = dup_str(db_file);
        char *slash = strrchr(folder, '/');
        if (slash != NULL) *slash = '\0'; else folder[0] = '\0';
    }
    if (*db_file == '\0' && *folder != '\0') {
        free(db_file);
        db_file = format("%s/cl_records.db", folder);
    }
    if (*log_file == '\0' && *folder != '\0') {
        free(log_file);
        log_file = format("%s/cl_debug.log", folder);
    }
    set_str(&g_log_file_path, *log_file ? log_file : NULL);
    set_str(&g_db_file_path, *db_file ? db_file : NULL);
    set_str(&g_cl_folder, *folder ? folder : NULL);
    set_str(&g_app_locale, app_locale);
    set_str(&g_sys_locale, sys_locale);
    set_str(&g_dev_id, dev_id);
    set_str(&g_user, *login ? login : NULL);
    set_str(&g_ext, *ext ? ext : NULL);
    g_log_level = level;
    make_dirs(g_cl_folder);
    if (g_db_file_path != NULL) make_parent_dirs(g_db_file_path);
    if (g_log_file_path != NULL) {
        make_parent_dirs(g_log_file_path);
        if (clear_debug) truncate_file(g_log_file_path);
    }
    int ok = g_db_file_path != NULL;
    g_initialized = ok;
    unlock();

    int result = -1;
    if (ok) {
        char *app_name = string_field(env, config, "appName");
        char *app_version = string_field(env, config, "appVersion");
        char *os_name = string_field(env, config, "osName");
        char *os_version = string_field(env, config, "osVersion");
        char *hw = string_field(env, config, "hwInfo");
        char *maker = string_field(env, config, "devManufacturer");
        record("CL_INIT", "app=%s %s; os=%s %s; device=%s %s; devId=%s; level=%d; appLocale=%s; sysLocale=%s",
               app_name, app_version, os_name, os_version, maker, hw, dev_id, (int) level,
               app_locale, sys_locale);
        free(app_name); free(app_version); free(os_name); free(os_version); free(hw); free(maker);
        result = 0;
    }
    free(log_file); free(db_file); free(folder); free(app_locale); free(sys_locale);
    free(dev_id); free(login); free(ext);
    return result;
}

JNIEXPORT void JNICALL JNI_FN(flush)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    lock();
    flush_locked();
    unlock();
}

JNIEXPORT jint JNICALL JNI_FN(flushAndClearUserData)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    lock();
    int result = record("USER_DATA_CLEARED", "user=%s", g_user != NULL ? g_user : "");
    flush_locked();
    set_str(&g_user, NULL);
    set_str(&g_ext, NULL);
    unlock();
    return result;
}

JNIEXPORT void JNICALL JNI_FN(setFileLoggingEnabled)(JNIEnv *env, jclass cls, jboolean enabled) {
    (void) env; (void) cls;
    lock();
    g_file_logging = enabled ? 1 : 0;
    if (!g_file_logging) close_debug_file_locked();
    unlock();
}

JNIEXPORT jint JNICALL JNI_FN(addLocationAndMotion)(JNIEnv *env, jclass cls, jdouble latitude,
                                                    jdouble longitude, jdouble altitude,
                                                    jstring address) {
    (void) cls;
    char *a = jstr(env, address);
    int r = record("LOCATION", "lat=%.6f; lon=%.6f; alt=%.2f; address=%s", latitude, longitude, altitude, a);
    free(a);
    return r;
}

JNIEXPORT void JNICALL JNI_FN(setAppLocale)(JNIEnv *env, jclass cls, jstring locale) {
    (void) cls;
    char *l = jstr(env, locale);
    lock();
    set_str(&g_app_locale, l);
    unlock();
    record("APP_LOCALE", "locale=%s", l);
    free(l);
}

JNIEXPORT void JNICALL JNI_FN(setSysLocale)(JNIEnv *env, jclass cls, jstring locale) {
    (void) cls;
    char *l = jstr(env, locale);
    lock();
    set_str(&g_sys_locale, l);
    unlock();
    record("SYS_LOCALE", "locale=%s", l);
    free(l);
}

/* ---- system events ---- */

JNIEXPORT jint JNICALL JNI_FN(logAppStart)(JNIEnv *env, jclass cls, jobject status,
                                           jstring message, jlong id) {
    (void) cls;
    char *s = enum_name(env, status);
    char *m = jstr(env, message);
    int r = record("SYS_APP_START", "network=%s; appSize=%lld; %s", s, (long long) id, m);
    free(s); free(m);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logSystemNetChange)(JNIEnv *env, jclass cls, jobject old_status,
                                                  jobject new_status, jstring bssid) {
    (void) cls;
    char *o = enum_name(env, old_status);
    char *n = enum_name(env, new_status);
    char *b = jstr(env, bssid);
    int r = record("SYS_NET_CHANGE", "from=%s; to=%s; bssid=%s", o, n, b);
    free(o); free(n); free(b);
    return r;
}

JNIEXPORT void JNICALL JNI_FN(checkDbSizeAndCleanUpIfNeeded)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    lock();
    if (g_initialized) {
        write_pending_locked();
        trim_db_locked();
    }
    unlock();
}

JNIEXPORT jint JNICALL JNI_FN(logSystemLowMemory)(JNIEnv *env, jclass cls, jdouble app_used,
                                                  jdouble sys_free) {
    (void) env; (void) cls;
    return record("SYS_LOW_MEMORY", "appUsedMb=%.1f; sysFreeMb=%.1f", app_used, sys_free);
}

#define SIMPLE_EVENT(fn, event) \
    JNIEXPORT jint JNICALL JNI_FN(fn)(JNIEnv *env, jclass cls) { \
        (void) env; (void) cls; \
        return record(event, "%s", ""); \
    }

SIMPLE_EVENT(logSystemBackground, "SYS_BACKGROUND")
SIMPLE_EVENT(logSystemForeground, "SYS_FOREGROUND")
SIMPLE_EVENT(logSystemActive, "SYS_ACTIVE")
SIMPLE_EVENT(logSystemInactive, "SYS_INACTIVE")
SIMPLE_EVENT(logSystemAudioIntStart, "SYS_AUDIO_INTERRUPTION_START")
SIMPLE_EVENT(logSystemAudioIntStop, "SYS_AUDIO_INTERRUPTION_STOP")
SIMPLE_EVENT(logSystemAppTerminated, "SYS_APP_TERMINATED")
SIMPLE_EVENT(logCircuitSwitchEnabled, "CIRCUIT_SWITCH_ENABLED")
SIMPLE_EVENT(logCircuitSwitchDisabled, "CIRCUIT_SWITCH_DISABLED")
SIMPLE_EVENT(logCLUploadingStart, "CL_UPLOADING_START")
SIMPLE_EVENT(logRuntimeLoginStart, "RT_LOGIN_START")
SIMPLE_EVENT(logRuntimeFiveLoginAttempts, "RT_FIVE_LOGIN_ATTEMPTS")

JNIEXPORT jint JNICALL JNI_FN(logSystemAppSize)(JNIEnv *env, jclass cls, jdouble size) {
    (void) env; (void) cls;
    return record("SYS_APP_SIZE", "bytes=%.0f", size);
}

JNIEXPORT jint JNICALL JNI_FN(logSystemCrash)(JNIEnv *env, jclass cls, jstring crash,
                                              jstring thread_name, jstring exception,
                                              jdouble app_used, jboolean fatal) {
    (void) cls;
    char *c = jstr(env, crash);
    char *t = jstr(env, thread_name);
    char *e = jstr(env, exception);
    int r = record("SYS_CRASH", "fatal=%s; thread=%s; exception=%s; appUsedMb=%.1f; crash=%s",
                   fatal ? "true" : "false", t, e, app_used, c);
    free(c); free(t); free(e);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logSystemLocalNotification)(JNIEnv *env, jclass cls, jstring message) {
    (void) cls;
    char *m = jstr(env, message);
    int r = record("SYS_LOCAL_NOTIFICATION", "message=%s", m);
    free(m);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logSystemRemoteNotification)(JNIEnv *env, jclass cls, jstring title,
                                                           jstring text, jstring payload) {
    (void) cls;
    char *t = jstr(env, title);
    char *x = jstr(env, text);
    char *p = jstr(env, payload);
    int r = record("SYS_REMOTE_NOTIFICATION", "title=%s; text=%s; payload=%s", t, x, p);
    free(t); free(x); free(p);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logSystemDeviceSettingsChanged)(JNIEnv *env, jclass cls, jobject settings) {
    (void) cls;
    char *n = string_field(env, settings, "notificationSetting");
    char *c = string_field(env, settings, "readContacts");
    char *a = string_field(env, settings, "recordAudio");
    char *p = string_field(env, settings, "readPhoneState");
    char *w = string_field(env, settings, "writeExternalStorage");
    int r = record("SYS_DEVICE_SETTINGS", "notifications=%s; readContacts=%s; recordAudio=%s; readPhoneState=%s; writeExternalStorage=%s",
                   n, c, a, p, w);
    free(n); free(c); free(a); free(p); free(w);
    return r;
}

/* ---- UI ---- */

JNIEXPORT jint JNICALL JNI_FN(logUIView)(JNIEnv *env, jclass cls, jint view) {
    (void) cls;
    char *screen = enum_name_by_value(env, g_cls_screen, view);
    int r = record("UI_VIEW", "view=%d; screen=%s", (int) view, screen != NULL ? screen : "");
    jobject listener = listener_ref(env, &g_listener);
    if (r == 0 && listener != NULL && screen != NULL) {
        jstring s = new_jstring(env, screen);
        call_void(env, listener, "onScreenGA", "(Ljava/lang/String;)V", s);
        (*env)->DeleteLocalRef(env, s);
    }
    if (listener != NULL) (*env)->DeleteLocalRef(env, listener);
    free(screen);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logUIAlert)(JNIEnv *env, jclass cls, jstring text, jstring button) {
    (void) cls;
    char *t = jstr(env, text);
    char *b = jstr(env, button);
    int r = record("UI_ALERT", "text=%s; button=%s", t, b);
    free(t); free(b);
    return r;
}

static int ui_event(JNIEnv *env, int view, int button, int pad, int has_value, jlong value) {
    char *category = enum_name_by_value(env, g_cls_category, view);
    char *action = enum_name_by_value(env, g_cls_action, button);
    char *label = enum_name_by_value(env, g_cls_label, pad);
    /* The no-label constant stands for an event without a label. */
    if (label != NULL && strcmp(label, "EVENT_USER_NO_LABEL") == 0) {
        free(label);
        label = NULL;
    }
    int r;
    if (has_value) {
        r = record("UI_EVENT", "category=%s; action=%s; label=%s; value=%lld",
                   category ? category : "", action ? action : "", label ? label : "", (long long) value);
    } else {
        r = record("UI_EVENT", "category=%s; action=%s; label=%s",
                   category ? category : "", action ? action : "", label ? label : "");
    }
    jobject listener = listener_ref(env, &g_listener);
    if (r == 0 && listener != NULL) {
        jstring c = new_jstring(env, category);
        jstring a = new_jstring(env, action);
        jstring l = new_jstring(env, label);
        if (has_value) {
            jclass long_cls = (*env)->FindClass(env, "java/lang/Long");
            jmethodID value_of = (*env)->GetStaticMethodID(env, long_cls, "valueOf", "(J)Ljava/lang/Long;");
            jobject boxed = (*env)->CallStaticObjectMethod(env, long_cls, value_of, value);
            call_void(env, listener, "onEventGA",
                      "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;)V",
                      c, a, l, boxed);
            (*env)->DeleteLocalRef(env, boxed);
            (*env)->DeleteLocalRef(env, long_cls);
        } else {
            call_void(env, listener, "onEventGA",
                      "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", c, a, l);
        }
        if (c) (*env)->DeleteLocalRef(env, c);
        if (a) (*env)->DeleteLocalRef(env, a);
        if (l) (*env)->DeleteLocalRef(env, l);
    }
    if (listener != NULL) (*env)->DeleteLocalRef(env, listener);
    free(category); free(action); free(label);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logUIEvent)(JNIEnv *env, jclass cls, jint view, jint button, jint pad) {
    (void) cls;
    return ui_event(env, view, button, pad, 0, 0);
}

JNIEXPORT jint JNICALL JNI_FN(logUIEventWithValue)(JNIEnv *env, jclass cls, jint view, jint button,
                                                   jint pad, jlong rating) {
    (void) cls;
    return ui_event(env, view, button, pad, 1, rating);
}

/* ---- calls ---- */

JNIEXPORT jint JNICALL JNI_FN(logCellularCallStart)(JNIEnv *env, jclass cls, jstring digit,
                                                    jobject status, jstring bssid) {
    (void) cls;
    char *d = jstr(env, digit);
    char *s = enum_name(env, status);
    char *b = jstr(env, bssid);
    int r = record("CELLULAR_CALL_START", "number=%s; network=%s; bssid=%s", d, s, b);
    free(d); free(s); free(b);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logCLUploadingResult)(JNIEnv *env, jclass cls, jboolean success,
                                                    jstring message) {
    (void) cls;
    char *m = jstr(env, message);
    int r = record("CL_UPLOADING_RESULT", "success=%s; message=%s", success ? "true" : "false", m);
    free(m);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logNoRtpOrRtcp)(JNIEnv *env, jclass cls, jboolean has_media,
                                              jboolean has_incoming_rtp, jstring message) {
    (void) cls;
    char *m = jstr(env, message);
    int r = record("VOIP_NO_RTP_OR_RTCP", "hasMedia=%s; hasIncomingRtp=%s; message=%s",
                   has_media ? "true" : "false", has_incoming_rtp ? "true" : "false", m);
    free(m);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logCustomEvent)(JNIEnv *env, jclass cls, jlong id) {
    (void) env; (void) cls;
    const char *json = (const char *) (intptr_t) id;
    return record("CUSTOM_EVENT", "%s", json != NULL ? json : "");
}

/* ---- runtime ---- */

#define TEXT_EVENT(fn, event, key) \
    JNIEXPORT jint JNICALL JNI_FN(fn)(JNIEnv *env, jclass cls, jstring message) { \
        (void) cls; \
        char *m = jstr(env, message); \
        int r = record(event, key "=%s", m); \
        free(m); \
        return r; \
    }

TEXT_EVENT(logRuntimeError, "RT_ERROR", "message")
TEXT_EVENT(logRuntimeWarning, "RT_WARNING", "message")
TEXT_EVENT(logRuntimeLoginResult, "RT_LOGIN_RESULT", "result")

JNIEXPORT jint JNICALL JNI_FN(logRuntimeWebRequest)(JNIEnv *env, jclass cls, jstring url,
                                                    jstring app_info, jstring payload,
                                                    jstring request_info, jlong id) {
    (void) cls;
    char *u = jstr(env, url);
    char *a = jstr(env, app_info);
    char *p = jstr(env, payload);
    char *q = jstr(env, request_info);
    int r = record("RT_WEB_REQUEST", "id=%lld; url=%s; request=%s; app=%s; payload=%s",
                   (long long) id, u, q, a, p);
    free(u); free(a); free(p); free(q);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logRuntimeWebResponse)(JNIEnv *env, jclass cls, jstring url,
                                                     jstring response, jstring request_info,
                                                     jlong id) {
    (void) cls;
    char *u = jstr(env, url);
    char *s = jstr(env, response);
    char *q = jstr(env, request_info);
    int r = record("RT_WEB_RESPONSE", "id=%lld; url=%s; request=%s; response=%s",
                   (long long) id, u, q, s);
    free(u); free(s); free(q);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logRuntimeBatteryLevel)(JNIEnv *env, jclass cls, jdouble level,
                                                      jboolean charging, jstring message) {
    (void) cls;
    char *m = jstr(env, message);
    int r = record("RT_BATTERY_LEVEL", "level=%.1f; charging=%s; message=%s", level,
                   charging ? "true" : "false", m);
    free(m);
    return r;
}

/* ---- VoIP quality ---- */

JNIEXPORT jint JNICALL JNI_FN(logVoIPCallUserQuality)(JNIEnv *env, jclass cls,
        jboolean use_speaker, jboolean collect_video, jboolean video_call,
        jint jitter, jint packets_lost, jint rtt, jint rx_bitrate, jint tx_bitrate,
        jint mos, jint cdr_id_bytes, jstring call_id, jstring codec) {
    (void) cls;
    char *c = jstr(env, call_id);
    char *k = jstr(env, codec);
    int r = record("VOIP_CALL_QUALITY",
                   "callId=%s; speaker=%s; collectVideo=%s; video=%s; jitterUs=%d; packetsLost=%d; rtt=%d; rxBitrate=%d; txBitrate=%d; mos=%d; cdrIdBytes=%d; codec=%s",
                   c, use_speaker ? "true" : "false", collect_video ? "true" : "false",
                   video_call ? "true" : "false", (int) jitter, (int) packets_lost, (int) rtt,
                   (int) rx_bitrate, (int) tx_bitrate, (int) mos, (int) cdr_id_bytes, k);
    free(c); free(k);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logVoIPCallUserRating)(JNIEnv *env, jclass cls, jint rating, jstring mos_cdr) {
    (void) cls;
    char *m = jstr(env, mos_cdr);
    int r = record("VOIP_CALL_RATING", "rating=%d; call=%s", (int) rating, m);
    free(m);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logReportedIssue)(JNIEnv *env, jclass cls, jint type, jstring message) {
    (void) cls;
    char *m = jstr(env, message);
    int r = record("REPORTED_ISSUE", "type=%d; message=%s", (int) type, m);
    lock();
    flush_locked();
    unlock();
    free(m);
    return r;
}

/* ---- debug messages ---- */

JNIEXPORT void JNICALL JNI_FN(setLogLevel)(JNIEnv *env, jclass cls, jint level) {
    (void) env; (void) cls;
    lock();
    g_log_level = level;
    unlock();
    record("LOG_LEVEL", "level=%d", (int) level);
}

JNIEXPORT void JNICALL JNI_FN(logDebugMsg)(JNIEnv *env, jclass cls, jint level, jstring text) {
    (void) cls;
    char *t = jstr(env, text);
    debug_line(level, t, 0);
    free(t);
}

static void native_debug(JNIEnv *env, jint level, jstring text, jlong id, int sync) {
    char *t = jstr(env, text);
    const char *native_text = (const char *) (intptr_t) id;
    char *line = native_text != NULL ? format("%s: %s", t, native_text) : dup_str(t);
    debug_line(level, line, sync);
    free(line);
    free(t);
}

JNIEXPORT void JNICALL JNI_FN(logDebugMsgNative)(JNIEnv *env, jclass cls, jint level, jstring text, jlong id) {
    (void) cls;
    native_debug(env, level, text, id, 0);
}

JNIEXPORT void JNICALL JNI_FN(logDebugMsgNativeSync)(JNIEnv *env, jclass cls, jint level, jstring text, jlong id) {
    (void) cls;
    native_debug(env, level, text, id, 1);
}

/* ---- messaging headers ---- */

JNIEXPORT jint JNICALL JNI_FN(logMMMsgConfiguration)(JNIEnv *env, jclass cls, jbyteArray header) {
    (void) cls;
    char *h = jbytes(env, header);
    int r = record("MM_CONFIGURATION", "header=%s", h);
    free(h);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logMMMsgGetChanges)(JNIEnv *env, jclass cls, jbyteArray header, jdouble server_ts) {
    (void) cls;
    char *h = jbytes(env, header);
    int r = record("MM_GET_CHANGES", "header=%s; serverTimestamp=%.0f", h, server_ts);
    free(h);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logMMMsgRetry)(JNIEnv *env, jclass cls, jbyteArray from, jbyteArray to, jint retry) {
    (void) cls;
    char *f = jbytes(env, from);
    char *t = jbytes(env, to);
    int r = record("MM_RETRY", "from=%s; to=%s; retry=%d", f, t, (int) retry);
    free(f); free(t);
    return r;
}

JNIEXPORT jint JNICALL JNI_FN(logMMMsgProcessThreadsPayload)(JNIEnv *env, jclass cls, jbyteArray header, jint count) {
    (void) cls;
    char *h = jbytes(env, header);
    int r = record("MM_PROCESS_THREADS_PAYLOAD", "header=%s; count=%d", h, (int) count);
    free(h);
    return r;
}

/* ---- upload ---- */

static int copy_file(const char *from, const char *to, long limit) {
    FILE *in = fopen(from, "r");
    if (in == NULL) return -1;
    FILE *out = fopen(to, "w");
    if (out == NULL) {
        fclose(in);
        return -1;
    }
    char buf[8192];
    long left = limit;
    size_t n;
    while (left > 0 && (n = fread(buf, 1, left < (long) sizeof buf ? (size_t) left : sizeof buf, in)) > 0) {
        fwrite(buf, 1, n, out);
        left -= (long) n;
    }
    int ok = ferror(in) == 0 && fclose(out) == 0;
    fclose(in);
    return ok ? 0 : -1;
}

/*
 * Copies every record written so far into <clFolder>/uploads/ and reports the result to the
 * UploaderListener. The records stay until uploaded(true).
 */
JNIEXPORT void JNICALL JNI_FN(uploadAllRecords)(JNIEnv *env, jclass cls) {
    (void) cls;
    jobject uploader = listener_ref(env, &g_uploader);
    lock();
    int ready = g_initialized;
    unlock();
    if (!ready) {
        throw_runtime(env, "uploadAllRecords: logger is not initialized");
        if (uploader) (*env)->DeleteLocalRef(env, uploader);
        return;
    }
    call_void(env, uploader, "onUploadStarted", "()V");
    if ((*env)->ExceptionCheck(env)) {
        if (uploader) (*env)->DeleteLocalRef(env, uploader);
        return;
    }

    lock();
    flush_locked();
    long size = file_size(g_db_file_path);
    char *dir = format("%s/uploads", g_cl_folder != NULL ? g_cl_folder : ".");
    make_dirs(dir);
    char *target = format("%s/cl_%lld_%ld.log", dir, (long long) time(NULL), g_seq);
    int ok = copy_file(g_db_file_path, target, size) == 0;
    g_uploaded_bytes = ok ? size : -1;
    char *message = ok ? dup_str(target) : format("cannot write %s: %s", target, strerror(errno));
    unlock();

    jstring m = new_jstring(env, message);
    call_void(env, uploader, "onUploadFinished", "(ZLjava/lang/String;)V", ok ? JNI_TRUE : JNI_FALSE, m);
    if (m) (*env)->DeleteLocalRef(env, m);
    if (uploader) (*env)->DeleteLocalRef(env, uploader);
    free(message); free(target); free(dir);
}

/* Drops the records an upload copied out when it succeeded, then tells the listener. */
JNIEXPORT void JNICALL JNI_FN(uploaded)(JNIEnv *env, jclass cls, jboolean success) {
    (void) cls;
    lock();
    if (success && g_uploaded_bytes >= 0 && g_db_file_path != NULL) {
        write_pending_locked();
        long size = file_size(g_db_file_path);
        long rest = size - g_uploaded_bytes;
        char *tail = NULL;
        if (rest > 0) {
            FILE *f = fopen(g_db_file_path, "r");
            if (f != NULL) {
                tail = malloc((size_t) rest);
                fseek(f, g_uploaded_bytes, SEEK_SET);
                rest = (long) fread(tail, 1, (size_t) rest, f);
                fclose(f);
            }
        }
        FILE *f = fopen(g_db_file_path, "w");
        if (f != NULL) {
            if (tail != NULL && rest > 0) fwrite(tail, 1, (size_t) rest, f);
            fclose(f);
        }
        free(tail);
    }
    g_uploaded_bytes = -1;
    unlock();
    jobject listener = listener_ref(env, &g_listener);
    call_void(env, listener, "onLogsUploaded", "(Z)V", success);
    if (listener) (*env)->DeleteLocalRef(env, listener);
}

/* ---- process, build, user data ---- */

JNIEXPORT void JNICALL JNI_FN(terminateProcess)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    record("SYS_PROCESS_TERMINATE", "%s", "");
    lock();
    flush_locked();
    close_debug_file_locked();
    unlock();
    _exit(0);
}

JNIEXPORT jboolean JNICALL JNI_FN(isDebugBuild)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return JNI_FALSE;
}

/* Detailed logs are on while the level logs everything. */
JNIEXPORT jboolean JNICALL JNI_FN(isDetailedLogs)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    lock();
    jboolean detailed = g_log_level >= LEVEL_EVERYTHING ? JNI_TRUE : JNI_FALSE;
    unlock();
    return detailed;
}

/* The customer key and dial plan are read from the config given to initCL. */
JNIEXPORT jint JNICALL JNI_FN(setUserData)(JNIEnv *env, jclass cls, jstring username, jstring ext,
                                           jstring dev_id, jstring cl_folder) {
    (void) cls;
    char *u = jstr(env, username);
    char *e = jstr(env, ext);
    char *d = jstr(env, dev_id);
    char *f = jstr(env, cl_folder);
    jobject config = listener_ref(env, &g_config);
    char *pk = string_field(env, config, "customerPk");
    char *plan = string_field(env, config, "dialPlan");
    if (config) (*env)->DeleteLocalRef(env, config);
    lock();
    set_str(&g_user, u);
    set_str(&g_ext, e);
    if (*d) set_str(&g_dev_id, d);
    if (*f && (g_cl_folder == NULL || strcmp(f, g_cl_folder) != 0)) {
        set_str(&g_cl_folder, f);
        make_dirs(g_cl_folder);
    }
    unlock();
    int r = record("USER_DATA", "user=%s; ext=%s; devId=%s; customerPk=%s; dialPlan=%s", u, e, d, pk, plan);
    free(u); free(e); free(d); free(f); free(pk); free(plan);
    return r;
}

JNIEXPORT void JNICALL JNI_FN(clearLogFile)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    lock();
    close_debug_file_locked();
    truncate_file(g_log_file_path);
    unlock();
}

JNIEXPORT jstring JNICALL JNI_FN(getVersion)(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, CL_VERSION);
}

/* The last rowsCount records, oldest first, one per line. */
JNIEXPORT jstring JNICALL JNI_FN(getLastRecords)(JNIEnv *env, jclass cls, jint rows) {
    (void) cls;
    lock();
    write_pending_locked();
    char *text = NULL;
    FILE *f = g_db_file_path != NULL && rows > 0 ? fopen(g_db_file_path, "r") : NULL;
    if (f != NULL) {
        fseek(f, 0, SEEK_END);
        long size = ftell(f);
        char *all = malloc((size_t) size + 1);
        fseek(f, 0, SEEK_SET);
        size = (long) fread(all, 1, (size_t) size, f);
        all[size] = '\0';
        fclose(f);
        long start = size;
        int lines = 0;
        if (start > 0 && all[start - 1] == '\n') start--;
        while (start > 0) {
            if (all[start - 1] == '\n' && ++lines == rows) break;
            start--;
        }
        text = dup_str(all + start);
        free(all);
    }
    unlock();
    jstring result = (*env)->NewStringUTF(env, text != NULL ? text : "");
    free(text);
    return result;
}
