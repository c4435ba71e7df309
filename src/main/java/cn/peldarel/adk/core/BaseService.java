package cn.peldarel.adk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.peldarel.adp.framework.UniqueIdGenerator;

/**
 * Base of the app's started services. Each instance gets its own id, used as the tag of the
 * requests it sends, the way activities and fragments tag theirs.
 */
public abstract class BaseService extends Service {

    private final int uniqueId = UniqueIdGenerator.getInstance().nextId();

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * These services are only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
