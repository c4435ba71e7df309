/*
 * Runs a background task that either measures or deletes four cache folders under the file
 * helper's base path: voice, record, image/big and image/small. The intent extra "key_mode" picks
 * the action: 0, the default, measures and 1 deletes. Each static starter sends one of these
 * modes. The measured total goes into the static clearedSize field. When the task finishes, it
 * dispatches custom message 2015000 to the UI and stops the service. A measure request is ignored
 * while a task is running. A delete request cancels the running task and starts a new one.
 */
package cn.peldarel.hellouncle.setting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.FileHelper;

import java.io.File;

/**
 * 后台计算及清理缓存
 */
public class ClearService extends Service {

    /**
     * Static so UI code can read it after message 2015000 arrives. It holds the summed size from
     * the last measure and is 0 after a delete.
     */
    public static int clearedSize = 0;
    /**
     * Non-null only while a task is running. Both cancel and onClearFinished set it back to null,
     * which lets the next start command run.
     */
    private ClearTask clearTask = null;

    static public void startClear(Context context) {
        Intent clearIntent = new Intent(context, ClearService.class);
        clearIntent.putExtra("key_mode", 1); //清理
        context.startService(clearIntent);
    }

    static public void calculateCacheSize(Context context) {
        Intent clearIntent = new Intent(context, ClearService.class);
        clearIntent.putExtra("key_mode", 0); //计算
        context.startService(clearIntent);
    }

    public ClearService() {
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent paramIntent, int flags, int startId) {
        int result = super.onStartCommand(paramIntent, flags, startId);

        // A null intent carries no mode, so nothing is started and the superclass's return value
        // is passed back unchanged.
        if (paramIntent == null) {
            return result;
        }

        int mode = paramIntent.getIntExtra("key_mode", 0);
        if (clearTask != null) {
            if (mode == 0) {
                return result;
            } else {
                clearTask.cancel();
            }
        }

        clearTask = new ClearTask(mode);
        // The task takes no inputs, so an empty array is passed.
        clearTask.execute(new Boolean[0]);
        return result;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    private class ClearTask extends BdAsyncTask<Boolean,Object ,Boolean>{
        private int mode = 0;

        public ClearTask(int mode) {

            this.mode = mode;
        }

        protected Boolean doInBackground(Boolean[] contexts) {
            String voicePath = FileHelper.getBasePath() + "voice";
            String bigImagePath = FileHelper.getBasePath() + "image/big";
            String smallImagePath = FileHelper.getBasePath() + "image/small";
            String recordPath = FileHelper.getBasePath() + "record";
            String[] pathList = {voicePath, recordPath, bigImagePath, smallImagePath};
            int size = 0;

            try {
                if (mode == 0) {
                    for (int i = 0; i < pathList.length; i++) {
                        size += BdFileHelper.getFileSize(pathList[i], true);
                    }
                } else {
                    for (int i = 0; i < pathList.length; i++) {
                        BdFileHelper.deleteFile(new File(pathList[i]));
                    }
                }
                // In delete mode size is never added to, so this stores 0. An exception skips this
                // store and leaves the previous value.
                clearedSize = size;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true on every path, including after an exception, so onClearFinished always
            // sends message 2015000 whenever it runs.
            return Boolean.valueOf(true);
        }

        @Override
        public void cancel() {
            super.cancel();
            // Clears the running marker so a later start command does not treat the cancelled task
            // as still busy.
            clearTask = null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onClearFinished(success);
        }

        protected void onClearFinished(Boolean success) {
            if (success) {
                CustomResponsedMessage mes = new CustomResponsedMessage<>(2015000);
                MessageManager.getInstance().dispatchResponsedMessageToUI(mes);
            }

            clearTask = null;
            // A delete leaves clearedSize at 0, so a screen reading it after a clear sees no
            // cached data.
            if (mode == 1) {
                clearedSize = 0;
            }
            stopSelf();
        }
    }
}
