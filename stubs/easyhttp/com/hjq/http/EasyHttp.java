// Stand-in for the EasyHttp library (com.hjq.http): a GET over OkHttp whose api object names the address and the query.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EasyHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EasyHttp() {
    }

    /**
     * Only GET requests are offered here; the library also builds POST, PUT, DELETE and download
     * requests.
     */
    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static final class GetRequest {
        private final LifecycleOwner owner;
        private Object api;

        GetRequest(LifecycleOwner owner) {
            this.owner = owner;
        }

        /** The api object: its field "url" is the address, its other non-null fields the query. */
        public GetRequest api(Object api) {
            this.api = api;
            return this;
        }

        public <T> void request(OnHttpListener<T> listener) {
            Request request;
            try {
                request = new Request.Builder().url(buildUrl()).get().build();
            } catch (Exception e) {
                deliver(() -> listener.onHttpFail(e));
                return;
            }
            Type type = resultType(listener);
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(() -> listener.onHttpFail(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                        T result = new Gson().fromJson(r.body().string(), type);
                        deliver(() -> listener.onHttpSuccess(result));
                    } catch (Exception e) {
                        deliver(() -> listener.onHttpFail(e));
                    }
                }
            });
        }

        private HttpUrl buildUrl() throws IllegalAccessException {
            Map<String, String> query = new LinkedHashMap<>();
            for (Class<?> c = api.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    Object value = f.get(api);
                    if (value != null) query.put(f.getName(), String.valueOf(value));
                }
            }
            HttpUrl.Builder builder = HttpUrl.get(query.remove("url")).newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
            return builder.build();
        }

        private void deliver(Runnable r) {
            MAIN.post(() -> {
                if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) r.run();
            });
        }
    }

    /** The T of the listener's OnHttpListener<T>, as its class declares it. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
