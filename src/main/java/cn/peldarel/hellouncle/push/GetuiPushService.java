package cn.peldarel.hellouncle.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui SDK runs its push connection in: LauncherActivity hands this class to
 * PushManager.initialize. The connection itself is the SDK's; this service only hosts it and binds
 * nothing of its own. Kept running after the launcher closes, so pushes still arrive.
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
