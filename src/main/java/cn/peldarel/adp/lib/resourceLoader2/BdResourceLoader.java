package cn.peldarel.adp.lib.resourceLoader2;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;

/**
 * Loads resources (voices and the like) by key through the proc registered for their type.
 *
 * loadResource returns a memory hit at once, without calling back. Otherwise it starts (or joins)
 * a background load for the key and returns null; every callback waiting on the key then gets
 * onLoaded on the main thread. cancelLoad withdraws the callbacks a context registered for a key
 * (they get onCancelled); the background load stops when no callback is left. All calls are made
 * on the main thread.
 */
public class BdResourceLoader {
    private static final BdResourceLoader INSTANCE = new BdResourceLoader();

    private final SparseArray<BdResourceLoaderProc<?>> procs = new SparseArray<BdResourceLoaderProc<?>>();
    private final HashMap<String, BdResourceLoaderTask> tasks = new HashMap<String, BdResourceLoaderTask>();

    public static BdResourceLoader getInstance() {
        return INSTANCE;
    }

    /** Sets the proc that finds resources of the given type; a later call replaces it. */
    public synchronized void registerLoaderProc(int type, BdResourceLoaderProc<?> proc) {
        procs.put(type, proc);
    }

    /**
     * Returns the resource when memory has it, otherwise null and the result comes to callback.
     * A type with no proc gives null and no callback.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object loadResource(String key, int type, BdResourceCallback callback, Object context,
                               BdResourceLoaderExtraInfo extraInfo) {
        if (key == null) {
            return null;
        }
        BdResourceLoaderProc proc;
        synchronized (this) {
            proc = procs.get(type);
        }
        if (proc == null) {
            return null;
        }
        Object inMemory = proc.getFromMemory(key, extraInfo);
        if (inMemory != null) {
            return inMemory;
        }
        BdResourceLoaderTask task = tasks.get(key);
        if (task == null || task.isCancelled()) {
            task = new BdResourceLoaderTask(key, proc, extraInfo);
            tasks.put(key, task);
            task.addWaiter(context, callback);
            task.execute();
        } else {
            task.addWaiter(context, callback);
        }
        return null;
    }

    /** Withdraws the callbacks that context registered for key. */
    public void cancelLoad(String key, Object context) {
        BdResourceLoaderTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        task.removeWaiters(context);
        if (!task.hasWaiters()) {
            tasks.remove(key);
            task.cancel();
        }
    }

    /** One background load of one key, shared by every caller waiting for that key. */
    public class BdResourceLoaderTask extends BdAsyncTask<Void, Void, Object> {
        private final String key;
        private final BdResourceLoaderProc<?> proc;
        private final BdResourceLoaderExtraInfo extraInfo;
        private final ArrayList<Waiter> waiters = new ArrayList<Waiter>();

        BdResourceLoaderTask(String key, BdResourceLoaderProc<?> proc, BdResourceLoaderExtraInfo extraInfo) {
            this.key = key;
            this.proc = proc;
            this.extraInfo = extraInfo;
        }

        /** The extra info of the load that started this task. */
        public BdResourceLoaderExtraInfo getExtraInfo() {
            return extraInfo;
        }

        void addWaiter(Object context, BdResourceCallback<?> callback) {
            waiters.add(new Waiter(context, callback));
        }

        @SuppressWarnings("unchecked")
        void removeWaiters(Object context) {
            Iterator<Waiter> it = waiters.iterator();
            while (it.hasNext()) {
                Waiter w = it.next();
                if (w.context == context) {
                    it.remove();
                    if (w.callback != null) {
                        w.callback.onCancelled(key, extraInfo);
                    }
                }
            }
        }

        boolean hasWaiters() {
            return !waiters.isEmpty();
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object local = proc.getFromLocal(key, this);
            if (local != null || isCancelled()) {
                return local;
            }
            return proc.getFromRemote(key, this);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected void onPostExecute(Object result) {
            if (tasks.get(key) == this) {
                tasks.remove(key);
            }
            ArrayList<Waiter> done = new ArrayList<Waiter>(waiters);
            waiters.clear();
            for (Waiter w : done) {
                if (w.callback != null) {
                    w.callback.onLoaded(result, key, extraInfo);
                }
            }
        }
    }

    private static class Waiter {
        final Object context;
        final BdResourceCallback callback;

        Waiter(Object context, BdResourceCallback<?> callback) {
            this.context = context;
            this.callback = callback;
        }
    }
}
