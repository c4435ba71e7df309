/*
 * Exercises the MessageManager singleton under Robolectric. Tasks registered per command number
 * turn sent messages into responses, and HTTP rules may rewrite a message before it is sent.
 * Responses reach the listeners registered for the same command on the main thread. Asynchronous
 * work is awaited by idling the paused main looper in a loop, and one test runs a local JDK
 * HttpServer to see the actual request.
 */
package cn.peldarel.adp.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.peldarel.adp.framework.controller.HttpRule;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.util.NativeLoader;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    /**
     * These tests never unregister their tasks and rules, which is why each test uses its own
     * command numbers around 9100000.
     */
    private final MessageManager manager = MessageManager.getInstance();

    /** Records each message it gets and whether it came on the main thread. */
    static class Recorder extends CustomMessageListener {
        final List<ResponsedMessage<?>> got = new ArrayList<>();
        /**
         * Starts true and is ANDed with every delivery's thread check, so a single delivery off
         * the main thread leaves it false.
         */
        boolean onMain = true;

        Recorder(int cmd) {
            super(cmd);
        }

        @Override
        public void onMessage(ResponsedMessage<?> message) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            got.add(message);
        }
    }

    /**
     * Public, with a public constructor taking the command, so it can be named in
     * setResponsedClass; decodeInBackGround keeps the raw body as text in the platform charset.
     */
    public static class TextResponse extends HttpResponsedMessage {
        String text;

        public TextResponse(int cmd) {
            super(cmd);
        }

        @Override
        public void decodeInBackGround(int cmd, byte[] data) {
            text = new String(data);
        }
    }

    /**
     * Up to 500 rounds 10 ms apart, about 5 s, running what is queued on the main looper before
     * each recheck; it returns quietly on timeout, so the asserts that follow report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void customAnswerReachesOnlyListenersOfItsCmdOnMainThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CustomMessageTask task = new CustomMessageTask(9100001, new CustomMessageTask.CustomRunnable<Integer>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<Integer> message) {
                ranOn.set(Thread.currentThread());
                return new CustomResponsedMessage<>(9100001, message.getData() + 1);
            }
        });
        // ASYNCHRONIZED is expected to run the runnable off the main thread, which the ranOn check
        // below relies on.
        task.setType(CustomMessageTask.TASK_TYPE.ASYNCHRONIZED);
        manager.registerTask(task);
        Recorder mine = new Recorder(9100001);
        Recorder other = new Recorder(9100002);
        manager.registerListener(mine);
        manager.registerListener(other);

        CustomMessage<Integer> message = new CustomMessage<>(9100001, 41);
        // 41 goes in and the runnable answers 42 under the same command; sendMessage answers true
        // because a task is registered.
        assertTrue(manager.sendMessage(message));
        idleUntil(() -> !mine.got.isEmpty());

        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());
        assertEquals(1, mine.got.size());
        assertTrue(mine.onMain);
        assertEquals(42, ((CustomResponsedMessage<?>) mine.got.get(0)).getData());
        // The response is expected to carry the very message it answers.
        assertSame(message, mine.got.get(0).getOrginalMessage());
        assertTrue(other.got.isEmpty());
    }

    @Test
    public void listenersRemovedByTagGetNothing() {
        Recorder kept = new Recorder(9100010);
        Recorder removed = new Recorder(9100010);
        // Only removed carries tag 77, so unRegisterListener(77) should drop it alone.
        removed.setTag(77);
        manager.registerListener(kept);
        manager.registerListener(removed);

        manager.unRegisterListener(77);
        // The response is dispatched directly, without any task, and the counts are checked
        // without idling, so delivery is expected within this call.
        manager.dispatchResponsedMessageToUI(new CustomResponsedMessage<>(9100010, "x"));

        assertEquals(1, kept.got.size());
        assertTrue(removed.got.isEmpty());
    }

    @Test
    public void answerOfMessageRemovedByItsOwnerIsDropped() throws Exception {
        // release holds the runnable until the message has been removed; finished shows that it
        // still ran to the end and produced an answer.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        CustomMessageTask task = new CustomMessageTask(9100040, new CustomMessageTask.CustomRunnable<String>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<String> message) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                finished.countDown();
                return new CustomResponsedMessage<>(9100040, message.getData());
            }
        });
        task.setType(CustomMessageTask.TASK_TYPE.ASYNCHRONIZED);
        manager.registerTask(task);
        Recorder listener = new Recorder(9100040);
        manager.registerListener(listener);
        CustomMessage<String> message = new CustomMessage<>(9100040, "late");
        message.setTag(88);

        manager.sendMessage(message);
        // The message is removed by its tag 88 after sending but before the runnable returns, so
        // the answer produced later must not reach the listener.
        manager.removeMessage(88);
        release.countDown();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // The short sleep and idle give any posted delivery the chance to arrive before the test
        // checks that none did.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.got.isEmpty());
    }

    @Test
    public void missingNativeLibraryIsReportedToTheCallback() {
        AtomicReference<Boolean> told = new AtomicReference<>();
        // For a library that does not exist, both the return value and the value passed to the
        // callback are expected to be false.
        boolean loaded = NativeLoader.getInstance().loadLibrary(null, "no_such_lib_xyz", 2, told::set);
        assertFalse(loaded);
        assertEquals(Boolean.FALSE, told.get());
    }

    @Test
    public void messageWithoutTaskIsRefusedAndAnswersNobody() {
        Recorder listener = new Recorder(9100020);
        manager.registerListener(listener);

        // No task is registered for 9100020, so both kinds of message are refused with false and
        // the listener gets nothing; findTask confirms that the HTTP manager holds no task for it.
        assertFalse(manager.sendMessage(new CustomMessage<>(9100020, "x")));
        assertFalse(manager.sendMessage(new HttpMessage(9100020)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.got.isEmpty());
        assertEquals(null, manager.getHttpManager().findTask(9100020));
    }

    @Test
    public void httpMessageGoesToItsTaskUrlWithItsRuleApplied() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when building the task URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole request body so that seen holds the method, path and URL-decoded
            // form in one string for the contains checks below.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] answer = "pong".getBytes();
            // A fixed-length 200 response with the four bytes of pong.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            int cmd = 9100030;
            HttpMessageTask task = new HttpMessageTask(cmd,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/t/echo");
            task.setResponsedClass(TextResponse.class);
            manager.registerTask(task);
            // The rule reads q from the params and adds sig as "signed:" plus that value, so q=hi
            // gives sig=signed:hi; finding it at the server proves the rule ran before sending.
            manager.addMessageRule(new HttpRule(cmd) {
                @Override
                public HttpMessage process(HttpMessage message) {
                    message.addParam("sig", "signed:" + message.getParams().get("q"));
                    return message;
                }
            });
            List<HttpResponsedMessage> got = new ArrayList<>();
            manager.registerListener(new HttpMessageListener(cmd) {
                @Override
                public void onMessage(HttpResponsedMessage message) {
                    got.add(message);
                }
            });

            HttpMessage message = new HttpMessage(cmd);
            message.addParam("q", "hi");
            assertTrue(manager.sendMessage(message));
            idleUntil(() -> !got.isEmpty());

            // The message is expected to go out as a POST to the task URL's path, with its params
            // in the body.
            assertTrue(seen.get(), seen.get().startsWith("POST /t/echo "));
            assertTrue(seen.get(), seen.get().contains("q=hi"));
            assertTrue(seen.get(), seen.get().contains("sig=signed:hi"));
            assertEquals(1, got.size());
            assertFalse(got.get(0).hasError());
            // The body was decoded by TextResponse, the class the task named.
            assertEquals("pong", ((TextResponse) got.get(0)).text);
            assertSame(message, got.get(0).getOrginalMessage());
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
