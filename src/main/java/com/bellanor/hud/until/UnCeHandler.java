package com.bellanor.hud.until;

import android.os.Looper;

import com.bellanor.hud.base.HUDApplication;

public class UnCeHandler implements Thread.UncaughtExceptionHandler{

    public static final String TAG = "CatchExcep";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public HUDApplication application;

    /**
     * The previous default handler is captured here, so this object must be constructed before it
     * is installed as the default.
     */
    public UnCeHandler(HUDApplication application) {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.application = application;

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for every non-null throwable; the saved default handler is
        // then still given the exception, so the process ends as it would without this handler.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            LogUtils.e("TAG","uncaughtException2");
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            //异常已处理，语音已初始化时重新启动语音监听
            LogUtils.e("TAG","uncaughtException1"+ex.toString());
            // Voice listening is restarted only if the synthesizer wrapper is initialised.
            if (SpeechSynthesizerWrapper.isInit)AppUtils.voiceListenerMethod();
            if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
        }

    }

        /**
     * 自定义错误处理,启动一个带消息循环的新线程.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Each handled exception starts a thread whose message loop ends once nothing is left in
        // it, so the thread ends too.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();

        return true;
    }

}
