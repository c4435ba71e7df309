// Stand-in for the Stetho debug inspector's OkHttp interceptor, which no registry serves: passes
// each request on unchanged and shows nothing.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
