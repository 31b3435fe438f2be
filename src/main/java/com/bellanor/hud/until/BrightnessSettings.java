/*
 * Reads and writes the system screen brightness and binds it to a SeekBar with a text label.
 * showBrightnessSettingsDialog must run first, because it sets the context field that the
 * brightness methods without a Context parameter rely on. After that, each slider move sets the
 * brightness of the current window and stores it in the system setting. The variants ending in 2
 * take their Context as an argument instead.
 */
package com.bellanor.hud.until;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

public class BrightnessSettings {

    // 最大系统屏幕亮度值
    public static final int MAX_BRIGHTNESS = 255;

    // 最小系统屏幕亮度值
    public static final int MIN_BRIGHTNESS = 20;

    private static final String TAG = BrightnessSettings.class.getSimpleName();

    /**
     * Stays null until showBrightnessSettingsDialog assigns it. Calls made earlier throw inside
     * their try blocks and are only logged.
     */
    private Context context;

    /**
     * 设置当前屏幕的亮度模式<br>
     * SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度<br>
     * SCREEN_BRIGHTNESS_MODE_MANUAL=0 为手动调节屏幕亮度
     */
    public void setBrightnessMode(int brightnessMode) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
        } catch (Exception e) {
            Log.e(TAG, "设置当前屏幕的亮度模式失败：", e);
        }
    }

    /**
     * 获得当前系统的亮度值
     */
    public int getSysScreenBrightness() {
        // This is returned when the read fails, for example when the setting is missing or context
        // is still null.
        int screenBrightness = MAX_BRIGHTNESS;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Log.e(TAG, "获得当前系统的亮度值失败：", e);
        }
        return screenBrightness;
    }

    /**
     * 获得当前系统的亮度值
     */
    public int getSysScreenBrightness2(Context con) {
        // Uses the passed Context rather than the field, so it works before
        // showBrightnessSettingsDialog has run.
        Context applicationContext = con.getApplicationContext();
        int screenBrightness = MAX_BRIGHTNESS;
        try {
            screenBrightness = Settings.System.getInt(applicationContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Log.e(TAG, "获得当前系统的亮度值失败：", e);
        }
        return screenBrightness;
    }


    /**
     * 设置当前系统的亮度值
     */
    public void setSysScreenBrightness(int brightness) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Tells observers of the brightness setting that it changed, so they react without
            // polling.
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            Log.e(TAG, "设置当前系统的亮度值失败：", e);
        }
    }

    /**
     * 设置当前系统的亮度值
     */
    public void setSysScreenBrightness2(int brightness, Context con) {
        try {
            ContentResolver resolver = con.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            Log.e(TAG, "设置当前系统的亮度值失败：", e);
        }
    }


    /**
     * 设置当前Activity的亮度值，但不进行数据库持久化
     */
    public void setActScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a fraction from 0 to 1, so the 0–255 value is divided by 255. For
        // example, 20 gives about 0.078.
        lp.screenBrightness = brightness / 255.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 初始化 SeekBar 并设置亮度调节监听
     */
    public void showBrightnessSettingsDialog(Activity act, SeekBar seekbar, TextView tvLighting) {
        if (act == null) return;
        // Must come before getSysScreenBrightness, which reads through this field.
        context = act.getApplicationContext();
        int oldBrightness = getSysScreenBrightness();
        // The slider covers 0 to 235, which maps to brightness 20 to 255. For example, a system
        // value of 128 gives progress 108.
        int initialProgress = oldBrightness - MIN_BRIGHTNESS;
        seekbar.setMax(MAX_BRIGHTNESS - MIN_BRIGHTNESS);
        seekbar.setProgress(Math.max(initialProgress, 0));
        // In automatic mode the system would keep adjusting brightness, so manual mode keeps the
        // written value in effect.
        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Scales progress to roughly 0–100 for display. For example, 235 × 0.426 = 100.11, which
        // truncates to 100.
        tvLighting.setText(String.valueOf((int) (initialProgress * 0.426)));

        // The listener is attached only after the initial setProgress, so that first update writes
        // nothing back.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether or not the user made it. It applies the
                // value to the window at once and also stores it system-wide.
                int brightness = progress + MIN_BRIGHTNESS;
                setActScreenBrightness(act, brightness);
                setSysScreenBrightness(brightness);
                tvLighting.setText(String.valueOf((int) (progress * 0.426)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


}
