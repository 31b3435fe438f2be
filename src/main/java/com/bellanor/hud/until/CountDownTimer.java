/*
 * Runs a countdown on the main thread: start fixes an absolute end time and posts mTick, which
 * reports the time left through onTick and reposts itself until that time passes, then calls
 * onFinish. cancel only drops the pending mTick, so onFinish does not follow it.
 */
package com.bellanor.hud.until;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start 后立即以及每隔 countDownInterval 在主线程回调 onTick(剩余毫秒)，到时回调 onFinish
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private long mStopTimeInFuture;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
            } else {
                onTick(millisLeft);
                // Waiting at most millisLeft makes the last run land on the end time: with 10000
                // ms and a 3000 ms interval, ticks report about 10000, 7000, 4000 and 1000, then
                // finish.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        // Dropping a pending mTick first lets a second start restart the countdown instead of
        // running two chains.
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
    }

    public void cancel() {
        mHandler.removeCallbacks(mTick);
    }
}
