/*
 * Runs a started service that starts a polling round through the shared PollingManager. It skips
 * any start that comes within 30 seconds of the last round, unless the intent carries the
 * "is_force" extra that forcePoll sets.
 */
package cn.peldarel.baobao.chat.service;

import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.core.BaseService;
import cn.peldarel.adk.core.connection.PollingManager;

public class PollingService extends BaseService {

    private long lastPollSeconds = 0;
    private long nowSeconds = 0;

    public static void forcePoll(Context context) {
        Intent service = new Intent(context, PollingService.class);
        service.putExtra("is_force", true);
        context.startService(service);
    }

    private boolean shouldPoll() {
        nowSeconds = System.currentTimeMillis() / 1000;
        return nowSeconds - lastPollSeconds > 30;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int flag = super.onStartCommand(intent, flags, startId);

        // shouldPoll runs before the force check because it also refreshes nowSeconds, which
        // becomes lastPollSeconds below; with the last poll at 100 s and now at 125 s the gap is
        // 25, not over 30, so only a forced start polls.
        boolean due = shouldPoll();
        if (intent == null || !intent.getBooleanExtra("is_force", false)) {
            if (!due) {
                return flag;
            }
        }

        PollingManager.getInstance().startPolling();
        lastPollSeconds = nowSeconds;

        return flag;
    }

}
