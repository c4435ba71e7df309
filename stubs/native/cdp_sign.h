/*
 * Stand-in for the request signing of the app's native library cdp_jni (used by cdp_jni.c).
 *
 * sig = lowercase hex HMAC-MD5(CDP_SIGN_KEY, canonical(input)), where input is the string handed
 * to getRequestSign: if it is Base64 of a JSON object, canonical is its members without "sig" and
 * without empty-string values, sorted by key (bytewise), as key=value joined by '&' (string values
 * unescaped, other values as their JSON text); any other input is signed as it stands.
 * The stand-in server checks it with the same rule (stubs/server/java/.../Sign.java, same key).
 */
#ifndef CDP_SIGN_H
#define CDP_SIGN_H

#include <stddef.h>

#define CDP_SIGN_KEY "cdp_jni stand-in signing key 1"

/* Writes 32 hex digits and a NUL to out. Returns 0, or -1 when out of memory. */
int cdp_sign(const unsigned char *input, size_t len, char out[33]);

#endif
