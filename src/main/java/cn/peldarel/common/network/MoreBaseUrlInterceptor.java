/*
 * An OkHttp interceptor that sends a request to another host when it carries an "urlname" header.
 * The header is always stripped before sending. If its first value equals the configured media
 * key, the scheme, host and port come from the media URL; otherwise the URL is rebuilt from
 * itself. In both cases the path and query stay unchanged.
 */
package cn.peldarel.common.network;

import cn.peldarel.devlib.newnetwork.NetworkConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 多域名支持
 *
 */
public class MoreBaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        List<String> headerValues = request.headers("urlname");
        if (headerValues != null && headerValues.size() > 0) {
            // Removed here so the routing marker never reaches the server.
            builder.removeHeader("urlname");

            String headerValue = headerValues.get(0);
            HttpUrl newBaseUrl = null;
            if (NetworkConfig.INSTANCE.getMediaKey().equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(NetworkConfig.INSTANCE.getMediaUrl());
            } else {
                newBaseUrl = oldHttpUrl;
            }
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();

            return chain.proceed(builder.url(newFullUrl).build());
        } else {
            // Requests without the header pass through untouched.
            return chain.proceed(request);
        }
    }
}
