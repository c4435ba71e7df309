package cn.peldarel.adk.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small jobs off the main thread, one after another in the order given, and hands each result
 * back on the main thread.
 */
public class AsyncHelper {

    public interface BDTask<T> {
        T doInBackground();

        void onPostExecute(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * An exception in doInBackground is printed and skips onPostExecute.
     */
    public static <T> void execute(final BDTask<T> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = task.doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
