/*
 * Shows toasts through one reused Toast so a new message replaces the one on screen instead of
 * queueing behind it.
 */
package com.bellanor.hud.until;

import android.content.Context;
import android.widget.Toast;

/**
 * 复用同一个 Toast，新的提示立即替换旧的
 */
public class ToastUtils {

    private final Context mContext;
    private Toast mToast;

    public ToastUtils(Context context) {
        mContext = context;
    }

    public void show(CharSequence text, int duration) {
        if (mToast == null) {
            // The first call creates the toast; later calls only change its text and duration.
            mToast = Toast.makeText(mContext, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public void show(int resId, int duration) {
        // Resolves the string resource, then takes the same path as the text overload.
        show(mContext.getText(resId), duration);
    }

    public void cancel() {
        if (mToast != null) {
            // Before any show there is no toast, so cancel does nothing.
            mToast.cancel();
        }
    }
}
