package cn.peldarel.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server part: the request signature of the native library cdp_jni, the same rule as
 * stubs/native/cdp_sign.c. sig = lowercase hex HMAC-MD5(KEY, canonical), canonical being the
 * params without "sig" and without empty values, sorted by key (UTF-8 bytes), as key=value joined
 * by '&'.
 */
public final class Sign {
    /** Same as CDP_SIGN_KEY in stubs/native/cdp_sign.h. */
    static final String KEY = "cdp_jni stand-in signing key 1";

    private Sign() {
    }

    /**
     * What the native getRequestSign returns for input: over the members of the JSON object when
     * input is Base64 of one, over input itself otherwise.
     */
    public static String sign(String input) {
        Map<String, String> params = decodeCdp(input);
        return params != null ? signParams(params) : hmac(input.getBytes(StandardCharsets.UTF_8));
    }

    public static String signParams(Map<String, String> params) {
        TreeMap<byte[], String[]> sorted = new TreeMap<>(Sign::compareBytes);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sig") && e.getValue() != null && !e.getValue().isEmpty()) {
                sorted.put(e.getKey().getBytes(StandardCharsets.UTF_8), new String[]{e.getKey(), e.getValue()});
            }
        }
        StringBuilder canonical = new StringBuilder();
        for (String[] kv : sorted.values()) {
            if (canonical.length() > 0) {
                canonical.append('&');
            }
            canonical.append(kv[0]).append('=').append(kv[1]);
        }
        return hmac(canonical.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** True when params carry a sig that matches the others. */
    public static boolean verify(Map<String, String> params) {
        String sig = params.get("sig");
        return sig != null && MessageDigest.isEqual(sig.getBytes(StandardCharsets.UTF_8),
                signParams(params).getBytes(StandardCharsets.UTF_8));
    }

    /** The members of the JSON object Base64-encoded in body, or null if it is not one. */
    public static Map<String, String> decodeCdp(String body) {
        String b64 = body.replaceAll("[ \t\r\n]", "").replace('-', '+').replace('_', '/');
        try {
            return parseObject(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int compareBytes(byte[] a, byte[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return a.length - b.length;
    }

    private static String hmac(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A flat reading of a JSON object: string members unescaped, any other member as its JSON
     * text; a later duplicate replaces the earlier one. Null when text is not one object.
     */
    static Map<String, String> parseObject(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        int[] pos = {skip(text, 0)};
        if (pos[0] >= text.length() || text.charAt(pos[0]) != '{') {
            return null;
        }
        pos[0] = skip(text, pos[0] + 1);
        if (pos[0] < text.length() && text.charAt(pos[0]) == '}') {
            return skip(text, pos[0] + 1) == text.length() ? out : null;
        }
        while (true) {
            pos[0] = skip(text, pos[0]);
            if (pos[0] >= text.length() || text.charAt(pos[0]) != '"') {
                return null;
            }
            String key = string(text, pos);
            pos[0] = skip(text, pos[0]);
            if (key == null || pos[0] >= text.length() || text.charAt(pos[0]) != ':') {
                return null;
            }
            pos[0] = skip(text, pos[0] + 1);
            if (pos[0] >= text.length()) {
                return null;
            }
            String value = text.charAt(pos[0]) == '"' ? string(text, pos) : raw(text, pos);
            if (value == null) {
                return null;
            }
            out.put(key, value);
            pos[0] = skip(text, pos[0]);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') {
                pos[0]++;
            } else if (pos[0] < text.length() && text.charAt(pos[0]) == '}') {
                return skip(text, pos[0] + 1) == text.length() ? out : null;
            } else {
                return null;
            }
        }
    }

    private static int skip(String s, int i) {
        while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        return i;
    }

    private static String string(String s, int[] pos) {
        StringBuilder b = new StringBuilder();
        int i = pos[0] + 1;
        while (i < s.length() && s.charAt(i) != '"') {
            char c = s.charAt(i++);
            if (c != '\\') {
                b.append(c);
                continue;
            }
            if (i >= s.length()) {
                return null;
            }
            c = s.charAt(i++);
            switch (c) {
                case '"': case '\\': case '/': b.append(c); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'u':
                    if (i + 4 > s.length()) {
                        return null;
                    }
                    try {
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    i += 4;
                    break;
                default:
                    return null;
            }
        }
        if (i >= s.length()) {
            return null;
        }
        pos[0] = i + 1;
        return b.toString();
    }

    private static String raw(String s, int[] pos) {
        int start = pos[0], i = start, depth = 0;
        boolean inString = false;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                if (depth == 0) {
                    break;
                }
                depth--;
            } else if (c == ',' && depth == 0) {
                break;
            }
        }
        pos[0] = Math.min(i, s.length());
        int end = pos[0];
        while (end > start && " \t\r\n".indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        String value = s.substring(start, end);
        return value.isEmpty() ? null : value;
    }
}
