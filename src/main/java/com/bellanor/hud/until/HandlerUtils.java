/*
 * Main-thread Handler that forwards every message to one listener supplied at construction; the
 * holder keeps that listener reachable for as long as the handler lives.
 */
package com.bellanor.hud.until;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程 Handler，把消息交给监听者；监听者要强引用：BaseActivity 传入的匿名监听者只有这里引用着
 */
public class HandlerUtils {

    public static class HandlerHolder extends Handler {
        private final OnReceiveMessageListener mListener;

        public HandlerHolder(OnReceiveMessageListener listener) {
            super(Looper.getMainLooper());
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // The listener is called without a null check, so the constructor must be given a
            // non-null one.
            mListener.handlerMessage(msg);
        }
    }

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }
}
