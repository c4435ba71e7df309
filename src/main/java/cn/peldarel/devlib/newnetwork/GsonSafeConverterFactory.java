/*
 * Converts Retrofit response bodies to objects with Gson, but never throws on a bad body: any
 * failure while reading or parsing returns a blank instance built from an empty JSON object. When
 * that blank instance is a CommonData, it gets the error from the raw body or a generic error with
 * code -1. One Gson is shared by the factory and every converter it creates.
 */
package cn.peldarel.devlib.newnetwork;

import cn.peldarel.devlib.data.CommonData;
import cn.peldarel.devlib.data.ErrorData;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonSafeConverterFactory extends Converter.Factory {

    public static GsonSafeConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonSafeConverterFactory create(Gson gson) {
        // Failing here, at setup, keeps a missing Gson from surfacing later as a failure inside
        // every response conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonSafeConverterFactory(gson);
    }

    private final Gson gson;

    private GsonSafeConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Resolve the adapter for this type up front
        gson.getAdapter(TypeToken.get(type));
        return new GsonSafeResponseBodyConverter<>(gson, type);
    }

    private class GsonSafeResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        GsonSafeResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) {
            // Starts as an empty string so the fallback path still has a value to parse when
            // reading the body itself throws.
            String json = "";
            try {
                json = value.string();
                TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
                return adapter.fromJson(json);
            } catch (Exception e) {
                e.printStackTrace();
                // Parses an empty JSON object into the target type to get a blank instance to
                // return in place of the failed result.
                Object t = BBJsonUtil.fromJson("{}", type);
                if (t instanceof CommonData) {
                    // Re-parses the raw body as plain CommonData, so a server error still reaches
                    // the caller when only some other field of the full type failed to parse.
                    CommonData commonData = BBJsonUtil.fromJson(json, CommonData.class);
                    if (commonData != null && commonData.getHasError()) {
                        ((CommonData) t).setError(commonData.getError());
                    } else {
                        ((CommonData) t).setError(new ErrorData(-1, "数据解析失败", "数据解析失败"));
                    }
                }
                return (T) (t);
            } finally {
                // Runs on both the success and the fallback path, so the body is closed exactly
                // once after each conversion.
                value.close();
            }
        }
    }
}
