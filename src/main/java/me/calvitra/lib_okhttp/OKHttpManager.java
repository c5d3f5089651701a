/*
 * Builds one OkHttpClient with fixed connect, read and write timeouts plus the caller's
 * interceptors, and exposes it for reuse. getBitmap enqueues a GET through that client, decodes
 * the body into a Bitmap and reports the outcome through IBitmapCallback.
 */
package me.calvitra.lib_okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.calvitra.lib_okhttp.callback.IBitmapCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttpClient(带给定的拦截器) 和 图片下载
 */
public class OKHttpManager {
    private final OkHttpClient client;

    public OKHttpManager(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Interceptors run in the order they were passed.
        for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
        client = builder.build();
    }

    public OkHttpClient getClient() { return client; }

    /** 下载图片; 回调在网络线程 */
    public void getBitmap(String url, IBitmapCallback callback) {
        Request request;
        try {
            // A malformed URL makes the builder throw. onError then runs with -1 on the calling
            // thread, before any network work.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP status exists for a transport failure, so -1 is reported.
                callback.onError(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed by try-with-resources on every path.
                try (ResponseBody body = response.body()) {
                    Bitmap bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    // A non-2xx status, a missing body or undecodable bytes all report onError
                    // with the real HTTP code and message.
                    if (bitmap != null) callback.onSuccess(response.code(), bitmap);
                    else callback.onError(response.code(), response.message());
                }
            }
        });
    }
}
