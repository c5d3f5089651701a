/*
 * Outcome of a bitmap download; onError uses -1 when there is no HTTP status.
 */
package me.calvitra.lib_okhttp.callback;

import android.graphics.Bitmap;

/** OKHttpManager.getBitmap 的结果, 在网络线程回调 */
public interface IBitmapCallback {
    void onSuccess(int code, Bitmap bitmap);

    void onError(int code, String message);
}
