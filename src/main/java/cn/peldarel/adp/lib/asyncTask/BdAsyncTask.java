package cn.peldarel.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A background task in the manner of android.os.AsyncTask: execute runs onPreExecute on the
 * calling thread, doInBackground on a worker thread, then onPostExecute on the main thread.
 * A task runs once. After cancel, onPostExecute is not called.
 *
 * Tasks share a pool of a few worker threads and wait in line when all are busy; a task marked
 * with setImmediatelyExecut(true) (pushed network data that must not wait behind downloads) gets
 * a thread of its own at once.
 */
public abstract class BdAsyncTask<Params, Progress, Result> {
    private static final int POOL_SIZE = 5;

    private static final ExecutorService POOL = Executors.newFixedThreadPool(POOL_SIZE, threadFactory("BdAsyncTask"));
    private static final ExecutorService IMMEDIATE = Executors.newCachedThreadPool(threadFactory("BdAsyncTask-now"));
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;
    private boolean started = false;
    private boolean immediatelyExecut = false;
    private int tag = 0;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Starts the task; a second call on the same task throws IllegalStateException, as
     * AsyncTask does.
     */
    @SafeVarargs
    public final BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
        synchronized (this) {
            if (started) {
                throw new IllegalStateException("BdAsyncTask can be executed only once");
            }
            started = true;
        }
        onPreExecute();
        if (cancelled) {
            return this;
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Result result = null;
                if (!cancelled) {
                    result = doInBackground(params);
                }
                postFinish(result);
            }
        };
        future = (immediatelyExecut ? IMMEDIATE : POOL).submit(work);
        return this;
    }

    private void postFinish(final Result result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onPostExecute(result);
                }
            }
        });
    }

    /** Cancels without interrupting a running doInBackground. */
    public void cancel() {
        cancel(false);
    }

    /**
     * Marks the task cancelled; a task still waiting for a thread never runs doInBackground. With
     * mayInterruptIfRunning a running doInBackground is also interrupted. Returns false if the
     * task was already cancelled.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public void setImmediatelyExecut(boolean immediatelyExecut) {
        this.immediatelyExecut = immediatelyExecut;
    }

    /** An owner id (such as a page's unique id) the task belongs to. */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    private static ThreadFactory threadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "#" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
