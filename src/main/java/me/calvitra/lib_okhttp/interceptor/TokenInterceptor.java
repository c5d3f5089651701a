/*
 * OkHttp interceptor that asks the subclass for a token on every request. When the token is
 * non-empty, it sends a copy of the request carrying a token header.
 */
package me.calvitra.lib_okhttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上 token 请求头(token 为空时不加)
 */
public abstract class TokenInterceptor implements Interceptor {
    /**
     * Called once per request, so the token can change between calls.
     */
    public abstract String getToken();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = getToken();
        Request request = chain.request();
        if (TextUtils.isEmpty(token)) return chain.proceed(request);
        // header replaces any token header already on the request rather than adding a second one.
        return chain.proceed(request.newBuilder().header("token", token).build());
    }
}
