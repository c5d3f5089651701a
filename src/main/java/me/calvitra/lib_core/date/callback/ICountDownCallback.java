package me.calvitra.lib_core.date.callback;

/** 倒计时回调 */
public interface ICountDownCallback {
    /** 剩余秒数 (每秒一次) */
    void untilFinishedSecondes(int seconds);

    /** 倒计时结束 */
    void finished();
}
