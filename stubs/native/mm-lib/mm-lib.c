/*
 * Stand-in for the native messaging library (libmm-lib.so) that
 * com.dortevik.android.messaging.MessagingLibraryLoader loads and
 * com.dortevik.android.messaging.MessagingManagerWrapper binds to.
 *
 * Plain C over JNI. It keeps the SMS/MMS store of the app in SQLite (the file that init is
 * given) and reads the server's JSON payloads with jansson:
 *  - messages, with their thread (the sorted remote numbers), states, timestamps and media ids;
 *  - threads, with the counters the server reports, the mark-unread flag and paging keys;
 *  - media records (file URI, MIME type, extension and size of the media and its thumbnail);
 *  - pinned threads and bulk campaigns.
 * Everything is kept per local number (the DID given to setLocalNumber).
 *
 * Phone numbers are compared by their digits, so "+1 555 123 4567" and "15551234567" name the
 * same thread; numbers with other characters (alphanumeric senders) are kept as they are.
 *
 * Payloads (UTF-8 JSON, the server's envelope):
 *   processPayload:        {"data": [message...], "timestamp": ms, "next_start_key": "...",
 *                           "limits": {...}}
 *   processThreadsPayload: {"data": [thread...], "timestamp": ms, "next_start_key": "..."}
 * "data" may also be a single message object. A message holds "id", "clientMsgId", "localNumber",
 * "remoteNumber" (array or comma-separated string), "fromNumber", "senderId" (or "postedBy"),
 * "text", "media" (ids, or objects with "id" and optional "mime_type", "extension", "size"),
 * "state", "reasonId", "reasonText", "direction" ("inbound"/"outbound" or 1/2), the times in
 * milliseconds "created", "sent", "delivered", "read", "errorRetry", "errorNonRetry", "modified",
 * "deletedTs", and "deleted" (true removes the message), "markedUnread", "bulkCampaignId",
 * "scheduledMsgId". A thread holds "remoteNumber", "localNumber", "count", "unread",
 * "markedUnread", "firstMsgTs" and its newest message as "lastMessage" (or its own message
 * fields). A missing "next_start_key" means the server has no more pages. "limits" has the form
 * of the messaging/sms_limits answer ({"monthly": {...}, "storage": {...}}).
 *
 * addMessage takes its arguments as MessageSender passes them: the local (from) number first and
 * the client message id last.
 */
#include <jni.h>

#include <errno.h>
#include <limits.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/time.h>

#include <jansson.h>
#include <sqlite3.h>

#define PKG "com/dortevik/android/messaging/"
#define SCHEMA_VERSION 1
#define DB_FILE_NAME "messaging.db"

#define KEY_UNKNOWN "mm-lib:start-key-unknown"
#define KEY_NO_MORE_DATA "mm-lib:no-more-data"

#define DIR_UNKNOWN 0
#define DIR_INBOUND 1
#define DIR_OUTBOUND 2

#define VISIBLE "deleted = 0 AND state <> 'PENDINGDELETE'"

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static sqlite3 *g_db = NULL;
static char *g_local = NULL;
static jobject g_listener = NULL;

/* ---------------------------------------------------------------------------------------------
 * Small helpers
 * ------------------------------------------------------------------------------------------- */

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

static char *xstrdup(const char *s) {
    return s ? strdup(s) : NULL;
}

static const char *local_number(void) {
    return g_local ? g_local : "";
}

/* Digits only for dialable numbers; anything else is kept as given. */
static char *normalize_number(const char *in) {
    if (in == NULL) {
        return NULL;
    }
    int digits = 0;
    for (const char *p = in; *p; p++) {
        if (*p >= '0' && *p <= '9') {
            digits++;
        } else if (!strchr("+ -().", *p)) {
            return strdup(in);
        }
    }
    if (digits == 0) {
        return strdup(in);
    }
    char *out = malloc(digits + 1);
    char *o = out;
    for (const char *p = in; *p; p++) {
        if (*p >= '0' && *p <= '9') {
            *o++ = *p;
        }
    }
    *o = '\0';
    return out;
}

static int cmp_str(const void *a, const void *b) {
    return strcmp(*(char *const *) a, *(char *const *) b);
}

/* Joins normalized numbers, sorted, with commas: the thread key, as ThreadIdentifier does. */
static char *thread_key(char **numbers, int n) {
    qsort(numbers, n, sizeof(char *), cmp_str);
    size_t len = 1;
    for (int i = 0; i < n; i++) {
        len += strlen(numbers[i]) + 1;
    }
    char *key = malloc(len);
    key[0] = '\0';
    for (int i = 0; i < n; i++) {
        if (i > 0) {
            strcat(key, ",");
        }
        strcat(key, numbers[i]);
    }
    return key;
}

/* A list of distinct strings. */
typedef struct {
    char **items;
    int count;
    int cap;
} strset_t;

static int strset_add(strset_t *s, const char *v) {
    if (v == NULL) {
        return 0;
    }
    for (int i = 0; i < s->count; i++) {
        if (strcmp(s->items[i], v) == 0) {
            return 0;
        }
    }
    if (s->count == s->cap) {
        s->cap = s->cap ? s->cap * 2 : 8;
        s->items = realloc(s->items, s->cap * sizeof(char *));
    }
    s->items[s->count++] = strdup(v);
    return 1;
}

static void strset_free(strset_t *s) {
    for (int i = 0; i < s->count; i++) {
        free(s->items[i]);
    }
    free(s->items);
    s->items = NULL;
    s->count = s->cap = 0;
}

/* ---------------------------------------------------------------------------------------------
 * SQLite
 * ------------------------------------------------------------------------------------------- */

/*
 * Prepares sql and binds the values described by fmt: 's' a string (NULL binds NULL),
 * 'i' a long long. Returns NULL when there is no database or the statement is wrong.
 */
static sqlite3_stmt *vprep(const char *sql, const char *fmt, va_list ap) {
    sqlite3_stmt *st = NULL;
    if (g_db == NULL || sqlite3_prepare_v2(g_db, sql, -1, &st, NULL) != SQLITE_OK) {
        if (g_db != NULL) {
            fprintf(stderr, "mm-lib: %s: %s\n", sqlite3_errmsg(g_db), sql);
        }
        return NULL;
    }
    if (sqlite3_bind_parameter_count(st) != (int) (fmt ? strlen(fmt) : 0)) {
        fprintf(stderr, "mm-lib: wrong number of values for: %s\n", sql);
    }
    for (int i = 0; fmt && fmt[i]; i++) {
        if (fmt[i] == 's') {
            const char *v = va_arg(ap, const char *);
            if (v) {
                sqlite3_bind_text(st, i + 1, v, -1, SQLITE_TRANSIENT);
            } else {
                sqlite3_bind_null(st, i + 1);
            }
        } else {
            sqlite3_bind_int64(st, i + 1, va_arg(ap, long long));
        }
    }
    return st;
}

static sqlite3_stmt *prep(const char *sql, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    sqlite3_stmt *st = vprep(sql, fmt, ap);
    va_end(ap);
    return st;
}

static int run(const char *sql, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    sqlite3_stmt *st = vprep(sql, fmt, ap);
    va_end(ap);
    if (st == NULL) {
        return -1;
    }
    int rc;
    while ((rc = sqlite3_step(st)) == SQLITE_ROW) {
    }
    sqlite3_finalize(st);
    return rc == SQLITE_DONE ? 0 : -1;
}

/* The first column of the first row as a number, or def. */
static long long query_int(long long def, const char *sql, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    sqlite3_stmt *st = vprep(sql, fmt, ap);
    va_end(ap);
    long long v = def;
    if (st != NULL) {
        if (sqlite3_step(st) == SQLITE_ROW && sqlite3_column_type(st, 0) != SQLITE_NULL) {
            v = sqlite3_column_int64(st, 0);
        }
        sqlite3_finalize(st);
    }
    return v;
}

/* The first column of the first row as a new string, or NULL. */
static char *query_str(const char *sql, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    sqlite3_stmt *st = vprep(sql, fmt, ap);
    va_end(ap);
    char *v = NULL;
    if (st != NULL) {
        if (sqlite3_step(st) == SQLITE_ROW) {
            v = xstrdup((const char *) sqlite3_column_text(st, 0));
        }
        sqlite3_finalize(st);
    }
    return v;
}

static const char *SCHEMA =
    "CREATE TABLE IF NOT EXISTS meta ("
    " local_number TEXT PRIMARY KEY, last_update_ts INTEGER NOT NULL DEFAULT 0,"
    " threads_next_key TEXT);"
    "CREATE TABLE IF NOT EXISTS threads ("
    " local_number TEXT NOT NULL, thread_id TEXT NOT NULL,"
    " srv_count INTEGER NOT NULL DEFAULT 0, srv_unread INTEGER NOT NULL DEFAULT 0,"
    " marked_unread INTEGER NOT NULL DEFAULT 0, first_msg_ts INTEGER NOT NULL DEFAULT 0,"
    " msgs_next_key TEXT, PRIMARY KEY (local_number, thread_id));"
    "CREATE TABLE IF NOT EXISTS messages ("
    " id INTEGER PRIMARY KEY AUTOINCREMENT, local_number TEXT NOT NULL, thread_id TEXT NOT NULL,"
    " msg_id TEXT, client_msg_id TEXT, sender_id TEXT, from_number TEXT, text TEXT, media TEXT,"
    " state TEXT NOT NULL, reason_id INTEGER NOT NULL DEFAULT 0, reason_text TEXT,"
    " created_ts INTEGER NOT NULL DEFAULT 0, sent_ts INTEGER NOT NULL DEFAULT 0,"
    " delivered_ts INTEGER NOT NULL DEFAULT 0, read_ts INTEGER NOT NULL DEFAULT 0,"
    " error_retry_ts INTEGER NOT NULL DEFAULT 0, error_non_retry_ts INTEGER NOT NULL DEFAULT 0,"
    " last_update_ts INTEGER NOT NULL DEFAULT 0, direction INTEGER NOT NULL DEFAULT 0,"
    " deleted INTEGER NOT NULL DEFAULT 0, deleted_ts INTEGER NOT NULL DEFAULT 0,"
    " bulk_campaign_id TEXT, scheduled_msg_id TEXT);"
    "CREATE INDEX IF NOT EXISTS messages_thread ON messages (local_number, thread_id, created_ts);"
    "CREATE INDEX IF NOT EXISTS messages_msg_id ON messages (msg_id);"
    "CREATE INDEX IF NOT EXISTS messages_client_id ON messages (client_msg_id);"
    "CREATE TABLE IF NOT EXISTS media ("
    " media_id TEXT PRIMARY KEY, thread_id TEXT,"
    " has_media INTEGER NOT NULL DEFAULT 0, m_uri TEXT, m_mime TEXT, m_ext TEXT,"
    " m_size INTEGER NOT NULL DEFAULT 0,"
    " has_thumb INTEGER NOT NULL DEFAULT 0, t_uri TEXT, t_mime TEXT, t_ext TEXT,"
    " t_size INTEGER NOT NULL DEFAULT 0);"
    "CREATE TABLE IF NOT EXISTS pinned ("
    " local_number TEXT NOT NULL, thread_id TEXT NOT NULL, ts INTEGER NOT NULL DEFAULT 0,"
    " PRIMARY KEY (local_number, thread_id));"
    "CREATE TABLE IF NOT EXISTS bulk ("
    " campaign_id TEXT PRIMARY KEY, local_number TEXT, thread_id TEXT, name TEXT, text TEXT,"
    " media TEXT, created_ts INTEGER NOT NULL DEFAULT 0, modified_ts INTEGER NOT NULL DEFAULT 0,"
    " delay_sec INTEGER NOT NULL DEFAULT 0, is_sent INTEGER NOT NULL DEFAULT 0);";

static int mkdirs(const char *dir) {
    char *tmp = strdup(dir);
    for (char *p = tmp + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            mkdir(tmp, 0700);
            *p = '/';
        }
    }
    int rc = mkdir(tmp, 0700);
    free(tmp);
    return (rc == 0 || errno == EEXIST) ? 0 : -1;
}

/* Opens (creating when needed) the store; *wiped is set when old data had to be dropped. */
static int open_db(const char *path, int cache_size, int *wiped) {
    char *file;
    struct stat sb;
    if (stat(path, &sb) == 0 && S_ISDIR(sb.st_mode)) {
        file = malloc(strlen(path) + sizeof(DB_FILE_NAME) + 2);
        sprintf(file, "%s/%s", path, DB_FILE_NAME);
    } else {
        file = strdup(path);
        char *slash = strrchr(file, '/');
        if (slash != NULL && slash != file) {
            *slash = '\0';
            mkdirs(file);
            *slash = '/';
        }
    }

    *wiped = 0;
    for (int attempt = 0; attempt < 2; attempt++) {
        if (sqlite3_open(file, &g_db) == SQLITE_OK) {
            long long version = query_int(-1, "PRAGMA user_version", NULL);
            if (version == 0 || version == SCHEMA_VERSION) {
                break;
            }
        }
        /* Unreadable file or another layout: start again from an empty store. */
        sqlite3_close(g_db);
        g_db = NULL;
        remove(file);
        *wiped = 1;
    }
    free(file);
    if (g_db == NULL) {
        return -1;
    }
    if (sqlite3_exec(g_db, SCHEMA, NULL, NULL, NULL) != SQLITE_OK) {
        fprintf(stderr, "mm-lib: schema: %s\n", sqlite3_errmsg(g_db));
        sqlite3_close(g_db);
        g_db = NULL;
        return -1;
    }
    char pragma[64];
    snprintf(pragma, sizeof(pragma), "PRAGMA user_version = %d", SCHEMA_VERSION);
    sqlite3_exec(g_db, pragma, NULL, NULL, NULL);
    sqlite3_exec(g_db, "PRAGMA journal_mode = WAL; PRAGMA synchronous = NORMAL", NULL, NULL, NULL);
    if (cache_size > 0) {
        snprintf(pragma, sizeof(pragma), "PRAGMA cache_size = %d", cache_size);
        sqlite3_exec(g_db, pragma, NULL, NULL, NULL);
    }
    return 0;
}

static void begin(void) {
    if (g_db) {
        sqlite3_exec(g_db, "BEGIN", NULL, NULL, NULL);
    }
}

static void commit(void) {
    if (g_db) {
        sqlite3_exec(g_db, "COMMIT", NULL, NULL, NULL);
    }
}

static void ensure_meta(const char *local) {
    run("INSERT OR IGNORE INTO meta (local_number) VALUES (?)", "s", local);
}

static void ensure_thread(const char *local, const char *thread) {
    run("INSERT OR IGNORE INTO threads (local_number, thread_id) VALUES (?, ?)", "ss", local, thread);
}

/* ---------------------------------------------------------------------------------------------
 * JNI helpers
 * ------------------------------------------------------------------------------------------- */

typedef struct {
    JNIEnv *env;
    jclass wrapper;
} ctx_t;

static void clear_exception(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Java bytes (UTF-8) as a NUL-terminated C string; NULL for a null array. */
static char *bytes_to_utf8(JNIEnv *env, jbyteArray arr) {
    if (arr == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, arr);
    char *out = malloc(len + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, len, (jbyte *) out);
    out[len] = '\0';
    return out;
}

/* A Java string as standard UTF-8 (through the wrapper's own encoder), or NULL. */
static char *jstr_to_utf8(ctx_t *c, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    JNIEnv *env = c->env;
    jmethodID m = (*env)->GetStaticMethodID(env, c->wrapper, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray arr = (*env)->CallStaticObjectMethod(env, c->wrapper, m, s);
    if ((*env)->ExceptionCheck(env)) {
        clear_exception(env);
        return NULL;
    }
    char *out = bytes_to_utf8(env, arr);
    (*env)->DeleteLocalRef(env, arr);
    return out;
}

/* A new Java string from UTF-8 (decoded by the wrapper), or null for NULL. */
static jstring new_jstr(ctx_t *c, const char *s) {
    if (s == NULL) {
        return NULL;
    }
    JNIEnv *env = c->env;
    jsize len = (jsize) strlen(s);
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) s);
    jmethodID m = (*env)->GetStaticMethodID(env, c->wrapper, "getStringFromUtf8Array",
                                            "([B)Ljava/lang/String;");
    jstring str = (*env)->CallStaticObjectMethod(env, c->wrapper, m, arr);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, arr);
    return str;
}

static jclass find_class(ctx_t *c, const char *name) {
    jclass cls = (*c->env)->FindClass(c->env, name);
    if (cls == NULL) {
        clear_exception(c->env);
    }
    return cls;
}

static jobject new_list(ctx_t *c) {
    JNIEnv *env = c->env;
    jclass cls = find_class(c, "java/util/ArrayList");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject list = (*env)->NewObject(env, cls, ctor);
    (*env)->DeleteLocalRef(env, cls);
    return list;
}

/* Adds item to list and drops the local reference to item. */
static void list_add(ctx_t *c, jobject list, jobject item) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, list);
    jmethodID add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
    (*env)->CallBooleanMethod(env, list, add, item);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    if (item != NULL) {
        (*env)->DeleteLocalRef(env, item);
    }
}

static jint list_size(ctx_t *c, jobject list) {
    if (list == NULL) {
        return 0;
    }
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, cls, "size", "()I");
    jint n = (*env)->CallIntMethod(env, list, size);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    return n;
}

static jobject list_get(ctx_t *c, jobject list, jint i) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, list);
    jmethodID get = (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;");
    jobject item = (*env)->CallObjectMethod(env, list, get, i);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    return item;
}

/* A Java List<String> as a JSON array text (NULL for a null or empty list). */
static char *string_list_to_json(ctx_t *c, jobject list) {
    jint n = list_size(c, list);
    if (n == 0) {
        return NULL;
    }
    json_t *arr = json_array();
    for (jint i = 0; i < n; i++) {
        jobject s = list_get(c, list, i);
        char *v = jstr_to_utf8(c, (jstring) s);
        if (v != NULL) {
            json_array_append_new(arr, json_string(v));
            free(v);
        }
        (*c->env)->DeleteLocalRef(c->env, s);
    }
    char *out = json_dumps(arr, JSON_COMPACT);
    json_decref(arr);
    return out;
}

/* A JSON array text of strings as a Java List<String>; null for NULL or an empty array. */
static jobject json_to_string_list(ctx_t *c, const char *text) {
    json_t *arr = text ? json_loads(text, 0, NULL) : NULL;
    if (!json_is_array(arr) || json_array_size(arr) == 0) {
        json_decref(arr);
        return NULL;
    }
    jobject list = new_list(c);
    size_t i;
    json_t *v;
    json_array_foreach(arr, i, v) {
        if (json_is_string(v)) {
            list_add(c, list, new_jstr(c, json_string_value(v)));
        }
    }
    json_decref(arr);
    return list;
}

/* The thread key of a ThreadIdentifier (its remote numbers, normalized and sorted). */
static char *tid_to_key(ctx_t *c, jobject tid) {
    if (tid == NULL) {
        return NULL;
    }
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, tid);
    jmethodID get = (*env)->GetMethodID(env, cls, "getRemoteNumbers", "()Ljava/util/List;");
    jobject numbers = (*env)->CallObjectMethod(env, tid, get);
    clear_exception(env);
    (*env)->DeleteLocalRef(env, cls);
    jint n = list_size(c, numbers);
    char **items = calloc(n > 0 ? n : 1, sizeof(char *));
    int count = 0;
    for (jint i = 0; i < n; i++) {
        jobject s = list_get(c, numbers, i);
        char *raw = jstr_to_utf8(c, (jstring) s);
        (*env)->DeleteLocalRef(env, s);
        if (raw != NULL) {
            items[count++] = normalize_number(raw);
            free(raw);
        }
    }
    (*env)->DeleteLocalRef(env, numbers);
    char *key = thread_key(items, count);
    for (int i = 0; i < count; i++) {
        free(items[i]);
    }
    free(items);
    return key;
}

/* A new ThreadIdentifier for a thread key ("" gives an empty one). */
static jobject key_to_tid(ctx_t *c, const char *key) {
    JNIEnv *env = c->env;
    jobject numbers = new_list(c);
    if (key != NULL && *key) {
        char *copy = strdup(key);
        char *save = NULL;
        for (char *tok = strtok_r(copy, ",", &save); tok; tok = strtok_r(NULL, ",", &save)) {
            list_add(c, numbers, new_jstr(c, tok));
        }
        free(copy);
    }
    jclass cls = find_class(c, PKG "ThreadIdentifier");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/util/List;)V");
    jobject tid = (*env)->NewObject(env, cls, ctor, numbers);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, numbers);
    return tid;
}

static void call_void(ctx_t *c, jobject obj, const char *name, const char *sig, ...) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (m == NULL) {
        clear_exception(env);
        return;
    }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
    clear_exception(env);
}

static void set_str(ctx_t *c, jobject obj, const char *setter, const char *value) {
    jstring s = new_jstr(c, value);
    call_void(c, obj, setter, "(Ljava/lang/String;)V", s);
    if (s != NULL) {
        (*c->env)->DeleteLocalRef(c->env, s);
    }
}

static void set_obj(ctx_t *c, jobject obj, const char *setter, const char *sig, jobject value) {
    call_void(c, obj, setter, sig, value);
    if (value != NULL) {
        (*c->env)->DeleteLocalRef(c->env, value);
    }
}

static void set_field_obj(ctx_t *c, jobject obj, const char *name, const char *sig, jobject value) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (f == NULL) {
        clear_exception(env);
    } else {
        (*env)->SetObjectField(env, obj, f, value);
    }
    if (value != NULL) {
        (*env)->DeleteLocalRef(env, value);
    }
}

static void set_field_str(ctx_t *c, jobject obj, const char *name, const char *value) {
    set_field_obj(c, obj, name, "Ljava/lang/String;", new_jstr(c, value));
}

static void set_field_long(ctx_t *c, jobject obj, const char *name, long long value) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "J");
    (*env)->DeleteLocalRef(env, cls);
    if (f == NULL) {
        clear_exception(env);
    } else {
        (*env)->SetLongField(env, obj, f, (jlong) value);
    }
}

static void set_field_int(ctx_t *c, jobject obj, const char *name, const char *sig, int value) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (f == NULL) {
        clear_exception(env);
    } else if (sig[0] == 'Z') {
        (*env)->SetBooleanField(env, obj, f, value ? JNI_TRUE : JNI_FALSE);
    } else {
        (*env)->SetIntField(env, obj, f, (jint) value);
    }
}

static jobject new_plain(ctx_t *c, const char *name) {
    JNIEnv *env = c->env;
    jclass cls = find_class(c, name);
    if (cls == NULL) {
        return NULL;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject obj = (*env)->NewObject(env, cls, ctor);
    (*env)->DeleteLocalRef(env, cls);
    return obj;
}

static char *call_str(ctx_t *c, jobject obj, const char *name) {
    if (obj == NULL) {
        return NULL;
    }
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    jstring s = (*env)->CallObjectMethod(env, obj, m);
    clear_exception(env);
    char *out = jstr_to_utf8(c, s);
    if (s != NULL) {
        (*env)->DeleteLocalRef(env, s);
    }
    return out;
}

static jobject call_obj(ctx_t *c, jobject obj, const char *name, const char *sig) {
    JNIEnv *env = c->env;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    jobject result = (*env)->CallObjectMethod(env, obj, m);
    clear_exception(env);
    return result;
}

/* ---------------------------------------------------------------------------------------------
 * Media
 * ------------------------------------------------------------------------------------------- */

/* A side's strings are never null: a file URI, MIME type or extension not known yet (a received
 * media not downloaded) is empty, as the app reads them (a file URI is checked for emptiness). */
#define MEDIA_COLS "media_id, has_media, ifnull(m_uri, ''), ifnull(m_mime, ''), " \
                   "ifnull(m_ext, ''), m_size, has_thumb, ifnull(t_uri, ''), " \
                   "ifnull(t_mime, ''), ifnull(t_ext, ''), t_size"

static jobject new_media_data(ctx_t *c, sqlite3_stmt *st, int col) {
    JNIEnv *env = c->env;
    jclass cls = find_class(c, PKG "MessageMedia$Data");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)V");
    jstring uri = new_jstr(c, (const char *) sqlite3_column_text(st, col));
    jstring mime = new_jstr(c, (const char *) sqlite3_column_text(st, col + 1));
    jstring ext = new_jstr(c, (const char *) sqlite3_column_text(st, col + 2));
    jobject data = (*env)->NewObject(env, cls, ctor, uri, mime, ext,
                                     (jlong) sqlite3_column_int64(st, col + 3));
    (*env)->DeleteLocalRef(env, cls);
    if (uri) (*env)->DeleteLocalRef(env, uri);
    if (mime) (*env)->DeleteLocalRef(env, mime);
    if (ext) (*env)->DeleteLocalRef(env, ext);
    return data;
}

static jobject new_media(ctx_t *c, const char *id, jobject media, jobject thumb) {
    JNIEnv *env = c->env;
    jclass cls = find_class(c, PKG "MessageMedia");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>",
        "(Ljava/lang/String;L" PKG "MessageMedia$Data;L" PKG "MessageMedia$Data;)V");
    jstring jid = new_jstr(c, id);
    jobject obj = (*env)->NewObject(env, cls, ctor, jid, media, thumb);
    (*env)->DeleteLocalRef(env, cls);
    if (jid) (*env)->DeleteLocalRef(env, jid);
    if (media) (*env)->DeleteLocalRef(env, media);
    if (thumb) (*env)->DeleteLocalRef(env, thumb);
    return obj;
}

/* A MessageMedia from a row selected with MEDIA_COLS. */
static jobject media_from_row(ctx_t *c, sqlite3_stmt *st) {
    jobject media = sqlite3_column_int(st, 1) ? new_media_data(c, st, 2) : NULL;
    jobject thumb = sqlite3_column_int(st, 6) ? new_media_data(c, st, 7) : NULL;
    return new_media(c, (const char *) sqlite3_column_text(st, 0), media, thumb);
}

/* The stored record of one media id; a bare MessageMedia when only its id is known. */
static jobject load_media(ctx_t *c, const char *id, int bare_if_missing) {
    sqlite3_stmt *st = prep("SELECT " MEDIA_COLS " FROM media WHERE media_id = ?", "s", id);
    jobject obj = NULL;
    if (st != NULL) {
        if (sqlite3_step(st) == SQLITE_ROW) {
            obj = media_from_row(c, st);
        }
        sqlite3_finalize(st);
    }
    if (obj == NULL && bare_if_missing) {
        obj = new_media(c, id, NULL, NULL);
    }
    return obj;
}

/* The media of a message (a JSON array of ids) as a List<MessageMedia>, or null. */
static jobject media_list_for_ids(ctx_t *c, const char *ids_json) {
    json_t *arr = ids_json ? json_loads(ids_json, 0, NULL) : NULL;
    /* No media is an empty list: the readers of a message's or thread's media take it as given. */
    jobject list = new_list(c);
    if (!json_is_array(arr) || json_array_size(arr) == 0) {
        json_decref(arr);
        return list;
    }
    size_t i;
    json_t *v;
    json_array_foreach(arr, i, v) {
        if (json_is_string(v)) {
            list_add(c, list, load_media(c, json_string_value(v), 1));
        }
    }
    json_decref(arr);
    return list;
}

/* Writes a MessageMedia.Data into the columns of one side (media or thumbnail). */
static void store_media_side(ctx_t *c, const char *id, jobject data, int thumb) {
    const char *sql = thumb
        ? "UPDATE media SET has_thumb = ?, t_uri = ?, t_mime = ?, t_ext = ?, t_size = ? "
          "WHERE media_id = ?"
        : "UPDATE media SET has_media = ?, m_uri = ?, m_mime = ?, m_ext = ?, m_size = ? "
          "WHERE media_id = ?";
    if (data == NULL) {
        run(sql, "isssis", 0LL, NULL, NULL, NULL, 0LL, id);
        return;
    }
    JNIEnv *env = c->env;
    char *uri = call_str(c, data, "getFileUri");
    char *mime = call_str(c, data, "getMimeType");
    char *ext = call_str(c, data, "getExtension");
    jclass cls = (*env)->GetObjectClass(env, data);
    jmethodID getSize = (*env)->GetMethodID(env, cls, "getSize", "()J");
    (*env)->DeleteLocalRef(env, cls);
    long long size = (*env)->CallLongMethod(env, data, getSize);
    clear_exception(env);
    run(sql, "isssis", 1LL, uri, mime, ext, size, id);
    free(uri);
    free(mime);
    free(ext);
}

/* Inserts or updates the record of a MessageMedia; thread is kept when NULL. */
static void store_media(ctx_t *c, const char *thread, jobject media) {
    if (media == NULL) {
        return;
    }
    char *id = call_str(c, media, "getId");
    if (id == NULL) {
        return;
    }
    run("INSERT OR IGNORE INTO media (media_id, thread_id) VALUES (?, ?)", "ss", id, thread);
    if (thread != NULL) {
        run("UPDATE media SET thread_id = ? WHERE media_id = ?", "ss", thread, id);
    }
    jobject data = call_obj(c, media, "getMedia", "()L" PKG "MessageMedia$Data;");
    store_media_side(c, id, data, 0);
    if (data) (*c->env)->DeleteLocalRef(c->env, data);
    data = call_obj(c, media, "getThumbnail", "()L" PKG "MessageMedia$Data;");
    store_media_side(c, id, data, 1);
    if (data) (*c->env)->DeleteLocalRef(c->env, data);
    free(id);
}

/* ---------------------------------------------------------------------------------------------
 * Messages
 * ------------------------------------------------------------------------------------------- */

typedef struct {
    long long rowid; /* 0 for a message not stored yet */
    char *local, *thread, *msg_id, *client_id, *sender, *from, *text, *media, *state,
        *reason_text, *bulk, *sched;
    long long created, sent, delivered, read, err_retry, err_nonretry, updated, deleted_ts;
    int reason_id, direction, deleted;
} row_t;

#define MSG_COLS "id, local_number, thread_id, msg_id, client_msg_id, sender_id, from_number, " \
    "text, media, state, reason_text, bulk_campaign_id, scheduled_msg_id, created_ts, sent_ts, " \
    "delivered_ts, read_ts, error_retry_ts, error_non_retry_ts, last_update_ts, deleted_ts, " \
    "reason_id, direction, deleted"

static void row_free(row_t *r) {
    free(r->local);
    free(r->thread);
    free(r->msg_id);
    free(r->client_id);
    free(r->sender);
    free(r->from);
    free(r->text);
    free(r->media);
    free(r->state);
    free(r->reason_text);
    free(r->bulk);
    free(r->sched);
    memset(r, 0, sizeof(*r));
}

static void row_read(sqlite3_stmt *st, row_t *r) {
    memset(r, 0, sizeof(*r));
    r->rowid = sqlite3_column_int64(st, 0);
    char **strs[] = {&r->local, &r->thread, &r->msg_id, &r->client_id, &r->sender, &r->from,
                     &r->text, &r->media, &r->state, &r->reason_text, &r->bulk, &r->sched};
    for (int i = 0; i < 12; i++) {
        *strs[i] = xstrdup((const char *) sqlite3_column_text(st, 1 + i));
    }
    long long *nums[] = {&r->created, &r->sent, &r->delivered, &r->read, &r->err_retry,
                         &r->err_nonretry, &r->updated, &r->deleted_ts};
    for (int i = 0; i < 8; i++) {
        *nums[i] = sqlite3_column_int64(st, 13 + i);
    }
    r->reason_id = sqlite3_column_int(st, 21);
    r->direction = sqlite3_column_int(st, 22);
    r->deleted = sqlite3_column_int(st, 23);
}

/* Loads the first message matched by sql; returns 1 when found. */
static int row_find(row_t *r, const char *where, const char *fmt, ...) {
    char sql[512];
    snprintf(sql, sizeof(sql), "SELECT " MSG_COLS " FROM messages WHERE %s LIMIT 1", where);
    va_list ap;
    va_start(ap, fmt);
    sqlite3_stmt *st = vprep(sql, fmt, ap);
    va_end(ap);
    int found = 0;
    if (st != NULL) {
        if (sqlite3_step(st) == SQLITE_ROW) {
            row_read(st, r);
            found = 1;
        }
        sqlite3_finalize(st);
    }
    return found;
}

static void row_write(row_t *r) {
    if (r->state == NULL) {
        r->state = strdup("CREATED");
    }
    if (r->rowid == 0) {
        run("INSERT INTO messages (local_number, thread_id, msg_id, client_msg_id, sender_id, "
            "from_number, text, media, state, reason_text, bulk_campaign_id, scheduled_msg_id, "
            "created_ts, sent_ts, delivered_ts, read_ts, error_retry_ts, error_non_retry_ts, "
            "last_update_ts, deleted_ts, reason_id, direction, deleted) "
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            "ssssssssssssiiiiiiiiiii",
            r->local, r->thread, r->msg_id, r->client_id, r->sender, r->from, r->text, r->media,
            r->state, r->reason_text, r->bulk, r->sched, r->created, r->sent, r->delivered,
            r->read, r->err_retry, r->err_nonretry, r->updated, r->deleted_ts,
            (long long) r->reason_id, (long long) r->direction, (long long) r->deleted);
        r->rowid = sqlite3_last_insert_rowid(g_db);
    } else {
        run("UPDATE messages SET local_number = ?, thread_id = ?, msg_id = ?, client_msg_id = ?, "
            "sender_id = ?, from_number = ?, text = ?, media = ?, state = ?, reason_text = ?, "
            "bulk_campaign_id = ?, scheduled_msg_id = ?, created_ts = ?, sent_ts = ?, "
            "delivered_ts = ?, read_ts = ?, error_retry_ts = ?, error_non_retry_ts = ?, "
            "last_update_ts = ?, deleted_ts = ?, reason_id = ?, direction = ?, deleted = ? "
            "WHERE id = ?",
            "ssssssssssssiiiiiiiiiiii",
            r->local, r->thread, r->msg_id, r->client_id, r->sender, r->from, r->text, r->media,
            r->state, r->reason_text, r->bulk, r->sched, r->created, r->sent, r->delivered,
            r->read, r->err_retry, r->err_nonretry, r->updated, r->deleted_ts,
            (long long) r->reason_id, (long long) r->direction, (long long) r->deleted, r->rowid);
    }
}

static jobject message_from_row(ctx_t *c, const row_t *r) {
    jobject m = new_plain(c, PKG "Message");
    if (m == NULL) {
        return NULL;
    }
    set_str(c, m, "setMsgId", r->msg_id);
    set_str(c, m, "setClientMsgId", r->client_id);
    set_str(c, m, "setSenderId", r->sender);
    set_str(c, m, "setFromNumber", r->from);
    set_obj(c, m, "setThreadId", "(L" PKG "ThreadIdentifier;)V", key_to_tid(c, r->thread));
    set_str(c, m, "setLocalNumber", r->local);
    set_str(c, m, "setText", r->text ? r->text : "");
    set_obj(c, m, "setMedia", "(Ljava/util/List;)V", media_list_for_ids(c, r->media));
    set_str(c, m, "setState", r->state ? r->state : "CREATED");
    call_void(c, m, "setReasonId", "(I)V", (jint) r->reason_id);
    set_str(c, m, "setReasonText", r->reason_text);
    call_void(c, m, "setCreatedTs", "(J)V", (jlong) r->created);
    call_void(c, m, "setSentTs", "(J)V", (jlong) r->sent);
    call_void(c, m, "setDeliveredTs", "(J)V", (jlong) r->delivered);
    call_void(c, m, "setReadTs", "(J)V", (jlong) r->read);
    call_void(c, m, "setErrorRetryTs", "(J)V", (jlong) r->err_retry);
    call_void(c, m, "setErrorNonRetryTs", "(J)V", (jlong) r->err_nonretry);
    call_void(c, m, "setLastUpdateTs", "(J)V", (jlong) r->updated);
    call_void(c, m, "setDeleted", "(Z)V", (jboolean) (r->deleted ? JNI_TRUE : JNI_FALSE));
    call_void(c, m, "setDeletedTs", "(J)V", (jlong) r->deleted_ts);
    call_void(c, m, "setDirectionFromRawValue", "(I)V", (jint) r->direction);
    /* No setters: callers read these as non-null ("" when the message has none). */
    set_field_str(c, m, "mBulkCampaignId", r->bulk ? r->bulk : "");
    set_field_str(c, m, "mScheduledMsgId", r->sched ? r->sched : "");
    return m;
}

/* Runs a SELECT MSG_COLS query and returns the messages as a List<Message>. */
static jobject message_list(ctx_t *c, const char *sql, const char *fmt, ...) {
    jobject list = new_list(c);
    va_list ap;
    va_start(ap, fmt);
    sqlite3_stmt *st = vprep(sql, fmt, ap);
    va_end(ap);
    if (st == NULL) {
        return list;
    }
    while (sqlite3_step(st) == SQLITE_ROW) {
        row_t r;
        row_read(st, &r);
        list_add(c, list, message_from_row(c, &r));
        row_free(&r);
    }
    sqlite3_finalize(st);
    return list;
}

/* ---------------------------------------------------------------------------------------------
 * Threads
 * ------------------------------------------------------------------------------------------- */

static int is_pinned(const char *local, const char *thread) {
    return query_int(0, "SELECT 1 FROM pinned WHERE local_number = ? AND thread_id = ?", "ss",
                     local, thread) == 1;
}

/* Builds the Thread for a key; an unknown thread gives a Thread with an empty identifier. */
static jobject thread_object(ctx_t *c, const char *local, const char *thread) {
    sqlite3_stmt *st = prep("SELECT srv_count, srv_unread, marked_unread, first_msg_ts "
                            "FROM threads WHERE local_number = ? AND thread_id = ?",
                            "ss", local, thread);
    int known = 0;
    long long srv_count = 0, srv_unread = 0, first = 0;
    int marked = 0;
    if (st != NULL) {
        if (sqlite3_step(st) == SQLITE_ROW) {
            known = 1;
            srv_count = sqlite3_column_int64(st, 0);
            srv_unread = sqlite3_column_int64(st, 1);
            marked = sqlite3_column_int(st, 2);
            first = sqlite3_column_int64(st, 3);
        }
        sqlite3_finalize(st);
    }

    jobject t = new_plain(c, PKG "Thread");
    if (t == NULL) {
        return NULL;
    }
    if (!known) {
        set_obj(c, t, "setThreadIdentifier", "(L" PKG "ThreadIdentifier;)V", key_to_tid(c, ""));
        set_str(c, t, "setLastState", "CREATED");
        return t;
    }

    long long count = query_int(0, "SELECT count(*) FROM messages WHERE local_number = ? AND "
                                   "thread_id = ? AND " VISIBLE, "ss", local, thread);
    long long unread = query_int(0, "SELECT count(*) FROM messages WHERE local_number = ? AND "
                                    "thread_id = ? AND direction = 1 AND state <> 'READ' AND "
                                    VISIBLE, "ss", local, thread);
    long long local_first = query_int(0, "SELECT min(created_ts) FROM messages WHERE "
                                         "local_number = ? AND thread_id = ? AND " VISIBLE,
                                      "ss", local, thread);
    if (first == 0 || (local_first != 0 && local_first < first)) {
        first = local_first;
    }

    set_obj(c, t, "setThreadIdentifier", "(L" PKG "ThreadIdentifier;)V", key_to_tid(c, thread));
    set_field_str(c, t, "mLocalNumber", local);
    row_t last;
    if (row_find(&last, "local_number = ? AND thread_id = ? AND " VISIBLE
                        " ORDER BY created_ts DESC, id DESC", "ss", local, thread)) {
        set_str(c, t, "setLastFromNumber", last.from);
        call_void(c, t, "setLastDirectionFromRawValue", "(I)V", (jint) last.direction);
        set_str(c, t, "setLastText", last.text ? last.text : "");
        set_obj(c, t, "setLastMedia", "(Ljava/util/List;)V", media_list_for_ids(c, last.media));
        set_str(c, t, "setLastState", last.state);
        call_void(c, t, "setLastReasonId", "(I)V", (jint) last.reason_id);
        set_str(c, t, "setLastReasonText", last.reason_text);
        call_void(c, t, "setLastCreatedTs", "(J)V", (jlong) last.created);
        row_free(&last);
    } else {
        set_str(c, t, "setLastState", "CREATED");
    }
    call_void(c, t, "setUnreadCount", "(I)V", (jint) (srv_unread > unread ? srv_unread : unread));
    call_void(c, t, "setCount", "(I)V", (jint) (srv_count > count ? srv_count : count));
    call_void(c, t, "setFirstMsgTs", "(J)V", (jlong) first);
    call_void(c, t, "setIsPinned", "(Z)V", (jboolean) is_pinned(local, thread));
    call_void(c, t, "setIsMarkedUnread", "(Z)V", (jboolean) (marked != 0));
    return t;
}

static long long thread_unread(const char *local, const char *thread) {
    long long srv = query_int(0, "SELECT srv_unread FROM threads WHERE local_number = ? AND "
                                 "thread_id = ?", "ss", local, thread);
    long long mine = query_int(0, "SELECT count(*) FROM messages WHERE local_number = ? AND "
                                  "thread_id = ? AND direction = 1 AND state <> 'READ' AND "
                                  VISIBLE, "ss", local, thread);
    return srv > mine ? srv : mine;
}

/* ---------------------------------------------------------------------------------------------
 * Payloads
 * ------------------------------------------------------------------------------------------- */

static json_t *jget(json_t *o, const char *k1, const char *k2) {
    json_t *v = json_object_get(o, k1);
    if ((v == NULL || json_is_null(v)) && k2 != NULL) {
        v = json_object_get(o, k2);
    }
    return (v == NULL || json_is_null(v)) ? NULL : v;
}

/* A string (numbers written as text) as a new C string, or NULL. */
static char *jget_str(json_t *o, const char *k1, const char *k2) {
    json_t *v = jget(o, k1, k2);
    char buf[32];
    if (json_is_string(v)) {
        return strdup(json_string_value(v));
    } else if (json_is_integer(v)) {
        snprintf(buf, sizeof(buf), "%lld", (long long) json_integer_value(v));
        return strdup(buf);
    }
    return NULL;
}

static int jhas(json_t *o, const char *k1, const char *k2) {
    return jget(o, k1, k2) != NULL;
}

static long long jget_num(json_t *o, const char *k1, const char *k2, long long def) {
    json_t *v = jget(o, k1, k2);
    if (json_is_integer(v)) {
        return json_integer_value(v);
    } else if (json_is_real(v)) {
        return (long long) json_real_value(v);
    } else if (json_is_string(v)) {
        char *end = NULL;
        long long n = strtoll(json_string_value(v), &end, 10);
        return (end && *end == '\0' && end != json_string_value(v)) ? n : def;
    } else if (json_is_boolean(v)) {
        return json_is_true(v);
    }
    return def;
}

/* The thread key of a "remoteNumber" value (array, or comma-separated text); NULL if absent. */
static char *jget_thread(json_t *o) {
    json_t *v = jget(o, "remoteNumber", "remoteNumbers");
    char **items = NULL;
    int n = 0;
    if (json_is_array(v)) {
        items = calloc(json_array_size(v) + 1, sizeof(char *));
        size_t i;
        json_t *e;
        json_array_foreach(v, i, e) {
            if (json_is_string(e)) {
                items[n++] = normalize_number(json_string_value(e));
            }
        }
    } else if (json_is_string(v)) {
        char *copy = strdup(json_string_value(v));
        items = calloc(strlen(copy) + 1, sizeof(char *));
        char *save = NULL;
        for (char *tok = strtok_r(copy, ",", &save); tok; tok = strtok_r(NULL, ",", &save)) {
            items[n++] = normalize_number(tok);
        }
        free(copy);
    } else {
        return NULL;
    }
    char *key = thread_key(items, n);
    for (int i = 0; i < n; i++) {
        free(items[i]);
    }
    free(items);
    return key;
}

/* "sent", "Error_Retry" -> "SENT", "ERRORRETRY": the forms Message.State reads. */
static char *norm_state(const char *s) {
    char *out = malloc(strlen(s) + 1);
    char *o = out;
    for (const char *p = s; *p; p++) {
        if (*p == '_' || *p == '-' || *p == ' ') {
            continue;
        }
        *o++ = (*p >= 'a' && *p <= 'z') ? *p - 'a' + 'A' : *p;
    }
    *o = '\0';
    return out;
}

static int parse_direction(json_t *v) {
    if (json_is_integer(v)) {
        long long d = json_integer_value(v);
        return (d == DIR_INBOUND || d == DIR_OUTBOUND) ? (int) d : DIR_UNKNOWN;
    }
    if (json_is_string(v)) {
        const char *s = json_string_value(v);
        if (strncasecmp(s, "in", 2) == 0 || strcmp(s, "1") == 0) {
            return DIR_INBOUND;
        }
        if (strncasecmp(s, "out", 3) == 0 || strcmp(s, "2") == 0) {
            return DIR_OUTBOUND;
        }
    }
    return DIR_UNKNOWN;
}

/* Media ids of a "media" value as a JSON array text; records new ids for the thread. */
static char *take_media(json_t *v, const char *thread) {
    if (!json_is_array(v)) {
        return NULL;
    }
    json_t *ids = json_array();
    size_t i;
    json_t *e;
    json_array_foreach(v, i, e) {
        char *id = json_is_string(e) ? strdup(json_string_value(e)) : jget_str(e, "id", "mediaId");
        if (id == NULL) {
            continue;
        }
        json_array_append_new(ids, json_string(id));
        run("INSERT OR IGNORE INTO media (media_id, thread_id) VALUES (?, ?)", "ss", id, thread);
        if (json_is_object(e) && jhas(e, "mime_type", "mimeType")) {
            char *mime = jget_str(e, "mime_type", "mimeType");
            char *ext = jget_str(e, "extension", NULL);
            run("UPDATE media SET has_media = 1, m_mime = ?, m_ext = coalesce(?, m_ext), "
                "m_size = ? WHERE media_id = ? AND m_mime IS NULL",
                "ssis", mime, ext, jget_num(e, "size", NULL, 0), id);
            free(mime);
            free(ext);
        }
        free(id);
    }
    char *out = NULL;
    if (json_array_size(ids) > 0) {
        out = json_dumps(ids, JSON_COMPACT);
    }
    json_decref(ids);
    return out;
}

static int is_error_state(const char *s) {
    return s && (strcmp(s, "ERRORRETRY") == 0 || strcmp(s, "ERRORNONRETRY") == 0);
}

/* What a payload asks the listener to hear about. */
typedef struct {
    strset_t changed;
    strset_t read_by_other;
    jobject notifications; /* List<Message> */
    jobject delivered;     /* List<String> */
    jobject deleted;       /* List<Message> */
    jobject limits;        /* Limits */
    int must_reinit;
} events_t;

static void events_init(ctx_t *c, events_t *ev) {
    memset(ev, 0, sizeof(*ev));
    ev->notifications = new_list(c);
    ev->delivered = new_list(c);
    ev->deleted = new_list(c);
}

static void set_str_long(long long *dst, json_t *o, const char *k1, const char *k2) {
    if (jhas(o, k1, k2)) {
        *dst = jget_num(o, k1, k2, *dst);
    }
}

static void replace_str(char **dst, char *value) {
    if (value != NULL) {
        free(*dst);
        *dst = value;
    }
}

/*
 * Stores one message of a payload. thread_hint places messages that carry no remote numbers
 * (a page asked for one thread). notify collects the events for the listener.
 * Returns the message's newest time, or -1 when it could not be stored.
 */
static long long apply_message(ctx_t *c, json_t *o, const char *thread_hint, int notify,
                               events_t *ev) {
    if (!json_is_object(o)) {
        return -1;
    }
    char *msg_id = jget_str(o, "id", "msgId");
    char *client_id = jget_str(o, "clientMsgId", "client_msg_id");
    row_t r;
    int found = 0;
    if (msg_id != NULL) {
        found = row_find(&r, "msg_id = ?", "s", msg_id);
    }
    if (!found && client_id != NULL) {
        found = row_find(&r, "client_msg_id = ?", "s", client_id);
    }

    int deleted = jget_num(o, "deleted", NULL, 0) != 0;
    char *state_raw = jget_str(o, "state", "status");
    char *state = state_raw ? norm_state(state_raw) : NULL;
    free(state_raw);
    if (state != NULL && strcmp(state, "DELETED") == 0) {
        deleted = 1;
    }

    if (deleted) {
        if (found) {
            if (notify) {
                r.deleted = 1;
                r.deleted_ts = jget_num(o, "deletedTs", "deleted_ts", now_ms());
                list_add(c, ev->deleted, message_from_row(c, &r));
                strset_add(&ev->changed, r.thread);
            }
            run("DELETE FROM messages WHERE id = ?", "i", r.rowid);
            row_free(&r);
        }
        free(msg_id);
        free(client_id);
        free(state);
        return 0;
    }

    int is_new = !found;
    char *prev_state = NULL;
    if (is_new) {
        memset(&r, 0, sizeof(r));
        r.local = normalize_number(json_string_value(jget(o, "localNumber", "local_number")));
        if (r.local == NULL) {
            r.local = strdup(local_number());
        }
        r.thread = jget_thread(o);
        if (r.thread == NULL && thread_hint != NULL) {
            r.thread = strdup(thread_hint);
        }
        if (r.thread == NULL) {
            free(msg_id);
            free(client_id);
            free(state);
            row_free(&r);
            return -1;
        }
        r.state = strdup("SENT");
    } else {
        prev_state = xstrdup(r.state);
        replace_str(&r.thread, jget_thread(o));
    }

    replace_str(&r.msg_id, msg_id);
    replace_str(&r.client_id, client_id);
    replace_str(&r.state, state);
    char *from = jget_str(o, "fromNumber", "from");
    replace_str(&r.from, normalize_number(from));
    free(from);
    replace_str(&r.sender, jget_str(o, "senderId", "postedBy"));
    replace_str(&r.text, jget_str(o, "text", NULL));
    replace_str(&r.reason_text, jget_str(o, "reasonText", "reason_text"));
    replace_str(&r.bulk, jget_str(o, "bulkCampaignId", "campaign_id"));
    replace_str(&r.sched, jget_str(o, "scheduledMsgId", "scheduled_id"));
    if (jhas(o, "media", NULL)) {
        char *media = take_media(jget(o, "media", NULL), r.thread);
        free(r.media);
        r.media = media;
    }
    if (jhas(o, "reasonId", "reason_id")) {
        r.reason_id = (int) jget_num(o, "reasonId", "reason_id", 0);
    }
    set_str_long(&r.created, o, "created", "createdTs");
    set_str_long(&r.sent, o, "sent", "sentTs");
    set_str_long(&r.delivered, o, "delivered", "deliveredTs");
    set_str_long(&r.read, o, "read", "readTs");
    set_str_long(&r.err_retry, o, "errorRetry", "errorRetryTs");
    set_str_long(&r.err_nonretry, o, "errorNonRetry", "errorNonRetryTs");
    set_str_long(&r.updated, o, "modified", "lastUpdateTs");
    if (jhas(o, "direction", NULL)) {
        r.direction = parse_direction(jget(o, "direction", NULL));
    }
    if (r.direction == DIR_UNKNOWN && r.from != NULL) {
        r.direction = strcmp(r.from, r.local) == 0 ? DIR_OUTBOUND : DIR_INBOUND;
    }
    if (r.created == 0) {
        r.created = r.sent ? r.sent : (r.updated ? r.updated : now_ms());
    }
    if (r.updated == 0) {
        r.updated = r.created;
    }

    row_write(&r);
    ensure_thread(r.local, r.thread);
    if (jhas(o, "markedUnread", "marked_unread")) {
        run("UPDATE threads SET marked_unread = ? WHERE local_number = ? AND thread_id = ?",
            "iss", jget_num(o, "markedUnread", "marked_unread", 0) ? 1LL : 0LL, r.local, r.thread);
    }

    int inbound = r.direction == DIR_INBOUND;
    if (!is_new && inbound && prev_state && strcmp(prev_state, "READ") != 0 &&
        strcmp(r.state, "READ") == 0) {
        /* Read on another device of the user. */
        run("UPDATE threads SET srv_unread = 0, marked_unread = 0 WHERE local_number = ? AND "
            "thread_id = ?", "ss", r.local, r.thread);
        if (notify) {
            strset_add(&ev->read_by_other, r.thread);
        }
    }
    if (notify) {
        strset_add(&ev->changed, r.thread);
        int show = is_new ? !(inbound && strcmp(r.state, "READ") == 0)
                          : (is_error_state(r.state) && !is_error_state(prev_state));
        if (show) {
            list_add(c, ev->notifications, message_from_row(c, &r));
        }
        if (inbound && r.msg_id && (strcmp(r.state, "SENT") == 0 ||
                                    strcmp(r.state, "CREATED") == 0)) {
            list_add(c, ev->delivered, new_jstr(c, r.msg_id));
        }
    }

    long long newest = r.updated > r.created ? r.updated : r.created;
    free(prev_state);
    row_free(&r);
    return newest;
}

static void limit_pair(json_t *o, const char *limit_key, long long *limit, long long *used) {
    *limit = json_is_object(o) ? jget_num(o, limit_key, NULL, -1) : -1;
    *used = json_is_object(o) ? jget_num(o, "used", NULL, 0) : 0;
}

/* A Limits object from the messaging/sms_limits form, with -1 for a limit that is not set. */
static jobject limits_from_json(ctx_t *c, json_t *o) {
    if (json_is_object(jget(o, "data", NULL))) {
        o = jget(o, "data", NULL);
    }
    if (!json_is_object(o)) {
        return NULL;
    }
    jobject l = new_plain(c, PKG "Limits");
    if (l == NULL) {
        return NULL;
    }
    json_t *monthly = jget(o, "monthly", NULL);
    json_t *storage = jget(o, "storage", NULL);
    long long limit, used;
    limit_pair(storage, "account_sms_storage_limit", &limit, &used);
    set_field_long(c, l, "storageLimit", limit);
    set_field_long(c, l, "storageUsed", used);
    limit_pair(monthly, "account_sms_monthly_limit", &limit, &used);
    set_field_long(c, l, "monthlyLimit", limit);
    set_field_long(c, l, "monthlyUsed", used);
    if (json_is_object(monthly)) {
        char *s = jget_str(monthly, "account_sms_monthly_limit_start_date", NULL);
        set_field_str(c, l, "monthlyStartDate", s);
        free(s);
        set_field_int(c, l, "monthlyStartDay", "I",
                      (int) jget_num(monthly, "account_sms_monthly_limit_start_day", NULL, 0));
        s = jget_str(monthly, "billing_cycle_start", NULL);
        set_field_str(c, l, "monthlyBillingCycleStart", s);
        free(s);
        s = jget_str(monthly, "billing_cycle_end", NULL);
        set_field_str(c, l, "monthlyBillingCycleEnd", s);
        free(s);
    }
    return l;
}

/* The envelope's status: 0 for an error answer. */
static int payload_ok(json_t *root) {
    json_t *status = json_object_get(root, "status");
    return !(json_is_string(status) && strcmp(json_string_value(status), "success") != 0);
}

/* The items of "data" (or of the root when it is an array); a single object counts as one. */
static json_t *payload_items(json_t *root) {
    json_t *data = json_is_array(root) ? root : json_object_get(root, "data");
    if (json_is_object(data)) {
        json_t *inner = json_object_get(data, "messages");
        if (!json_is_array(inner)) {
            inner = json_object_get(data, "threads");
        }
        if (json_is_array(inner)) {
            return json_incref(inner);
        }
        json_t *one = json_array();
        json_array_append(one, data);
        return one;
    }
    return json_is_array(data) ? json_incref(data) : json_array();
}

static char *next_key_of(json_t *root) {
    char *key = json_is_object(root) ? jget_str(root, "next_start_key", "nextStartKey") : NULL;
    if (key == NULL || *key == '\0') {
        free(key);
        key = strdup(KEY_NO_MORE_DATA);
    }
    return key;
}

/* ---------------------------------------------------------------------------------------------
 * Listener
 * ------------------------------------------------------------------------------------------- */

static void notify_list(ctx_t *c, jobject listener, const char *method, jobject list) {
    if (list_size(c, list) > 0) {
        call_void(c, listener, method, "(Ljava/util/List;)V", list);
    }
}

static jobject tid_list(ctx_t *c, strset_t *keys) {
    jobject list = new_list(c);
    for (int i = 0; i < keys->count; i++) {
        list_add(c, list, key_to_tid(c, keys->items[i]));
    }
    return list;
}

/*
 * Builds the listener's arguments under the lock, then calls it after the lock is released, so
 * that a listener calling back into this library cannot deadlock. Consumes ev.
 */
static void deliver_events_and_unlock(ctx_t *c, events_t *ev) {
    JNIEnv *env = c->env;
    jobject listener = g_listener ? (*env)->NewLocalRef(env, g_listener) : NULL;
    jobject changed = tid_list(c, &ev->changed);
    jobject read = tid_list(c, &ev->read_by_other);
    strset_free(&ev->changed);
    strset_free(&ev->read_by_other);
    pthread_mutex_unlock(&g_lock);

    if (listener != NULL) {
        if (ev->must_reinit) {
            call_void(c, listener, "onMustReinit", "()V");
        }
        notify_list(c, listener, "onMessagesDeletedReceived", ev->deleted);
        notify_list(c, listener, "onMessagesChanged", changed);
        notify_list(c, listener, "onMessagesReadByOtherUserReceived", read);
        notify_list(c, listener, "onMessagesNotificationReceived", ev->notifications);
        notify_list(c, listener, "onMessagesDeliveredReceived", ev->delivered);
        if (ev->limits != NULL) {
            call_void(c, listener, "onLimits", "(L" PKG "Limits;)V", ev->limits);
        }
        (*env)->DeleteLocalRef(env, listener);
    }
    jobject refs[] = {changed, read, ev->notifications, ev->delivered, ev->deleted, ev->limits};
    for (size_t i = 0; i < sizeof(refs) / sizeof(refs[0]); i++) {
        if (refs[i] != NULL) {
            (*env)->DeleteLocalRef(env, refs[i]);
        }
    }
}

/* ---------------------------------------------------------------------------------------------
 * Natives
 * ------------------------------------------------------------------------------------------- */

#define NATIVE(ret, name) JNIEXPORT ret JNICALL \
    Java_com_dortevik_android_messaging_MessagingManagerWrapper_##name
#define CTX ctx_t cx = {env, clazz}; ctx_t *c = &cx
#define LOCK pthread_mutex_lock(&g_lock)
#define UNLOCK pthread_mutex_unlock(&g_lock)

NATIVE(void, setLocalNumber)(JNIEnv *env, jclass clazz, jstring number) {
    CTX;
    char *raw = jstr_to_utf8(c, number);
    LOCK;
    free(g_local);
    g_local = raw ? normalize_number(raw) : NULL;
    ensure_meta(local_number());
    UNLOCK;
    free(raw);
}

NATIVE(jint, init)(JNIEnv *env, jclass clazz, jstring dbDir, jobject listener, jobject clBridge,
                   jint cacheSize) {
    CTX;
    (void) clBridge;
    char *path = jstr_to_utf8(c, dbDir);
    if (path == NULL) {
        return -1;
    }
    LOCK;
    if (g_db != NULL) {
        sqlite3_close(g_db);
        g_db = NULL;
    }
    if (g_listener != NULL) {
        (*env)->DeleteGlobalRef(env, g_listener);
    }
    g_listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
    int wiped = 0;
    int rc = open_db(path, cacheSize, &wiped);
    free(path);
    if (rc == 0) {
        ensure_meta(local_number());
    }
    events_t ev;
    events_init(c, &ev);
    ev.must_reinit = wiped && rc == 0;
    deliver_events_and_unlock(c, &ev);
    return rc;
}

NATIVE(void, addMessage)(JNIEnv *env, jclass clazz, jstring fromNumber, jobject threadId,
                         jbyteArray msg, jobject mediaIds, jstring clientMsgId) {
    CTX;
    char *from_raw = jstr_to_utf8(c, fromNumber);
    char *client = jstr_to_utf8(c, clientMsgId);
    char *text = bytes_to_utf8(env, msg);
    char *media = string_list_to_json(c, mediaIds);
    char *thread = tid_to_key(c, threadId);
    LOCK;
    if (g_db != NULL && thread != NULL) {
        begin();
        row_t r;
        if (client == NULL || !row_find(&r, "client_msg_id = ?", "s", client)) {
            memset(&r, 0, sizeof(r));
            r.client_id = xstrdup(client);
            r.created = now_ms();
        }
        /* A retry keeps its first creation time and goes back to pending. */
        replace_str(&r.local, strdup(local_number()));
        replace_str(&r.thread, strdup(thread));
        replace_str(&r.from, from_raw ? normalize_number(from_raw) : NULL);
        if (r.from == NULL) {
            r.from = strdup(local_number());
        }
        free(r.text);
        r.text = xstrdup(text);
        free(r.media);
        r.media = xstrdup(media);
        replace_str(&r.state, strdup("PENDING"));
        r.direction = DIR_OUTBOUND;
        r.updated = now_ms();
        row_write(&r);
        ensure_thread(r.local, r.thread);
        json_t *ids = media ? json_loads(media, 0, NULL) : NULL;
        size_t i;
        json_t *v;
        json_array_foreach(ids, i, v) {
            run("INSERT OR IGNORE INTO media (media_id, thread_id) VALUES (?, ?)", "ss",
                json_string_value(v), thread);
        }
        json_decref(ids);
        row_free(&r);
        commit();
    }
    UNLOCK;
    free(from_raw);
    free(client);
    free(text);
    free(media);
    free(thread);
}

NATIVE(jlong, processPayload)(JNIEnv *env, jclass clazz, jbyteArray payload, jboolean notify,
                              jobject threadId) {
    CTX;
    char *text = bytes_to_utf8(env, payload);
    char *thread = tid_to_key(c, threadId);
    json_t *root = text ? json_loads(text, 0, NULL) : NULL;
    free(text);
    if (root == NULL || !payload_ok(root)) {
        json_decref(root);
        free(thread);
        return 0;
    }
    long long result = 0;
    events_t ev;
    events_init(c, &ev);
    LOCK;
    if (g_db != NULL) {
        begin();
        json_t *items = payload_items(root);
        long long newest = 0;
        size_t i;
        json_t *o;
        json_array_foreach(items, i, o) {
            long long ts = apply_message(c, o, thread, notify, &ev);
            if (ts > newest) {
                newest = ts;
            }
        }
        json_decref(items);

        const char *local = local_number();
        ensure_meta(local);
        long long stored = query_int(0, "SELECT last_update_ts FROM meta WHERE local_number = ?",
                                     "s", local);
        long long server_ts = json_is_object(root) ? jget_num(root, "timestamp", NULL, 0) : 0;
        if (thread != NULL) {
            /* A page of one thread: remember where the next page starts. */
            char *key = next_key_of(root);
            ensure_thread(local, thread);
            run("UPDATE threads SET msgs_next_key = ? WHERE local_number = ? AND thread_id = ?",
                "sss", key, local, thread);
            free(key);
        } else if (server_ts > stored) {
            run("UPDATE meta SET last_update_ts = ? WHERE local_number = ?", "is", server_ts,
                local);
        }
        result = server_ts > 0 ? server_ts : (newest > 0 ? newest : stored);
        if (result <= 0) {
            result = now_ms();
        }
        json_t *limits = json_is_object(root) ? jget(root, "limits", NULL) : NULL;
        if (limits != NULL) {
            ev.limits = limits_from_json(c, limits);
        }
        commit();
    }
    json_decref(root);
    free(thread);
    deliver_events_and_unlock(c, &ev);
    return (jlong) result;
}

NATIVE(jint, processThreadsPayload)(JNIEnv *env, jclass clazz, jbyteArray payload) {
    CTX;
    char *text = bytes_to_utf8(env, payload);
    json_t *root = text ? json_loads(text, 0, NULL) : NULL;
    free(text);
    if (root == NULL || !payload_ok(root)) {
        json_decref(root);
        return -1;
    }
    int count = 0;
    events_t ev;
    events_init(c, &ev);
    LOCK;
    if (g_db != NULL) {
        begin();
        const char *local = local_number();
        ensure_meta(local);
        json_t *items = payload_items(root);
        size_t i;
        json_t *o;
        json_array_foreach(items, i, o) {
            if (!json_is_object(o)) {
                continue;
            }
            json_t *last = jget(o, "lastMessage", "last_message");
            char *thread = jget_thread(o);
            if (thread == NULL && json_is_object(last)) {
                thread = jget_thread(last);
            }
            if (thread == NULL) {
                continue;
            }
            char *tl = normalize_number(json_string_value(jget(o, "localNumber", "local_number")));
            const char *tlocal = tl ? tl : local;
            ensure_thread(tlocal, thread);
            if (jhas(o, "count", NULL)) {
                run("UPDATE threads SET srv_count = ? WHERE local_number = ? AND thread_id = ?",
                    "iss", jget_num(o, "count", NULL, 0), tlocal, thread);
            }
            if (jhas(o, "unread", "unreadCount")) {
                run("UPDATE threads SET srv_unread = ? WHERE local_number = ? AND thread_id = ?",
                    "iss", jget_num(o, "unread", "unreadCount", 0), tlocal, thread);
            }
            if (jhas(o, "firstMsgTs", "first_msg_ts")) {
                run("UPDATE threads SET first_msg_ts = ? WHERE local_number = ? AND thread_id = ?",
                    "iss", jget_num(o, "firstMsgTs", "first_msg_ts", 0), tlocal, thread);
            }
            if (jhas(o, "markedUnread", "marked_unread")) {
                run("UPDATE threads SET marked_unread = ? WHERE local_number = ? AND thread_id = ?",
                    "iss", jget_num(o, "markedUnread", "marked_unread", 0) ? 1LL : 0LL, tlocal,
                    thread);
            }
            if (json_is_object(last)) {
                apply_message(c, last, thread, 0, &ev);
            } else if (jhas(o, "id", "msgId")) {
                apply_message(c, o, thread, 0, &ev);
            }
            count++;
            free(tl);
            free(thread);
        }
        json_decref(items);

        char *key = next_key_of(root);
        run("UPDATE meta SET threads_next_key = ? WHERE local_number = ?", "ss", key, local);
        free(key);
        /* The threads are as of the server's time: deltas start from there. */
        long long server_ts = json_is_object(root) ? jget_num(root, "timestamp", NULL, 0) : 0;
        run("UPDATE meta SET last_update_ts = ? WHERE local_number = ? AND last_update_ts = 0",
            "is", server_ts, local);
        commit();
    }
    json_decref(root);
    deliver_events_and_unlock(c, &ev);
    return count;
}

NATIVE(void, addBulkCampaign)(JNIEnv *env, jclass clazz, jstring campaignId, jstring localNumber,
                              jobject remoteNumbers, jbyteArray campaignName, jbyteArray text,
                              jobject mediaIds, jlong createdTime, jlong modifiedTime,
                              jlong delayInSeconds, jboolean isSent) {
    CTX;
    char *id = jstr_to_utf8(c, campaignId);
    char *local_raw = jstr_to_utf8(c, localNumber);
    char *local = normalize_number(local_raw);
    char *thread = tid_to_key(c, remoteNumbers);
    char *name = bytes_to_utf8(env, campaignName);
    char *body = bytes_to_utf8(env, text);
    char *media = string_list_to_json(c, mediaIds);
    LOCK;
    if (id != NULL) {
        run("INSERT OR REPLACE INTO bulk (campaign_id, local_number, thread_id, name, text, media, "
            "created_ts, modified_ts, delay_sec, is_sent) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            "ssssssiiii", id, local, thread, name, body, media, (long long) createdTime,
            (long long) modifiedTime, (long long) delayInSeconds, isSent ? 1LL : 0LL);
    }
    UNLOCK;
    free(id);
    free(local_raw);
    free(local);
    free(thread);
    free(name);
    free(body);
    free(media);
}

NATIVE(void, deleteBulkCampaign)(JNIEnv *env, jclass clazz, jstring campaignId) {
    CTX;
    char *id = jstr_to_utf8(c, campaignId);
    LOCK;
    run("DELETE FROM bulk WHERE campaign_id = ?", "s", id);
    UNLOCK;
    free(id);
}

NATIVE(jobject, getBulkCampaigns)(JNIEnv *env, jclass clazz) {
    CTX;
    LOCK;
    jobject list = new_list(c);
    sqlite3_stmt *st = prep("SELECT campaign_id, local_number, thread_id, name, text, media, "
                            "created_ts, modified_ts, delay_sec, is_sent FROM bulk "
                            "ORDER BY created_ts", NULL);
    while (st != NULL && sqlite3_step(st) == SQLITE_ROW) {
        jobject b = new_plain(c, PKG "BulkCampaign");
        if (b == NULL) {
            break;
        }
        set_field_str(c, b, "mId", (const char *) sqlite3_column_text(st, 0));
        set_field_str(c, b, "mLocalNumber", (const char *) sqlite3_column_text(st, 1));
        set_field_obj(c, b, "mRemoteNumbers", "L" PKG "ThreadIdentifier;",
                      key_to_tid(c, (const char *) sqlite3_column_text(st, 2)));
        set_field_str(c, b, "mName", (const char *) sqlite3_column_text(st, 3));
        set_field_str(c, b, "mText", (const char *) sqlite3_column_text(st, 4));
        jobject ids = json_to_string_list(c, (const char *) sqlite3_column_text(st, 5));
        set_field_obj(c, b, "mMediaIds", "Ljava/util/List;", ids ? ids : new_list(c));
        set_field_long(c, b, "mCreatedTs", sqlite3_column_int64(st, 6));
        set_field_long(c, b, "mModifiedTs", sqlite3_column_int64(st, 7));
        set_field_long(c, b, "mDelaySec", sqlite3_column_int64(st, 8));
        set_field_int(c, b, "mIsSent", "Z", sqlite3_column_int(st, 9));
        list_add(c, list, b);
    }
    if (st != NULL) {
        sqlite3_finalize(st);
    }
    UNLOCK;
    return list;
}

NATIVE(jobject, getPendingMessages)(JNIEnv *env, jclass clazz) {
    CTX;
    LOCK;
    jobject list = message_list(c, "SELECT " MSG_COLS " FROM messages WHERE local_number = ? AND "
                                   "state = 'PENDING' AND deleted = 0 ORDER BY created_ts, id",
                                "s", local_number());
    UNLOCK;
    return list;
}

NATIVE(jobject, getPendingDeleteMessages)(JNIEnv *env, jclass clazz) {
    CTX;
    LOCK;
    jobject list = message_list(c, "SELECT " MSG_COLS " FROM messages WHERE local_number = ? AND "
                                   "state = 'PENDINGDELETE' ORDER BY created_ts, id",
                                "s", local_number());
    UNLOCK;
    return list;
}

NATIVE(jobject, getErrorRetryMessages)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    jobject list = message_list(c, "SELECT " MSG_COLS " FROM messages WHERE local_number = ? AND "
                                   "(? IS NULL OR thread_id = ?) AND state = 'ERRORRETRY' AND "
                                   VISIBLE " ORDER BY created_ts, id",
                                "sss", local_number(), thread, thread);
    UNLOCK;
    free(thread);
    return list;
}

/* Messages created at or after ts (the ones a caller already shows), newest first. */
NATIVE(jobject, getMessagesForThreadBeforeTs)(JNIEnv *env, jclass clazz, jobject threadId,
                                              jdouble ts) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    jobject list = message_list(c, "SELECT " MSG_COLS " FROM messages WHERE local_number = ? AND "
                                   "thread_id = ? AND created_ts >= ? AND " VISIBLE
                                   " ORDER BY created_ts DESC, id DESC",
                                "ssi", local_number(), thread, (long long) ts);
    UNLOCK;
    free(thread);
    return list;
}

/* Up to count messages created at or before ts (any time for ts 0), newest first. */
NATIVE(jobject, getMessagesForThread)(JNIEnv *env, jclass clazz, jobject threadId, jdouble ts,
                                      jint count) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    long long before = ts > 0 ? (long long) ts : LLONG_MAX;
    LOCK;
    jobject list = message_list(c, "SELECT " MSG_COLS " FROM messages WHERE local_number = ? AND "
                                   "thread_id = ? AND created_ts <= ? AND " VISIBLE
                                   " ORDER BY created_ts DESC, id DESC LIMIT ?",
                                "ssii", local_number(), thread, before,
                                (long long) (count > 0 ? count : -1));
    UNLOCK;
    free(thread);
    return list;
}

/* Up to count threads whose newest message is at or before ts (any for ts 0), newest first. */
NATIVE(jobject, getThreadsList)(JNIEnv *env, jclass clazz, jdouble ts, jint count) {
    CTX;
    long long before = ts > 0 ? (long long) ts : LLONG_MAX;
    LOCK;
    const char *local = local_number();
    jobject list = new_list(c);
    sqlite3_stmt *st = prep(
        "SELECT t.thread_id, (SELECT max(m.created_ts) FROM messages m WHERE "
        "m.local_number = t.local_number AND m.thread_id = t.thread_id AND m.deleted = 0 AND "
        "m.state <> 'PENDINGDELETE') AS last_ts FROM threads t WHERE t.local_number = ? AND "
        "last_ts IS NOT NULL AND last_ts <= ? ORDER BY last_ts DESC, t.thread_id LIMIT ?",
        "sii", local, before, (long long) (count > 0 ? count : -1));
    strset_t keys = {0};
    while (st != NULL && sqlite3_step(st) == SQLITE_ROW) {
        strset_add(&keys, (const char *) sqlite3_column_text(st, 0));
    }
    if (st != NULL) {
        sqlite3_finalize(st);
    }
    for (int i = 0; i < keys.count; i++) {
        list_add(c, list, thread_object(c, local, keys.items[i]));
    }
    strset_free(&keys);
    UNLOCK;
    return list;
}

NATIVE(jobject, getThread)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    jobject t = thread_object(c, local_number(), thread ? thread : "");
    UNLOCK;
    free(thread);
    return t;
}

NATIVE(void, markThreadsAsRead)(JNIEnv *env, jclass clazz, jobject threadIds) {
    CTX;
    jint n = list_size(c, threadIds);
    LOCK;
    begin();
    long long now = now_ms();
    for (jint i = 0; i < n; i++) {
        jobject tid = list_get(c, threadIds, i);
        char *thread = tid_to_key(c, tid);
        (*env)->DeleteLocalRef(env, tid);
        if (thread == NULL) {
            continue;
        }
        run("UPDATE messages SET state = 'READ', read_ts = ?, last_update_ts = ? WHERE "
            "local_number = ? AND thread_id = ? AND direction = 1 AND state <> 'READ' AND "
            VISIBLE, "iiss", now, now, local_number(), thread);
        run("UPDATE threads SET srv_unread = 0, marked_unread = 0 WHERE local_number = ? AND "
            "thread_id = ?", "ss", local_number(), thread);
        free(thread);
    }
    commit();
    UNLOCK;
}

NATIVE(jint, getUnreadMessagesCount)(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    LOCK;
    long long total = 0;
    const char *local = local_number();
    strset_t keys = {0};
    sqlite3_stmt *st = prep("SELECT thread_id FROM threads WHERE local_number = ?", "s", local);
    while (st != NULL && sqlite3_step(st) == SQLITE_ROW) {
        strset_add(&keys, (const char *) sqlite3_column_text(st, 0));
    }
    if (st != NULL) {
        sqlite3_finalize(st);
    }
    for (int i = 0; i < keys.count; i++) {
        total += thread_unread(local, keys.items[i]);
    }
    strset_free(&keys);
    UNLOCK;
    return (jint) total;
}

/* The unread inbound messages of a thread, oldest first. */
NATIVE(jobject, getUnreadMessagesForThread)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    jobject list = message_list(c, "SELECT " MSG_COLS " FROM messages WHERE local_number = ? AND "
                                   "thread_id = ? AND direction = 1 AND state <> 'READ' AND "
                                   VISIBLE " ORDER BY created_ts, id",
                                "ss", local_number(), thread);
    UNLOCK;
    free(thread);
    return list;
}

static jobject pinned_list(ctx_t *c, int uninitialized_only) {
    jobject list = new_list(c);
    sqlite3_stmt *st = prep(
        uninitialized_only
            ? "SELECT p.thread_id FROM pinned p WHERE p.local_number = ? AND NOT EXISTS "
              "(SELECT 1 FROM messages m WHERE m.local_number = p.local_number AND "
              "m.thread_id = p.thread_id AND m.deleted = 0 AND m.state <> 'PENDINGDELETE') "
              "ORDER BY p.ts, p.thread_id"
            : "SELECT thread_id FROM pinned WHERE local_number = ? ORDER BY ts, thread_id",
        "s", local_number());
    while (st != NULL && sqlite3_step(st) == SQLITE_ROW) {
        list_add(c, list, key_to_tid(c, (const char *) sqlite3_column_text(st, 0)));
    }
    if (st != NULL) {
        sqlite3_finalize(st);
    }
    return list;
}

NATIVE(jobject, getPinnedThreads)(JNIEnv *env, jclass clazz) {
    CTX;
    LOCK;
    jobject list = pinned_list(c, 0);
    UNLOCK;
    return list;
}

/* Pinned threads the store holds no messages for yet. */
NATIVE(jobject, getUninitializedPinnedThreads)(JNIEnv *env, jclass clazz) {
    CTX;
    LOCK;
    jobject list = pinned_list(c, 1);
    UNLOCK;
    return list;
}

NATIVE(void, deletePinnedThread)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    run("DELETE FROM pinned WHERE local_number = ? AND thread_id = ?", "ss", local_number(),
        thread);
    UNLOCK;
    free(thread);
}

NATIVE(void, deleteAllPinnedThreads)(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    LOCK;
    run("DELETE FROM pinned WHERE local_number = ?", "s", local_number());
    UNLOCK;
}

NATIVE(void, addPinnedThread)(JNIEnv *env, jclass clazz, jobject threadId, jlong timestamp) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    if (thread != NULL) {
        run("INSERT OR REPLACE INTO pinned (local_number, thread_id, ts) VALUES (?, ?, ?)", "ssi",
            local_number(), thread, (long long) timestamp);
    }
    UNLOCK;
    free(thread);
}

NATIVE(jlong, getLastUpdateTS)(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    LOCK;
    long long ts = query_int(0, "SELECT last_update_ts FROM meta WHERE local_number = ?", "s",
                             local_number());
    UNLOCK;
    return (jlong) ts;
}

NATIVE(jobject, parseLimits)(JNIEnv *env, jclass clazz, jstring json) {
    CTX;
    char *text = jstr_to_utf8(c, json);
    json_t *root = text ? json_loads(text, 0, NULL) : NULL;
    free(text);
    jobject limits = root ? limits_from_json(c, root) : NULL;
    json_decref(root);
    return limits;
}

NATIVE(jstring, getNextStartKeyForMessages)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    char *key = query_str("SELECT msgs_next_key FROM threads WHERE local_number = ? AND "
                          "thread_id = ?", "ss", local_number(), thread);
    UNLOCK;
    jstring s = new_jstr(c, key ? key : KEY_UNKNOWN);
    free(key);
    free(thread);
    return s;
}

NATIVE(jstring, getNextStartKeyForThreads)(JNIEnv *env, jclass clazz) {
    CTX;
    LOCK;
    char *key = query_str("SELECT threads_next_key FROM meta WHERE local_number = ?", "s",
                          local_number());
    UNLOCK;
    jstring s = new_jstr(c, key ? key : KEY_UNKNOWN);
    free(key);
    return s;
}

NATIVE(jstring, getNextStartKeyNoMoreData)(JNIEnv *env, jclass clazz) {
    CTX;
    return new_jstr(c, KEY_NO_MORE_DATA);
}

NATIVE(jstring, getNextStartKeyUnknown)(JNIEnv *env, jclass clazz) {
    CTX;
    return new_jstr(c, KEY_UNKNOWN);
}

NATIVE(void, addMedia)(JNIEnv *env, jclass clazz, jobject threadId, jobject media) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    if (g_db != NULL) {
        store_media(c, thread, media);
    }
    UNLOCK;
    free(thread);
}

NATIVE(void, updateMedia)(JNIEnv *env, jclass clazz, jobject media) {
    CTX;
    LOCK;
    if (g_db != NULL) {
        store_media(c, NULL, media);
    }
    UNLOCK;
}

/* Renames a media record (a local id replaced by the server's) and the messages' references. */
NATIVE(void, updateMediaId)(JNIEnv *env, jclass clazz, jstring oldId, jstring newId) {
    CTX;
    char *from = jstr_to_utf8(c, oldId);
    char *to = jstr_to_utf8(c, newId);
    LOCK;
    if (from != NULL && to != NULL && strcmp(from, to) != 0) {
        begin();
        run("DELETE FROM media WHERE media_id = ? AND EXISTS "
            "(SELECT 1 FROM media WHERE media_id = ?)", "ss", to, from);
        run("UPDATE media SET media_id = ? WHERE media_id = ?", "ss", to, from);
        json_t *a = json_string(from), *b = json_string(to);
        char *qa = json_dumps(a, JSON_ENCODE_ANY), *qb = json_dumps(b, JSON_ENCODE_ANY);
        run("UPDATE messages SET media = replace(media, ?, ?) WHERE instr(media, ?) > 0", "sss",
            qa, qb, qa);
        run("UPDATE bulk SET media = replace(media, ?, ?) WHERE instr(media, ?) > 0", "sss",
            qa, qb, qa);
        free(qa);
        free(qb);
        json_decref(a);
        json_decref(b);
        commit();
    }
    UNLOCK;
    free(from);
    free(to);
}

NATIVE(jobject, getMedia)(JNIEnv *env, jclass clazz, jstring mediaId) {
    CTX;
    char *id = jstr_to_utf8(c, mediaId);
    LOCK;
    jobject media = id ? load_media(c, id, 0) : NULL;
    UNLOCK;
    free(id);
    return media;
}

NATIVE(jobject, getMediaForThreadId)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    jobject list = new_list(c);
    sqlite3_stmt *st = prep("SELECT " MEDIA_COLS " FROM media WHERE thread_id = ? "
                            "ORDER BY media_id", "s", thread);
    while (st != NULL && sqlite3_step(st) == SQLITE_ROW) {
        list_add(c, list, media_from_row(c, st));
    }
    if (st != NULL) {
        sqlite3_finalize(st);
    }
    UNLOCK;
    free(thread);
    return list;
}

NATIVE(void, deleteMedia)(JNIEnv *env, jclass clazz, jstring mediaId) {
    CTX;
    char *id = jstr_to_utf8(c, mediaId);
    LOCK;
    run("DELETE FROM media WHERE media_id = ?", "s", id);
    UNLOCK;
    free(id);
}

static void for_each_string(ctx_t *c, jobject list, const char *sql) {
    jint n = list_size(c, list);
    for (jint i = 0; i < n; i++) {
        jobject s = list_get(c, list, i);
        char *v = jstr_to_utf8(c, (jstring) s);
        (*c->env)->DeleteLocalRef(c->env, s);
        if (v != NULL) {
            run(sql, "s", v);
            free(v);
        }
    }
}

/* Messages never sent (pending) go away at once. */
NATIVE(void, deleteMessagesWithClientIds)(JNIEnv *env, jclass clazz, jobject clientMsgIds) {
    CTX;
    LOCK;
    begin();
    for_each_string(c, clientMsgIds, "DELETE FROM messages WHERE client_msg_id = ?");
    commit();
    UNLOCK;
}

/* Sent messages wait as PENDINGDELETE until the server's payload reports them deleted. */
NATIVE(void, deleteMessages)(JNIEnv *env, jclass clazz, jobject msgIds) {
    CTX;
    LOCK;
    begin();
    for_each_string(c, msgIds, "UPDATE messages SET state = 'PENDINGDELETE' WHERE msg_id = ?");
    commit();
    UNLOCK;
}

NATIVE(void, deleteMediaForThreadId)(JNIEnv *env, jclass clazz, jobject threadId) {
    CTX;
    char *thread = tid_to_key(c, threadId);
    LOCK;
    run("DELETE FROM media WHERE thread_id = ?", "s", thread);
    UNLOCK;
    free(thread);
}

NATIVE(jboolean, tryParseJson)(JNIEnv *env, jclass clazz, jstring data) {
    CTX;
    char *text = jstr_to_utf8(c, data);
    json_t *root = text ? json_loads(text, JSON_DECODE_ANY, NULL) : NULL;
    free(text);
    jboolean ok = root != NULL ? JNI_TRUE : JNI_FALSE;
    json_decref(root);
    return ok;
}

NATIVE(jboolean, tryParseJsonBytes)(JNIEnv *env, jclass clazz, jbyteArray data) {
    (void) clazz;
    char *text = bytes_to_utf8(env, data);
    json_t *root = text ? json_loads(text, JSON_DECODE_ANY, NULL) : NULL;
    free(text);
    jboolean ok = root != NULL ? JNI_TRUE : JNI_FALSE;
    json_decref(root);
    return ok;
}

/* Puts a message (by client id, in its thread) into an error state and tells the listener. */
static void set_error_state(ctx_t *c, jstring clientMsgId, jobject threadId, const char *state,
                            int retry) {
    char *client = jstr_to_utf8(c, clientMsgId);
    char *thread = tid_to_key(c, threadId);
    events_t ev;
    events_init(c, &ev);
    LOCK;
    row_t r;
    if (client != NULL && row_find(&r, "client_msg_id = ? AND (? IS NULL OR thread_id = ?)",
                                   "sss", client, thread, thread)) {
        long long now = now_ms();
        replace_str(&r.state, strdup(state));
        if (retry) {
            r.err_retry = now;
        }
        r.updated = now;
        row_write(&r);
        strset_add(&ev.changed, r.thread);
        list_add(c, ev.notifications, message_from_row(c, &r));
        row_free(&r);
    }
    free(client);
    free(thread);
    deliver_events_and_unlock(c, &ev);
}

NATIVE(void, setErrorLimitReachedState)(JNIEnv *env, jclass clazz, jstring clientMsgId,
                                        jobject threadId) {
    CTX;
    set_error_state(c, clientMsgId, threadId, "ERRORLIMITREACHED", 0);
}

NATIVE(void, setErrorRetryState)(JNIEnv *env, jclass clazz, jstring clientMsgId,
                                 jobject threadId) {
    CTX;
    set_error_state(c, clientMsgId, threadId, "ERRORRETRY", 1);
}

/* Drops the threads with their messages and pins; media records stay for MmsController. */
NATIVE(void, deleteThreads)(JNIEnv *env, jclass clazz, jobject threadIds) {
    CTX;
    jint n = list_size(c, threadIds);
    LOCK;
    begin();
    for (jint i = 0; i < n; i++) {
        jobject tid = list_get(c, threadIds, i);
        char *thread = tid_to_key(c, tid);
        (*env)->DeleteLocalRef(env, tid);
        if (thread == NULL) {
            continue;
        }
        const char *local = local_number();
        run("DELETE FROM messages WHERE local_number = ? AND thread_id = ?", "ss", local, thread);
        run("DELETE FROM threads WHERE local_number = ? AND thread_id = ?", "ss", local, thread);
        run("DELETE FROM pinned WHERE local_number = ? AND thread_id = ?", "ss", local, thread);
        free(thread);
    }
    commit();
    UNLOCK;
}
