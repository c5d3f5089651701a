package me.calvitra.lib_core.date;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import me.calvitra.lib_core.date.callback.ICountDownCallback;

/** 主线程倒计时, 随 owner 销毁而取消 */
public class Timer implements LifecycleEventObserver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public Timer(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    /**
     * 开始倒计时 (会取消上一次的, 回调都在主线程): 立即回调 seconds, 之后每秒回调剩余秒数, 到 0 时回调 finished.
     * seconds <= 0 时直接 finished.
     */
    public void countDownTimer(int seconds, final ICountDownCallback callback) {
        cancel();
        tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left <= 0) {
                    tick = null;
                    callback.finished();
                    return;
                }
                callback.untilFinishedSecondes(left--);
                handler.postDelayed(this, 1000);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) tick.run(); else handler.post(tick);
    }

    /** 取消倒计时 (不回调 finished) */
    private void cancel() {
        if (tick != null) handler.removeCallbacks(tick);
        tick = null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
            source.getLifecycle().removeObserver(this);
        }
    }
}
