/*
 * Wraps RxJava2's stock Retrofit call adapter factory so each Observable it produces subscribes on
 * one scheduler and delivers on another. get asks the wrapped factory first, and ThreadCallAdapter
 * then delegates adapt and responseType to the adapter it was given. Both schedulers are fixed at
 * construction; createDefault picks io for the work and the Android main thread for delivery.
 */
package cn.peldarel.devlib.newnetwork;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxJavaThreadDealCallAdapterFactory extends retrofit2.CallAdapter.Factory {
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    RxJava2CallAdapterFactory rxJavaAdapterFactory = RxJava2CallAdapterFactory.create();

    /**
     * Uses Schedulers.io() as the subscribe scheduler and the Android main-thread scheduler as the
     * observe scheduler.
     */
    public static RxJavaThreadDealCallAdapterFactory createDefault(){
        return new RxJavaThreadDealCallAdapterFactory(Schedulers.io(),AndroidSchedulers.mainThread());
    }

    public RxJavaThreadDealCallAdapterFactory(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }


    @Override
    public retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A null result is passed through so Retrofit moves on to the next registered call adapter
        // factory for return types RxJava2 does not handle.
        retrofit2.CallAdapter callAdapter = rxJavaAdapterFactory.get(returnType, annotations, retrofit);
        if(callAdapter != null) {
            return new ThreadCallAdapter(callAdapter);
        }else {
            return null;
        }
    }

    final  class ThreadCallAdapter implements CallAdapter {
        CallAdapter<Observable<?>, Observable<?>> delegate;
        @Override
        public Object adapt(Call call) {
            return adaptObservable(call);
        }

        @Override
        public Type responseType() {
            // Reports the delegate's body type so Retrofit picks the same response converter it
            // would use without this wrapper.
            return this.delegate.responseType();
        }
        ThreadCallAdapter(CallAdapter<Observable<?>,Observable<?>> delegate){
            this.delegate = delegate;
        }

        public Observable<?> adaptObservable(Call<Observable<?>> call){
            // subscribeOn decides where the HTTP call runs, and observeOn decides where
            // subscribers receive items, errors and completion.
            return this.delegate.adapt(call).subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler);
        }
    }


}
