/*
 * Stand-in for the app's native library cdp_jni (the "CDP" network layer), built by the Maven
 * build with gcc into target/native/libcdp_jni.so. It implements the native methods of
 * cn.peldarel.baobao.ndkadapter.NDKAdapterInterface:
 *   - request ids (getNetworkId), signing (getRequestSign/Ext, see cdp_sign.h), init, switches
 *     (https, media https, http only, offline, network state, DNS cache, log printing);
 *   - CDPSendNetRequest / CDPUploadNetRequest: sent over HTTP on native threads through the Java
 *     helper cn.peldarel.stubs.cdp.CdpHttp (OkHttp), answered through the static
 *     NDKAdapterInterface.BBJNI_receiveResponsedData(body, status, nId, userData);
 *   - CDPDownloadNetRequest: a blocking GET whose body goes into the download table through the
 *     same callback before the call returns.
 * There is no long connection: RTP voice, phone calls, speex, pay config, face zip password and
 * the SDK check are plain stand-ins.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "cdp_sign.h"

#define ADAPTER_CLASS "cn/peldarel/baobao/ndkadapter/NDKAdapterInterface"
#define HTTP_CLASS "cn/peldarel/stubs/cdp/CdpHttp"
#define DEFAULT_SERVER "http://api.service.example/"
#define DEFAULT_MEDIA "http://media.app.example/"

static JavaVM *g_vm;
static jclass g_adapter, g_http;
static jmethodID m_receive, m_param, m_log, m_notify;
static jmethodID m_post, m_upload, m_get;

static volatile int g_init = -1, g_print_log, g_https, g_media_https, g_only_http, g_offline,
        g_background, g_dns_cache, g_net_state = 1;
static int64_t g_next_id;

/* ---- helpers ---- */

static int check_exception(JNIEnv *env) {
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
    return 1;
}

static void log_line(JNIEnv *env, const char *fmt, const char *a) {
    if (!g_print_log || !g_adapter) return;
    char buf[512];
    snprintf(buf, sizeof buf, fmt, a ? a : "(null)");
    jstring s = (*env)->NewStringUTF(env, buf);
    if (s) (*env)->CallStaticVoidMethod(env, g_adapter, m_log, s);
    check_exception(env);
    if (s) (*env)->DeleteLocalRef(env, s);
}

/* A Java string as standard UTF-8 (GetStringUTFChars gives modified UTF-8). */
static unsigned char *utf8_of(JNIEnv *env, jstring s, size_t *len) {
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    unsigned char *o = malloc((size_t)n * 3 + 1);
    size_t k = 0;
    if (!c || !o) { if (c) (*env)->ReleaseStringChars(env, s, c); free(o); return NULL; }
    for (jsize i = 0; i < n; i++) {
        uint32_t cp = c[i];
        if (cp >= 0xd800 && cp < 0xdc00 && i + 1 < n && c[i + 1] >= 0xdc00 && c[i + 1] < 0xe000)
            cp = 0x10000 + ((cp - 0xd800) << 10) + (c[++i] - 0xdc00);
        else if (cp >= 0xd800 && cp < 0xe000)
            cp = '?';
        if (cp < 0x80) o[k++] = (unsigned char)cp;
        else if (cp < 0x800) { o[k++] = 0xc0 | cp >> 6; o[k++] = 0x80 | (cp & 63); }
        else if (cp < 0x10000) { o[k++] = 0xe0 | cp >> 12; o[k++] = 0x80 | (cp >> 6 & 63); o[k++] = 0x80 | (cp & 63); }
        else { o[k++] = 0xf0 | cp >> 18; o[k++] = 0x80 | (cp >> 12 & 63); o[k++] = 0x80 | (cp >> 6 & 63); o[k++] = 0x80 | (cp & 63); }
    }
    (*env)->ReleaseStringChars(env, s, c);
    o[k] = 0;
    *len = k;
    return o;
}

static char *cstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = c ? strdup(c) : NULL;
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* A String field of the object NDKAdapterInterface.BBJNI_handleParamRequest() returns. */
static char *user_data_field(JNIEnv *env, const char *field) {
    jobject ud = (*env)->CallStaticObjectMethod(env, g_adapter, m_param);
    char *r = NULL;
    if (check_exception(env) || !ud) return NULL;
    jclass k = (*env)->GetObjectClass(env, ud);
    jfieldID f = (*env)->GetFieldID(env, k, field, "Ljava/lang/String;");
    if (!check_exception(env) && f) {
        jstring v = (*env)->GetObjectField(env, ud, f);
        r = cstr(env, v);
        if (v) (*env)->DeleteLocalRef(env, v);
    }
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, ud);
    return r;
}

/* Full URL: an absolute url is kept (https lowered to http unless the switch is on); a path is
 * put after the host from NDKUserData (field), or after the fallback host. */
static char *full_url(JNIEnv *env, const char *url, const char *field, const char *fallback, int https) {
    const char *rest;
    char *host = NULL, *r;
    if (!strncmp(url, "http://", 7) || !strncmp(url, "https://", 8)) {
        rest = strchr(url, ':') + 3;
        r = malloc(strlen(rest) + 9);
        if (r) sprintf(r, "%s://%s", https ? "https" : "http", rest);
        return r;
    }
    host = user_data_field(env, field);
    const char *h = host && *host ? host : fallback;
    const char *hs = strstr(h, "://");
    hs = hs ? hs + 3 : h;
    size_t hl = strlen(hs);
    while (hl > 0 && hs[hl - 1] == '/') hl--;
    while (*url == '/') url++;
    r = malloc(hl + strlen(url) + 10);
    if (r) sprintf(r, "%s://%.*s/%s", https ? "https" : "http", (int)hl, hs, url);
    free(host);
    return r;
}

static jbyteArray bytes(JNIEnv *env, const void *p, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a && n) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, p);
    return a;
}

/* Hands a reply to NDKAdapterInterface.BBJNI_receiveResponsedData. A transport failure arrives
 * with status -1 and an empty body. */
static void deliver(JNIEnv *env, jbyteArray body, jint status, jlong nId, jobject userData) {
    if (!body) body = bytes(env, "", 0);
    (*env)->CallStaticVoidMethod(env, g_adapter, m_receive, body, status, nId, userData);
    check_exception(env);
}

/* ---- requests on native threads ---- */

typedef struct request {
    struct request *next;
    jlong nId;
    char *url;          /* full URL */
    jstring body;       /* global ref: Base64 JSON params */
    jbyteArray file;    /* global ref, uploads only */
    jstring field, mime;
    jobject userData;   /* global ref or NULL */
} request;

static pthread_mutex_t q_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t q_cond = PTHREAD_COND_INITIALIZER;
static request *q_head, *q_tail;
static int q_worker;

static void free_request(JNIEnv *env, request *r) {
    if (r->body) (*env)->DeleteGlobalRef(env, r->body);
    if (r->file) (*env)->DeleteGlobalRef(env, r->file);
    if (r->field) (*env)->DeleteGlobalRef(env, r->field);
    if (r->mime) (*env)->DeleteGlobalRef(env, r->mime);
    if (r->userData) (*env)->DeleteGlobalRef(env, r->userData);
    free(r->url);
    free(r);
}

static void run_request(JNIEnv *env, request *r) {
    jintArray st = (*env)->NewIntArray(env, 1);
    jstring url = (*env)->NewStringUTF(env, r->url);
    jbyteArray res = NULL;
    jint status = -1;
    if (st && url) {
        if (r->file)
            res = (*env)->CallStaticObjectMethod(env, g_http, m_upload, url, r->body, r->field, r->mime, r->file, r->nId, st);
        else
            res = (*env)->CallStaticObjectMethod(env, g_http, m_post, url, r->body, r->nId, st);
        if (!check_exception(env)) (*env)->GetIntArrayRegion(env, st, 0, 1, &status);
    }
    check_exception(env);
    log_line(env, "cdp: answered %s", r->url);
    deliver(env, status < 0 ? NULL : res, status, r->nId, r->userData);
    if (res) (*env)->DeleteLocalRef(env, res);
    if (url) (*env)->DeleteLocalRef(env, url);
    if (st) (*env)->DeleteLocalRef(env, st);
    free_request(env, r);
}

static JNIEnv *attach(const char *name) {
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_6, (char *)name, NULL};
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &args) != JNI_OK) return NULL;
    return env;
}

/* Ordered requests (disOrder == 0) go one after another through this thread. */
static void *worker(void *unused) {
    (void)unused;
    JNIEnv *env = attach("cdp-worker");
    for (;;) {
        pthread_mutex_lock(&q_lock);
        while (!q_head) pthread_cond_wait(&q_cond, &q_lock);
        request *r = q_head;
        q_head = r->next;
        if (!q_head) q_tail = NULL;
        pthread_mutex_unlock(&q_lock);
        if (env) run_request(env, r);
    }
    return NULL;
}

/* Unordered requests and uploads each get a thread of their own. */
static void *one_shot(void *arg) {
    JNIEnv *env = attach("cdp-request");
    if (env) {
        run_request(env, arg);
        (*g_vm)->DetachCurrentThread(g_vm);
    }
    return NULL;
}

static int submit(request *r, int ordered) {
    pthread_t t;
    pthread_attr_t attr;
    int rc = 0;
    if (ordered) {
        pthread_mutex_lock(&q_lock);
        if (!q_worker) {
            pthread_attr_init(&attr);
            pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
            if (pthread_create(&t, &attr, worker, NULL)) rc = -1;
            else q_worker = 1;
            pthread_attr_destroy(&attr);
        }
        if (!rc) {
            r->next = NULL;
            if (q_tail) q_tail->next = r; else q_head = r;
            q_tail = r;
            pthread_cond_signal(&q_cond);
        }
        pthread_mutex_unlock(&q_lock);
        return rc;
    }
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    rc = pthread_create(&t, &attr, one_shot, r) ? -1 : 0;
    pthread_attr_destroy(&attr);
    return rc;
}

static int can_send(void) {
    return g_init == 0 && !g_offline && g_net_state != 0;
}

/* ---- JNI_OnLoad: classes and methods cached as global refs ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (void)reserved;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass a = (*env)->FindClass(env, ADAPTER_CLASS);
    if (check_exception(env) || !a) return JNI_ERR;
    jclass h = (*env)->FindClass(env, HTTP_CLASS);
    if (check_exception(env) || !h) return JNI_ERR;
    g_adapter = (*env)->NewGlobalRef(env, a);
    g_http = (*env)->NewGlobalRef(env, h);
    m_receive = (*env)->GetStaticMethodID(env, a, "BBJNI_receiveResponsedData", "([BIJLjava/lang/Object;)V");
    m_param = (*env)->GetStaticMethodID(env, a, "BBJNI_handleParamRequest", "()Ljava/lang/Object;");
    m_log = (*env)->GetStaticMethodID(env, a, "BBJNI_Log", "(Ljava/lang/String;)V");
    m_notify = (*env)->GetStaticMethodID(env, a, "BBJNI_getMsgNotify", "()V");
    m_post = (*env)->GetStaticMethodID(env, h, "post", "(Ljava/lang/String;Ljava/lang/String;J[I)[B");
    m_upload = (*env)->GetStaticMethodID(env, h, "upload",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[BJ[I)[B");
    m_get = (*env)->GetStaticMethodID(env, h, "get", "(Ljava/lang/String;Ljava/lang/String;I[I)[B");
    if (check_exception(env) || !m_receive || !m_param || !m_log || !m_notify || !m_post || !m_upload || !m_get)
        return JNI_ERR;
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, h);
    return JNI_VERSION_1_6;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_cn_peldarel_baobao_ndkadapter_NDKAdapterInterface_##name

/* The idl, config and CA files are the real library's; this one speaks plain HTTP and needs none.
 * Init succeeds once JNI_OnLoad has found its classes. */
FN(jint, CDPInit)(JNIEnv *env, jclass cls, jstring idl, jstring config, jstring ca) {
    (void)cls; (void)config; (void)ca;
    g_init = g_adapter && g_http ? 0 : -1;
    char *p = cstr(env, idl);
    log_line(env, "cdp: init, idl %s", p);
    free(p);
    return g_init;
}

FN(jint, checkSDKValid)(JNIEnv *env, jobject self) { (void)env; (void)self; return 0; }

FN(jint, entryBackground)(JNIEnv *env, jobject self) { (void)env; (void)self; g_background = 1; return 0; }

/* Ids for plain requests (0), downloads (1) and uploads (2) come from one positive counter. */
FN(jlong, getNetworkId)(JNIEnv *env, jobject self, jint primeFlag) {
    (void)env; (void)self; (void)primeFlag;
    return (jlong)__atomic_add_fetch(&g_next_id, 1, __ATOMIC_SEQ_CST);
}

FN(jint, needPrintLog)(JNIEnv *env, jobject self, jint isNeed) { (void)env; (void)self; g_print_log = isNeed != 0; return 0; }

FN(void, setRtcConfig)(JNIEnv *env, jobject self, jint flag, jstring h264, jstring ab, jstring pass) {
    (void)env; (void)self; (void)flag; (void)h264; (void)ab; (void)pass;
}

FN(void, setWarnConfig)(JNIEnv *env, jobject self, jint flag, jint maxRtt, jint maxLoss) {
    (void)env; (void)self; (void)flag; (void)maxRtt; (void)maxLoss;
}

static jstring sign_of(JNIEnv *env, jstring command) {
    size_t n;
    char hex[33];
    if (!command) return NULL;
    unsigned char *in = utf8_of(env, command, &n);
    if (!in) return NULL;
    int rc = cdp_sign(in, n, hex);
    free(in);
    return rc ? NULL : (*env)->NewStringUTF(env, hex);
}

FN(jstring, getRequestSign)(JNIEnv *env, jobject self, jstring command) { (void)self; return sign_of(env, command); }

/* The socket command id takes no part: both signatures verify the same way on the server. */
FN(jstring, getRequestSignExt)(JNIEnv *env, jobject self, jstring command, jint isocid) {
    (void)self; (void)isocid;
    return sign_of(env, command);
}

FN(jstring, getPacketZipPW)(JNIEnv *env, jobject self, jint flag) { (void)self; (void)flag; return (*env)->NewStringUTF(env, ""); }

FN(jint, speexInit)(JNIEnv *env, jobject self, jint a, jint b, jint c) { (void)env; (void)self; (void)a; (void)b; (void)c; return 0; }

FN(jint, switchHttps)(JNIEnv *env, jobject self, jint on) { (void)env; (void)self; g_https = on != 0; return 0; }

FN(jint, switchMediaHttps)(JNIEnv *env, jobject self, jint on) { (void)env; (void)self; g_media_https = on != 0; return 0; }

/* With no long connection every request is HTTP already; the flag is kept for the log. */
FN(jint, onlyUseHttp)(JNIEnv *env, jobject self, jint on) {
    (void)self;
    g_only_http = on != 0;
    log_line(env, "cdp: only http %s", g_only_http ? "on" : "off");
    return 0;
}

/* Blocking GET of url; on success the body reaches the download table (through
 * BBJNI_receiveResponsedData) before nId is returned, otherwise -1. */
FN(jlong, CDPDownloadNetRequest)(JNIEnv *env, jobject self, jlong nId, jstring url, jstring headers,
                                 jint usecache, jint timeOut, jobject userData) {
    (void)self; (void)usecache;
    if (!can_send() || !url) return -1;
    char *u = cstr(env, url);
    char *full = u ? full_url(env, u, "mediaHost", DEFAULT_MEDIA, g_media_https) : NULL;
    free(u);
    if (!full) return -1;
    jlong rc = -1;
    jint status = -1;
    jintArray st = (*env)->NewIntArray(env, 1);
    jstring fu = (*env)->NewStringUTF(env, full);
    jbyteArray res = st && fu ? (*env)->CallStaticObjectMethod(env, g_http, m_get, fu, headers, timeOut, st) : NULL;
    if (!check_exception(env) && st) (*env)->GetIntArrayRegion(env, st, 0, 1, &status);
    log_line(env, "cdp: downloaded %s", full);
    if (res && status == 200) {
        deliver(env, res, status, nId, userData);
        rc = nId;
    }
    free(full);
    return rc;
}

static request *new_request(JNIEnv *env, jlong nId, char *url, jstring body, jobject userData) {
    request *r = calloc(1, sizeof *r);
    if (!r) { free(url); return NULL; }
    r->nId = nId;
    r->url = url;
    r->body = body ? (*env)->NewGlobalRef(env, body) : NULL;
    r->userData = userData ? (*env)->NewGlobalRef(env, userData) : NULL;
    return r;
}

/* payType carries the upload kind BBNetworkManager picked: 0 picture, 1 voice, 2 video, 3 and
 * 5 log; it names the multipart field of the file. headers is the Base64 JSON of the params. */
FN(jlong, CDPUploadNetRequest)(JNIEnv *env, jobject self, jlong nId, jstring url, jstring headers, jstring mimeType,
                               jbyteArray postData, jint dataLength, jint payType, jint usecache, jobject userData) {
    (void)self; (void)usecache;
    static const char *fields[] = {"picFile", "voiceFile", "videoFile", "logFile", "logFile", "logFile"};
    if (!can_send() || !url || !postData || dataLength <= 0) return -1;
    char *u = cstr(env, url);
    char *full = u ? full_url(env, u, "mediaHost", DEFAULT_MEDIA, g_media_https) : NULL;
    free(u);
    request *r = full ? new_request(env, nId, full, headers, userData) : NULL;
    if (!r) return -1;
    jsize len = (*env)->GetArrayLength(env, postData);
    if (dataLength < len) len = dataLength;
    jbyteArray copy = (*env)->NewByteArray(env, len);
    jbyte *src = (*env)->GetByteArrayElements(env, postData, NULL);
    if (copy && src) (*env)->SetByteArrayRegion(env, copy, 0, len, src);
    if (src) (*env)->ReleaseByteArrayElements(env, postData, src, JNI_ABORT);
    jstring field = (*env)->NewStringUTF(env, fields[payType >= 0 && payType <= 5 ? payType : 0]);
    r->file = copy ? (*env)->NewGlobalRef(env, copy) : NULL;
    r->field = field ? (*env)->NewGlobalRef(env, field) : NULL;
    r->mime = mimeType ? (*env)->NewGlobalRef(env, mimeType) : NULL;
    if (!r->file || !r->field || submit(r, 0)) { free_request(env, r); return -1; }
    return nId;
}

/* name is the path of the request (the host is the server host of NDKUserData); data is the
 * Base64 JSON of its params, sig included. Returns nId, or -1 when nothing was sent (not
 * initialised, offline, no network) so the caller falls back to its own HTTP. */
FN(jlong, CDPSendNetRequest)(JNIEnv *env, jobject self, jlong nId, jstring name, jstring data,
                             jobject userData, jint disOrder) {
    (void)self;
    if (!can_send() || !name || !data) return -1;
    char *n = cstr(env, name);
    char *full = n ? full_url(env, n, "serverHost", DEFAULT_SERVER, g_https) : NULL;
    free(n);
    request *r = full ? new_request(env, nId, full, data, userData) : NULL;
    if (!r) return -1;
    log_line(env, "cdp: send %s", r->url);
    if (submit(r, disOrder == 0)) { free_request(env, r); return -1; }
    return nId;
}

static void network_state(JNIEnv *env, int state) {
    int was = g_net_state;
    g_net_state = state;
    /* Back on the network: ask the app to poll for what it missed. */
    if (state != 0 && was == 0 && !g_offline) {
        (*env)->CallStaticVoidMethod(env, g_adapter, m_notify);
        check_exception(env);
    }
}

FN(jint, CDPNetworkChangedNotify)(JNIEnv *env, jobject self, jint state) { (void)self; network_state(env, state); return 0; }

FN(jint, notifyNetworkChange)(JNIEnv *env, jclass cls, jint state) { (void)cls; network_state(env, state); return 0; }

/* 1 takes the library offline (nothing is sent), 0 brings it back and asks for a poll. */
FN(jint, switchIsOffline)(JNIEnv *env, jobject self, jint offline) {
    (void)self;
    int was = g_offline;
    g_offline = offline != 0;
    if (was && !g_offline && g_net_state != 0) {
        (*env)->CallStaticVoidMethod(env, g_adapter, m_notify);
        check_exception(env);
    }
    return 0;
}

FN(jstring, wxGetPayConfigInfo)(JNIEnv *env, jobject self) { (void)self; return (*env)->NewStringUTF(env, "{}"); }

FN(jint, CDPRTPSendData)(JNIEnv *env, jobject self, jbyteArray d, jint len, jint flag, jobject ud) {
    (void)env; (void)self; (void)d; (void)len; (void)flag; (void)ud;
    return 0;
}

FN(jint, CDPRTPGetData)(JNIEnv *env, jobject self, jbyteArray d, jint len, jint flag, jobject ud) {
    (void)env; (void)self; (void)d; (void)len; (void)flag; (void)ud;
    return 0;
}

/* No calls without a long connection. */
FN(jint, CDPTelCall)(JNIEnv *env, jobject self, jint state, jstring uid) { (void)env; (void)self; (void)state; (void)uid; return -1; }

FN(void, setDNSCacheConfig)(JNIEnv *env, jclass cls, jint flag) { (void)env; (void)cls; g_dns_cache = flag; }

FN(void, notifyNGBIp)(JNIEnv *env, jobject self, jstring host, jstring ip, jint port, jint weight, jboolean v6) {
    (void)env; (void)self; (void)host; (void)ip; (void)port; (void)weight; (void)v6;
}
