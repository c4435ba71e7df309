/*
 * Polls the server for new messages on a Handler, using message codes 1 to 3. Code 1 decides when
 * to poll: it either reschedules itself for the remainder of the 10 s interval or posts code 2.
 * Code 2 sends the poll request and records its time. Code 3 clears the long-polling flag and runs
 * the check again at once. The request is dispatched through BBMessageCenterManager and tagged, so
 * stopPolling can withdraw it.
 */
package cn.peldarel.adk.core.connection;

import android.os.Handler;
import android.os.Message;

import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.UniqueIdGenerator;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.app.DeviceIDMananger;

public class PollingManager {

    /**
     * A process-unique tag for poll requests, which lets stopPolling remove pending ones from
     * MessageManager.
     */
    private static final int pollingMessageTag = UniqueIdGenerator.getInstance()
            .nextId();

    static long pollInterval = 10 * 1000l;

    /**
     * The channel and group ids are sent with the next poll only; sendPollRequest clears both
     * afterwards.
     */
    private String channelIds;
    private String groupIds;

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    private static PollingManager instance;

    boolean longPolling = false;
    /**
     * Starting at 0 makes the first check see a huge elapsed time, so the first check polls at
     * once.
     */
    long lastPollTime = 0;
    boolean forcePoll = false;

    /**
     * Created when the singleton is built, so the handler runs on the thread that first calls
     * getInstance.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long time = System.currentTimeMillis();
                    if (longPolling) {
                        // A last poll time in the future means the clock went back. Resetting it
                        // to now makes the check below reschedule a full interval instead of
                        // polling.
                        if (lastPollTime > time) {
                            lastPollTime = System.currentTimeMillis();
                        } else if (time - lastPollTime < 3000l) {
                            return false;
                        }
                    }

                    boolean stopPolling = ActivityStateManager.getInstance()
                            .isBackground();
                    long start = time - lastPollTime;


                    // In the foreground with time left, the check reposts itself for the
                    // remainder. For example, 4000 ms after the last poll it waits 6000 ms. In the
                    // background nothing is rescheduled.
                    if (!stopPolling
                            && start < pollInterval) {// 当前处于前台运行状态
                        long d = pollInterval
                                - (time - lastPollTime);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, d);
                    }

                    //forcePoll为true时忽略轮询时间，立即轮询
                    if (forcePoll || !stopPolling && start >= pollInterval) {
                        handler.removeMessages(2);
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    // State changes only if the request was sent. On failure, forcePoll stays
                    // true, so the next check retries at once.
                    if (sendPollRequest()) {
                        longPolling = true;
                        lastPollTime = System.currentTimeMillis();
                        forcePoll = false;
                    }
                    break;
                case 3:
                    // Clearing the flag bypasses the 3 s guard, so the following check uses only
                    // the interval.
                    longPolling = false;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                    break;
            }
            return false;
        }

    });

    public static PollingManager getInstance() {
        if (instance == null) {
            instance = new PollingManager();
        }
        return instance;
    }

    public void startPolling() {
        forcePoll = true;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void restartPolling() {
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    public void stopPolling() {
        // Passing null clears every pending code, including delayed checks.
        handler.removeCallbacksAndMessages(null);
        MessageManager.getInstance().removeMessage(pollingMessageTag);
    }

    public void setPollingStopped(boolean ex) {
        if (ex) {
            stopPolling();
        }
    }

    final boolean sendPollRequest() {
        // Returns false, and sends nothing, when the user is not logged in or the uid is empty.
        if (BBAccountMananger.getInstance().getHasLogin() == 0) {
            return false;
        }

        BBBaseHttpMessage<?> req = new BBBaseHttpMessage<>(1007001);

        req.mSocketCmd = 1001;
        if (!StringHelper.isNotEmpty(BBAccountMananger.getInstance().getUid())) {
            return false;
        }

        // Drops any earlier queued poll with the same command, so at most one is pending.
        MessageManager.getInstance().removeMessage(req.getCmd(), 0);
        long mid = BBAccountMananger.getInstance().getLastMid();
        long umid = BBAccountMananger.getInstance().getLastUmid();
        long fmMid = BBAccountMananger.getInstance().getLastFmMid();
        int live = 0;
        // live is 1 only when the app is in the foreground and the screen is on.
        if (!ActivityStateManager.getInstance().isBackground() && ActivityStateManager.getInstance().isScreenOn()) {
            live = 1;
        }

        req.addParam("lastMId", mid);
        req.addParam("lastUMId", umid);
        req.addParam("lastFmMId", fmMid);
        req.addParam("live", live);
        req.addParam("page", 0);
        req.addParam("cIds", channelIds);
        req.addParam("gIds", groupIds);
        req.addParam("deviceId", DeviceIDMananger.getInstance().getDeviceId());
        // Cleared after being added, so later polls carry null ids unless the setters are called
        // again.
        channelIds = null;
        groupIds = null;
        req.setTag(pollingMessageTag);
        BBMessageCenterManager.getInstance().dispatchMessage(req);
        return true;
    }

}
