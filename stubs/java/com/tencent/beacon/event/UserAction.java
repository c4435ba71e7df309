// Stand-in for the Tencent Beacon analytics SDK, which no registry serves: records nothing.
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static void initUserAction(Context context) {
    }

    public static void setChannelID(String channelId) {
    }
}
