package cn.peldarel.adp.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import cn.peldarel.adp.framework.client.HttpManager;
import cn.peldarel.adp.framework.client.IHostSwitcher;
import cn.peldarel.adp.framework.controller.HttpRule;
import cn.peldarel.adp.framework.controller.MessageController;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.Message;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.framework.task.MessageTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The message bus. Each cmd id has at most one task (registerTask), which runs the messages sent
 * with that cmd: a CustomMessageTask in process, an HttpMessageTask over HTTP. Answers go, on the
 * main thread, to the listeners registered for the answer's cmd id. Messages still running when
 * their owner removes them (removeMessage) have their answers dropped.
 */
public final class MessageManager {
    private static final String TAG = "MessageManager";
    private static volatile MessageManager instance;

    private final SparseArray<MessageTask> tasks = new SparseArray<MessageTask>();
    private final SparseArray<List<MessageListener<?>>> listeners = new SparseArray<List<MessageListener<?>>>();
    private final List<Message<?>> runningMessages = new ArrayList<Message<?>>();
    private final MessageController controller = new MessageController();
    private final HttpManager httpManager = new HttpManager(this, controller);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MessageManager-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    public MessageController getController() {
        return controller;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public void setHostSwitcher(IHostSwitcher hostSwitcher) {
        httpManager.setHostSwitcher(hostSwitcher);
    }

    /**
     * A later task for the same cmd replaces the earlier one.
     */
    public void registerTask(MessageTask task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            tasks.put(task.getCmd(), task);
        }
    }

    public MessageTask findTask(int cmd) {
        synchronized (tasks) {
            return tasks.get(cmd);
        }
    }

    public void addMessageRule(HttpRule rule) {
        controller.addRule(rule);
    }

    public void registerListener(MessageListener<?> listener) {
        if (listener != null) {
            registerListener(listener.getCmd(), listener);
        }
    }

    /**
     * Registers the listener for cmd; registering it twice for one cmd keeps one entry. Listeners
     * of one cmd are kept in descending priority, in registration order within a priority.
     */
    public void registerListener(int cmd, MessageListener<?> listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<MessageListener<?>> list = listeners.get(cmd);
            if (list == null) {
                list = new ArrayList<MessageListener<?>>();
                listeners.put(cmd, list);
            }
            if (list.contains(listener)) {
                return;
            }
            int i = 0;
            while (i < list.size() && list.get(i).getPriority() >= listener.getPriority()) {
                i++;
            }
            list.add(i, listener);
        }
    }

    /**
     * Removes the listener from every cmd it is registered for.
     */
    public void unRegisterListener(MessageListener<?> listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).remove(listener);
            }
        }
    }

    /**
     * Removes every listener carrying this owner tag.
     */
    public void unRegisterListener(int tag) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                Iterator<MessageListener<?>> it = listeners.valueAt(i).iterator();
                while (it.hasNext()) {
                    if (it.next().getTag() == tag) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Drops the running messages carrying this owner tag: their answers are not dispatched.
     */
    public void removeMessage(int tag) {
        synchronized (runningMessages) {
            Iterator<Message<?>> it = runningMessages.iterator();
            while (it.hasNext()) {
                if (it.next().getTag() == tag) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Drops the running messages of cmd carrying this owner tag; tag 0 drops all of that cmd.
     */
    public void removeMessage(int cmd, int tag) {
        synchronized (runningMessages) {
            Iterator<Message<?>> it = runningMessages.iterator();
            while (it.hasNext()) {
                Message<?> m = it.next();
                if (m.getCmd() == cmd && (tag == 0 || m.getTag() == tag)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Hands the message to the task registered for its cmd. Returns false, doing nothing, when no
     * task (or no task of the message's kind) is registered.
     */
    public boolean sendMessage(Message<?> message) {
        if (message == null) {
            return false;
        }
        MessageTask task = findTask(message.getCmd());
        if (message instanceof HttpMessage && task instanceof HttpMessageTask) {
            sendHttpMessage((HttpMessage) message, (HttpMessageTask) task);
            return true;
        }
        if (message instanceof CustomMessage && task instanceof CustomMessageTask) {
            runCustomMessage((CustomMessage<?>) message, (CustomMessageTask) task);
            return true;
        }
        Log.w(TAG, "no task for cmd " + message.getCmd());
        return false;
    }

    /**
     * For callers off the main thread: the message is sent from the main thread.
     */
    public void sendMessageFromBackground(final Message<?> message) {
        if (message == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        });
    }

    /**
     * Calls the listeners of the message's cmd on the main thread: at once when called there,
     * otherwise posted to it.
     */
    public void dispatchResponsedMessageToUI(final ResponsedMessage<?> message) {
        if (message == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }

    private void dispatch(ResponsedMessage<?> message) {
        List<MessageListener<?>> snapshot;
        synchronized (listeners) {
            List<MessageListener<?>> list = listeners.get(message.getCmd());
            if (list == null || list.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<MessageListener<?>>(list);
        }
        for (MessageListener<?> listener : snapshot) {
            try {
                listener.onMessage(message);
            } catch (RuntimeException e) {
                Log.e(TAG, "listener failed, cmd=" + message.getCmd(), e);
            }
        }
    }

    private void sendHttpMessage(final HttpMessage message, final HttpMessageTask task) {
        addRunning(message);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponsedMessage responsed;
                try {
                    responsed = httpManager.execute(message, task);
                } catch (RuntimeException e) {
                    Log.e(TAG, "http message failed, cmd=" + message.getCmd(), e);
                    responsed = new HttpResponsedMessage(message.getCmd());
                    responsed.setOrginalMessage(message);
                    responsed.setErrorString(e.toString());
                }
                finish(message, responsed);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runCustomMessage(final CustomMessage<?> message, final CustomMessageTask task) {
        final CustomMessageTask.CustomRunnable runnable = task.getRunnable();
        if (runnable == null) {
            return;
        }
        if (task.getType() == CustomMessageTask.TASK_TYPE.ASYNCHRONIZED) {
            addRunning(message);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    finish(message, runCustom(runnable, message));
                }
            });
        } else {
            final CustomResponsedMessage<?> responsed = runCustom(runnable, message);
            if (responsed != null) {
                // Queued on the main thread even when sent there: GroupMessageActivity sends its
                // first load before it registers the listener for the answer.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(responsed);
                    }
                });
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomResponsedMessage<?> runCustom(CustomMessageTask.CustomRunnable runnable, CustomMessage<?> message) {
        CustomResponsedMessage<?> responsed = runnable.run(message);
        if (responsed != null && responsed.getOrginalMessage() == null) {
            responsed.setOrginalMessage(message);
        }
        return responsed;
    }

    private void addRunning(Message<?> message) {
        synchronized (runningMessages) {
            runningMessages.add(message);
        }
    }

    /**
     * Dispatches the answer unless its message was removed while it ran.
     */
    private void finish(Message<?> message, ResponsedMessage<?> responsed) {
        boolean stillWanted;
        synchronized (runningMessages) {
            stillWanted = runningMessages.remove(message);
        }
        if (stillWanted && responsed != null) {
            dispatchResponsedMessageToUI(responsed);
        }
    }
}
