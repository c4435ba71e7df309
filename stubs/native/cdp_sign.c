/*
 * Stand-in for the request signing of the app's native library cdp_jni: MD5, HMAC-MD5, Base64
 * decoding and the canonical form described in cdp_sign.h.
 */
#include "cdp_sign.h"

#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---- MD5 (RFC 1321) ---- */

typedef struct {
    uint32_t h[4];
    uint64_t len;
    unsigned char buf[64];
    size_t n;
} md5_ctx;

static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};

static const unsigned char S[16] = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};

static void md5_block(uint32_t h[4], const unsigned char *p) {
    uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[4 * i] | (uint32_t)p[4 * i + 1] << 8 | (uint32_t)p[4 * i + 2] << 16 | (uint32_t)p[4 * i + 3] << 24;
    for (int i = 0; i < 64; i++) {
        uint32_t f;
        int g;
        if (i < 16) { f = (b & c) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) & 15; }
        else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) & 15; }
        else { f = c ^ (b | ~d); g = (7 * i) & 15; }
        uint32_t x = a + f + K[i] + w[g];
        int s = S[(i >> 4) * 4 + (i & 3)];
        a = d; d = c; c = b;
        b = b + ((x << s) | (x >> (32 - s)));
    }
    h[0] += a; h[1] += b; h[2] += c; h[3] += d;
}

static void md5_init(md5_ctx *c) {
    c->h[0] = 0x67452301; c->h[1] = 0xefcdab89; c->h[2] = 0x98badcfe; c->h[3] = 0x10325476;
    c->len = 0;
    c->n = 0;
}

static void md5_update(md5_ctx *c, const unsigned char *p, size_t len) {
    c->len += len;
    while (len > 0) {
        size_t k = 64 - c->n < len ? 64 - c->n : len;
        memcpy(c->buf + c->n, p, k);
        c->n += k; p += k; len -= k;
        if (c->n == 64) { md5_block(c->h, c->buf); c->n = 0; }
    }
}

static void md5_final(md5_ctx *c, unsigned char out[16]) {
    uint64_t bits = c->len * 8;
    unsigned char pad = 0x80, zero = 0, l[8];
    md5_update(c, &pad, 1);
    while (c->n != 56) md5_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) l[i] = (unsigned char)(bits >> (8 * i));
    md5_update(c, l, 8);
    for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++) out[4 * i + j] = (unsigned char)(c->h[i] >> (8 * j));
}

static void hmac_md5(const unsigned char *msg, size_t len, char hex[33]) {
    unsigned char k[64] = {0}, pad[64], inner[16], mac[16];
    const char *key = CDP_SIGN_KEY;
    memcpy(k, key, strlen(key)); /* the key is shorter than one block */
    md5_ctx c;
    for (int i = 0; i < 64; i++) pad[i] = k[i] ^ 0x36;
    md5_init(&c); md5_update(&c, pad, 64); md5_update(&c, msg, len); md5_final(&c, inner);
    for (int i = 0; i < 64; i++) pad[i] = k[i] ^ 0x5c;
    md5_init(&c); md5_update(&c, pad, 64); md5_update(&c, inner, 16); md5_final(&c, mac);
    for (int i = 0; i < 16; i++) {
        hex[2 * i] = "0123456789abcdef"[mac[i] >> 4];
        hex[2 * i + 1] = "0123456789abcdef"[mac[i] & 15];
    }
    hex[32] = 0;
}

/* ---- Base64 (standard or URL-safe alphabet, whitespace skipped, padding optional) ---- */

static int b64val(unsigned char ch) {
    if (ch >= 'A' && ch <= 'Z') return ch - 'A';
    if (ch >= 'a' && ch <= 'z') return ch - 'a' + 26;
    if (ch >= '0' && ch <= '9') return ch - '0' + 52;
    if (ch == '+' || ch == '-') return 62;
    if (ch == '/' || ch == '_') return 63;
    return -1;
}

/* Returns a malloc'd buffer and its length, or NULL when the input is not Base64. */
static unsigned char *b64decode(const unsigned char *in, size_t len, size_t *outlen) {
    unsigned char *out = malloc(len * 3 / 4 + 3);
    size_t o = 0;
    uint32_t acc = 0;
    int bits = 0, quads = 0, ended = 0;
    if (!out) return NULL;
    for (size_t i = 0; i < len; i++) {
        unsigned char ch = in[i];
        if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') continue;
        if (ch == '=') { ended = 1; continue; }
        int v = b64val(ch);
        if (v < 0 || ended) { free(out); return NULL; }
        acc = acc << 6 | (uint32_t)v;
        bits += 6;
        quads++;
        if (bits >= 8) { bits -= 8; out[o++] = (unsigned char)(acc >> bits); }
    }
    if (quads % 4 == 1 || quads == 0) { free(out); return NULL; }
    *outlen = o;
    return out;
}

/* ---- flat JSON object: members as (key, value) byte strings ---- */

typedef struct {
    unsigned char *k, *v;
    size_t kl, vl;
} member;

typedef struct {
    const unsigned char *p, *end;
} cursor;

static void skip_ws(cursor *c) {
    while (c->p < c->end && (*c->p == ' ' || *c->p == '\t' || *c->p == '\r' || *c->p == '\n')) c->p++;
}

static size_t put_utf8(unsigned char *o, uint32_t cp) {
    if (cp < 0x80) { o[0] = (unsigned char)cp; return 1; }
    if (cp < 0x800) { o[0] = 0xc0 | cp >> 6; o[1] = 0x80 | (cp & 63); return 2; }
    if (cp < 0x10000) { o[0] = 0xe0 | cp >> 12; o[1] = 0x80 | (cp >> 6 & 63); o[2] = 0x80 | (cp & 63); return 3; }
    o[0] = 0xf0 | cp >> 18; o[1] = 0x80 | (cp >> 12 & 63); o[2] = 0x80 | (cp >> 6 & 63); o[3] = 0x80 | (cp & 63);
    return 4;
}

static int hex4(const unsigned char *p, uint32_t *v) {
    *v = 0;
    for (int i = 0; i < 4; i++) {
        int d = p[i] >= '0' && p[i] <= '9' ? p[i] - '0'
              : p[i] >= 'a' && p[i] <= 'f' ? p[i] - 'a' + 10
              : p[i] >= 'A' && p[i] <= 'F' ? p[i] - 'A' + 10 : -1;
        if (d < 0) return -1;
        *v = *v << 4 | (uint32_t)d;
    }
    return 0;
}

/* c->p is at the opening quote. The unescaped text (UTF-8) is malloc'd into *s. */
static int parse_string(cursor *c, unsigned char **s, size_t *sl) {
    unsigned char *o = malloc((size_t)(c->end - c->p) + 1);
    size_t n = 0;
    if (!o) return -1;
    c->p++;
    while (c->p < c->end && *c->p != '"') {
        unsigned char ch = *c->p++;
        if (ch != '\\') { o[n++] = ch; continue; }
        if (c->p >= c->end) break;
        ch = *c->p++;
        switch (ch) {
            case '"': case '\\': case '/': o[n++] = ch; break;
            case 'b': o[n++] = '\b'; break;
            case 'f': o[n++] = '\f'; break;
            case 'n': o[n++] = '\n'; break;
            case 'r': o[n++] = '\r'; break;
            case 't': o[n++] = '\t'; break;
            case 'u': {
                uint32_t cp, lo;
                if (c->end - c->p < 4 || hex4(c->p, &cp)) { free(o); return -1; }
                c->p += 4;
                if (cp >= 0xd800 && cp < 0xdc00 && c->end - c->p >= 6 && c->p[0] == '\\' && c->p[1] == 'u'
                        && !hex4(c->p + 2, &lo) && lo >= 0xdc00 && lo < 0xe000) {
                    c->p += 6;
                    cp = 0x10000 + ((cp - 0xd800) << 10) + (lo - 0xdc00);
                } else if (cp >= 0xd800 && cp < 0xe000) {
                    cp = '?'; /* a lone surrogate, as Java's UTF-8 encoder writes it */
                }
                n += put_utf8(o + n, cp);
                break;
            }
            default: free(o); return -1;
        }
    }
    if (c->p >= c->end) { free(o); return -1; }
    c->p++;
    *s = o;
    *sl = n;
    return 0;
}

/* Any other value: its text up to the next ',' or '}' outside strings and brackets, trimmed. */
static int parse_raw(cursor *c, unsigned char **s, size_t *sl) {
    const unsigned char *start = c->p;
    int depth = 0, instr = 0;
    while (c->p < c->end) {
        unsigned char ch = *c->p;
        if (instr) {
            if (ch == '\\') c->p++;
            else if (ch == '"') instr = 0;
        } else if (ch == '"') instr = 1;
        else if (ch == '[' || ch == '{') depth++;
        else if (ch == ']' || ch == '}') { if (depth == 0) break; depth--; }
        else if (ch == ',' && depth == 0) break;
        c->p++;
    }
    const unsigned char *e = c->p > c->end ? c->end : c->p;
    while (e > start && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '\r' || e[-1] == '\n')) e--;
    if (e == start) return -1;
    *sl = (size_t)(e - start);
    *s = malloc(*sl);
    if (!*s) return -1;
    memcpy(*s, start, *sl);
    return 0;
}

static void free_members(member *m, size_t n) {
    for (size_t i = 0; i < n; i++) { free(m[i].k); free(m[i].v); }
    free(m);
}

/* Returns the members (a later duplicate key replaces the earlier one), or NULL if not an object. */
static member *parse_object(const unsigned char *buf, size_t len, size_t *count) {
    cursor c = {buf, buf + len};
    size_t n = 0, cap = 16;
    member *m = malloc(cap * sizeof(member));
    if (!m) return NULL;
    skip_ws(&c);
    if (c.p >= c.end || *c.p != '{') goto fail;
    c.p++;
    skip_ws(&c);
    if (c.p < c.end && *c.p == '}') { c.p++; goto done; }
    for (;;) {
        member e;
        skip_ws(&c);
        if (c.p >= c.end || *c.p != '"' || parse_string(&c, &e.k, &e.kl)) goto fail;
        skip_ws(&c);
        if (c.p >= c.end || *c.p != ':') { free(e.k); goto fail; }
        c.p++;
        skip_ws(&c);
        if (c.p >= c.end || (*c.p == '"' ? parse_string(&c, &e.v, &e.vl) : parse_raw(&c, &e.v, &e.vl))) {
            free(e.k);
            goto fail;
        }
        size_t i;
        for (i = 0; i < n; i++)
            if (m[i].kl == e.kl && !memcmp(m[i].k, e.k, e.kl)) break;
        if (i < n) {
            free(m[i].k); free(m[i].v);
            m[i] = e;
        } else {
            if (n == cap) {
                member *g = realloc(m, (cap *= 2) * sizeof(member));
                if (!g) { free(e.k); free(e.v); goto fail; }
                m = g;
            }
            m[n++] = e;
        }
        skip_ws(&c);
        if (c.p < c.end && *c.p == ',') { c.p++; continue; }
        if (c.p < c.end && *c.p == '}') { c.p++; break; }
        goto fail;
    }
done:
    skip_ws(&c);
    if (c.p != c.end) goto fail;
    *count = n;
    return m;
fail:
    free_members(m, n);
    return NULL;
}

static int cmp_member(const void *a, const void *b) {
    const member *x = a, *y = b;
    size_t l = x->kl < y->kl ? x->kl : y->kl;
    int r = memcmp(x->k, y->k, l);
    return r ? r : (x->kl > y->kl) - (x->kl < y->kl);
}

int cdp_sign(const unsigned char *input, size_t len, char out[33]) {
    size_t dl = 0, n = 0;
    unsigned char *decoded = b64decode(input, len, &dl);
    member *m = decoded ? parse_object(decoded, dl, &n) : NULL;
    free(decoded);
    if (!m) {
        hmac_md5(input, len, out);
        return 0;
    }
    qsort(m, n, sizeof(member), cmp_member);
    size_t total = 1;
    for (size_t i = 0; i < n; i++) total += m[i].kl + m[i].vl + 2;
    unsigned char *canon = malloc(total), *p = canon;
    if (!canon) { free_members(m, n); return -1; }
    for (size_t i = 0; i < n; i++) {
        if (m[i].vl == 0 || (m[i].kl == 3 && !memcmp(m[i].k, "sig", 3))) continue;
        if (p != canon) *p++ = '&';
        memcpy(p, m[i].k, m[i].kl); p += m[i].kl;
        *p++ = '=';
        memcpy(p, m[i].v, m[i].vl); p += m[i].vl;
    }
    hmac_md5(canon, (size_t)(p - canon), out);
    free(canon);
    free_members(m, n);
    return 0;
}
