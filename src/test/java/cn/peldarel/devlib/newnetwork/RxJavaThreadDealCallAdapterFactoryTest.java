/*
 * Tests the call adapter factory with two TestSchedulers and a stub Call, without any network. The
 * factory is given the generic Observable<String> return type of an interface method and adapts an
 * AnsweringCall. Stepping the schedulers one at a time shows that no value arrives until the
 * subscribe scheduler runs the call and the observe scheduler delivers it; only then do "ok" and
 * completion arrive. For a plain Call return type, the factory must return null.
 */
package cn.peldarel.devlib.newnetwork;

import static org.junit.Assert.assertNull;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;

import java.lang.annotation.Annotation;

import okhttp3.Request;
import okio.Timeout;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RxJavaThreadDealCallAdapterFactoryTest {

    interface Api {
        Observable<String> observable();

        Call<String> plainCall();
    }

    /**
     * Each scheduler only runs work when triggered, so the test controls which step happens.
     */
    private final TestScheduler subscribeScheduler = new TestScheduler();
    private final TestScheduler observeScheduler = new TestScheduler();
    private final RxJavaThreadDealCallAdapterFactory factory =
            new RxJavaThreadDealCallAdapterFactory(subscribeScheduler, observeScheduler);
    /**
     * Retrofit is only passed to get; its base URL is never contacted.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").build();

    @Test
    @SuppressWarnings("unchecked")
    public void callRunsOnTheSubscribeSchedulerAndIsDeliveredOnTheObserveScheduler() throws Exception {
        // The generic return type keeps the Observable's type argument, which the factory needs to
        // build its adapter.
        CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) factory.get(
                Api.class.getDeclaredMethod("observable").getGenericReturnType(), new Annotation[0], retrofit);
        // test() subscribes at once, but the work waits on the subscribe scheduler.
        TestObserver<Object> observer = ((Observable<Object>) adapter.adapt(new AnsweringCall("ok"))).test();

        observer.assertNoValues();
        subscribeScheduler.triggerActions();
        // The call has run, but its value is still queued on the observe scheduler.
        observer.assertNoValues();
        observeScheduler.triggerActions();
        observer.assertValue("ok").assertComplete();
    }

    @Test
    public void declinesReturnTypesThatAreNotRx() throws Exception {
        // Returning null tells Retrofit that this factory does not handle the type, so other
        // factories may be tried.
        assertNull(factory.get(Api.class.getDeclaredMethod("plainCall").getGenericReturnType(),
                new Annotation[0], retrofit));
    }

    /** A call that answers 200 with a fixed body. */
    private static final class AnsweringCall implements Call<Object> {
        private final Object body;
        /**
         * Set by execute, so isExecuted reports whether the call has run.
         */
        private boolean executed;

        AnsweringCall(Object body) {
            this.body = body;
        }

        @Override public Response<Object> execute() {
            executed = true;
            return Response.success(body);
        }

        @Override public void enqueue(Callback<Object> callback) {
            // Answers on the calling thread before returning, so any threading seen in the test
            // comes from the schedulers.
            callback.onResponse(this, execute());
        }

        @Override public boolean isExecuted() {
            return executed;
        }

        @Override public void cancel() {
        }

        @Override public boolean isCanceled() {
            return false;
        }

        @Override public Call<Object> clone() {
            // A new copy with the same body that has not yet run, for adapters that clone before
            // executing.
            return new AnsweringCall(body);
        }

        @Override public Request request() {
            return new Request.Builder().url("http://localhost/").build();
        }

        @Override public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
