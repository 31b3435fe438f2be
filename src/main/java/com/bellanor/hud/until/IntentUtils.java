/*
 * Starts activities through explicit Intents, optionally with extras, optionally finishing the
 * caller or returning to an existing instance of the target.
 */
package com.bellanor.hud.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtils {

    public static void gotoActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转后关闭当前页面
     */
    public static void gotoActivityAndFinish(Activity activity, Class<?> cls) {
        gotoActivity(activity, cls);
        // finish comes after startActivity, so the new page is launched while the caller is still
        // alive.
        activity.finish();
    }

    /**
     * 回到主页面：已在栈中的主页面之上的页面都被清除
     */
    public static void gotoActivityToMain(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the stack is kept and receives the
        // Intent after the pages above it are closed; if none exists a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
