/*
 * Shows short toasts from any thread, optionally centered, and can cancel the previous toast
 * first. Each call builds a Runnable that runs at once on the main thread or is posted to it.
 */
package me.calvitra.lib_core.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/** Toast (任意线程可调用, 在主线程显示) */
public class ToastManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The last shown toast; it is read and written only inside the runnable, so only on the main
     * thread.
     */
    private static Toast last;

    /** 普通 Toast */
    public static void show(Context context, String msg) { post(context, msg, false, false); }

    /** 居中显示的 Toast */
    public static void show2(Context context, String msg) { post(context, msg, true, false); }

    /** 立即显示: 先取消上一个 */
    public static void showQuick(Context context, String msg) { post(context, msg, false, true); }

    private static void post(Context context, String msg, boolean center, boolean quick) {
        if (context == null) return;
        // The application context is used when there is one, so the toast does not hold an
        // activity.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Runnable r = () -> {
            if (quick && last != null) last.cancel();
            // A null message is shown as empty text.
            Toast toast = Toast.makeText(app, msg == null ? "" : msg, Toast.LENGTH_SHORT);
            if (center) toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            last = toast;
        };
        // On the main thread the toast is shown synchronously, so a quick call right after another
        // cancels that earlier toast.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else MAIN.post(r);
    }
}
