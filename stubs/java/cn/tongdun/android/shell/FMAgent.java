// Stand-in for the TongDun anti-fraud SDK, which no registry serves: collects nothing; onEvent
// gives an empty device token.
package cn.tongdun.android.shell;

import android.content.Context;

import cn.tongdun.android.shell.exception.FMException;

public class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    public static void init(Context context, String env) throws FMException {
    }

    public static String onEvent(Context context) {
        return "";
    }
}
