/*
 * Stores the install referrer from a Google Play broadcast: the "referrer" extra is logged and
 * saved under google_play_referrer, so each new broadcast replaces the earlier value.
 */
package cn.peldarel.hellouncle.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

public class GooglePlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("GooglePlay", "google referrer " + referrer);
        SharedPreferenceHelper.putString("google_play_referrer", referrer);
    }
}
