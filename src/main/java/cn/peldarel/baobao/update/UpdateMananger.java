package cn.peldarel.baobao.update;

import android.app.Activity;

import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.data.SyncData;
import cn.peldarel.baobao.dialog.DialogHelper;

import com.baidu.aiupdatesdk.AIUpdateSDK;
import com.baidu.aiupdatesdk.CheckUpdateCallback;
import com.baidu.aiupdatesdk.UpdateInfo;

/**
 * The new-version check after a sync: the app store's update service (AIUpdateSDK) says whether a
 * newer version is out, and if so the update dialog shows its change log; its button starts the
 * store's update.
 */
public class UpdateMananger {

    private static UpdateMananger instance;

    public static synchronized UpdateMananger getInstance() {
        if (instance == null) {
            instance = new UpdateMananger();
        }
        return instance;
    }

    private UpdateMananger() {
    }

    /** The change log last shown by a check the user did not ask for. */
    private String lastShown;

    /**
     * After a sync (data, null if it brought nothing) asks the store for a newer version and shows
     * the update dialog on the screen in front. A check the user asked for (userAsked, the about
     * screen) always shows it; the check after each sync shows one version's dialog only once.
     * Returns whether the store answered with an update, as far as it has answered on return.
     */
    public boolean checkUpdate(final boolean userAsked, SyncData data) {
        final Activity activity = ActivityStateManager.getInstance().getActivity();
        if (data == null || activity == null || activity.isFinishing()) {
            return false;
        }
        final boolean[] found = {false};
        AIUpdateSDK.updateCheck(activity, new CheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(UpdateInfo updateInfo) {
                if (updateInfo == null || updateInfo.getAppChangeLog() == null) {
                    return;
                }
                found[0] = true;
                if (!userAsked && updateInfo.getAppChangeLog().equals(lastShown)) {
                    return;
                }
                if (!userAsked) {
                    lastShown = updateInfo.getAppChangeLog();
                }
                // The store's text breaks its lines with <br>.
                DialogHelper.showDialog(activity, null, updateInfo.getAppChangeLog().replace("<br>", "\n"), new Runnable() {
                    @Override
                    public void run() {
                        AIUpdateSDK.updateDownload(activity);
                    }
                });
            }
        });
        return found[0];
    }
}
