package cn.peldarel.adk.pay.alipay;

import java.util.Map;

/**
 * Alipay's answer to an authorisation: resultStatus (9000 done) and the result string, whose
 * "key=value&..." fields carry result_code (200 authorised) and auth_code. With removeBrackets the
 * quotes around each value are taken off.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String field : result.split("&")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = field.substring(0, eq);
            String value = field.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() { return resultStatus; }
    public String getResultCode() { return resultCode; }
    public String getAuthCode() { return authCode; }
}
