// Stand-in for the TalkingData analytics SDK, which no registry serves: records nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channel) {
    }
}
