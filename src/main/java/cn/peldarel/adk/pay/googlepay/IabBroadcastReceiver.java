/*
 * Forwards every broadcast to the single listener given at construction, whatever the intent; the
 * context and intent are never read.
 */
package cn.peldarel.adk.pay.googlepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Broadcast receiver for billing events. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void onBroadcastReceived();
    }
    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, each broadcast does nothing.
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
