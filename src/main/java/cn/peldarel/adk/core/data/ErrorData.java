package cn.peldarel.adk.core.data;

import cn.peldarel.devlib.network.ZXErrorData;

import org.json.JSONObject;

/**
 * The "error" object of a server answer ({"error":{"errno":200,"errmsg":"","usermsg":""}, ...}).
 * Like cn.peldarel.devlib.data.ErrorData, an answer without it counts as success.
 */
public class ErrorData extends ZXErrorData {

    public ErrorData() {
        errno = 200;
    }

    /**
     * Reads the "error" object of a whole answer. Throws when the text is not JSON; an answer
     * without an "error" object leaves the fields as they were.
     */
    public void parserJson(String json) throws Exception {
        JSONObject error = new JSONObject(json).optJSONObject("error");
        if (error == null) {
            return;
        }
        errno = error.optInt("errno", errno);
        errmsg = error.optString("errmsg", errmsg);
        usermsg = error.optString("usermsg", usermsg);
    }

    public int getErrorNumber() {
        return errno;
    }

    /** The text for the user, or the developer text when the server sent none for the user. */
    public String getErrorMsg() {
        if (usermsg != null && usermsg.length() > 0) {
            return usermsg;
        }
        return errmsg;
    }
}
