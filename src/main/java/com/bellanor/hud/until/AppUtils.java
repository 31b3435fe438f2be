/*
 * Static helpers shared by the HUD screens. The voice helpers switch the recognizer and
 * synthesizer wrappers between listening and speaking, using HUDService's static listeners. Others
 * check activities and services through ActivityManager, mirror views with the flag kept in
 * HUDApplication, and format dates. The rest convert tyre pressure and temperature units, and
 * match spoken text by similarity or turn list positions into Chinese or English number words.
 */
package com.bellanor.hud.until;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;

import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.service.HUDService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import cn.net.zalvotia.tmpsservice.utils.Config;

/**
 * 语音、界面、胎压单位和语音匹配的公共方法
 */
public class AppUtils {

    /**
     * 四个轮胎的位置
     */
    public enum DevicePosition {
        LEFT_FRONT, LEFT_REAR, RIGHT_FRONT, RIGHT_REAR
    }

    /**
     * 按 DeviceState 的顺序排列的状态文字，与 TpmsActivity 所用的相同
     */
    private static final int[] DEVICE_STATE_TEXT = {R.string.normal, R.string.air_leakage, R.string.pressure_low,
            R.string.start, R.string.access_electricity, R.string.wake_up, R.string.tem_anomaly,
            R.string.abnormal_power, R.string.unknown};

    /**
     * Index i holds the Chinese character for digit i, so charAt(7) gives 七.
     */
    private static final String HAN_DIGITS = "零一二三四五六七八九";

    /**
     * Index i holds the English word for i, covering 0 to 20.
     */
    private static final String[] ENGLISH_NUMBERS = {"zero", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
            "sixteen", "seventeen", "eighteen", "nineteen", "twenty"};

    /**
     * 开始语音识别
     */
    public static void voiceListenerMethod() {
        SynthesizerListenerWrapper.startListener(HUDService.mRecoListener);
    }

    /**
     * 停止识别并播报
     */
    public static void voiceSpeakMethod(String text) {
        // Recognition is stopped before speaking, so the two never run together.
        SynthesizerListenerWrapper.stopListener();
        SpeechSynthesizerWrapper.startSpeak(text, HUDService.mSynListener);
    }

    public static void stopListnerAndVoiceSpeak() {
        SynthesizerListenerWrapper.stopListener();
        SpeechSynthesizerWrapper.stopSpeak();
    }

    /**
     * 返回到语音已打开的界面时的提示
     */
    public static void backVoiceTip(Context context) {
        voiceSpeakMethod(context.getResources().getString(R.string.what_you_need));
    }

    /**
     * 语音控制刚打开时的提示
     */
    public static void openVoiceSpeakTip(Context context) {
        // Both prompts are joined into one string and spoken as one utterance.
        voiceSpeakMethod(context.getResources().getString(R.string.open_voice_control)
                + context.getResources().getString(R.string.what_you_need));
    }

    /**
     * 该界面是否在最前面
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched; an empty list or a missing top activity gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the limit on how many running services are listed; matching is
        // by the full class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setDrawable(Context context, int resId, ImageView view) {
        view.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    /**
     * 输入框右边的图标
     */
    public static void setEdiTextDrawable(Context context, int resId, EditText editText) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to the
        // intrinsic size first; with no bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        editText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 点击镜像：水平翻转界面以便从挡风玻璃上读，状态保存在 HUDApplication
     */
    public static void onClickMirrorView(View view) {
        // Toggles the stored flag, then applies it to the given view at once.
        HUDApplication.setMirrorView(!HUDApplication.isMirrorView());
        onResumeMirrorView(view);
    }

    public static void onResumeMirrorView(View view) {
        // A scaleX of -1 flips the view horizontally around its pivot, and 1 restores it.
        view.setScaleX(HUDApplication.isMirrorView() ? -1 : 1);
    }

    public static void clearStringBuilder(StringBuilder builder) {
        // Empties the builder but keeps its capacity for reuse.
        builder.setLength(0);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, an empty version name is returned.
            return "";
        }
    }

    public static String getNowTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 短信时间（毫秒）转为日期文字
     */
    public static String getDateUtils(String millis) {
        // The argument must be epoch milliseconds written as digits; anything else throws
        // NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

    /**
     * 四个位置都没有绑定传感器ID
     */
    public static boolean noId(EnumMap<Config.DevicePosition, String> map) {
        // An empty map counts as having no IDs, and null and empty strings both count as unbound.
        for (String id : map.values()) {
            if (id != null && !id.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static String getDeviceState(Config.DeviceState state, Context context) {
        // Indexed by ordinal, so the text array must follow DeviceState's declaration order;
        // adding or moving a state means changing the array too.
        return context.getResources().getString(DEVICE_STATE_TEXT[state.ordinal()]);
    }

    public static String kpaToBarConversion(double kpa) {
        // 250 kPa gives "2.5".
        return format(kpa / 100);
    }

    /**
     * 1 kPa ≈ 0.145 psi
     */
    public static String kpaToPsiConversion(double kpa) {
        // 250 kPa gives 36.26, shown as "36.3".
        return format(kpa * 0.145038);
    }

    /**
     * 1 bar ≈ 14.5 psi，2.0 bar 约 29 psi
     */
    public static String barToPsiConversion(double bar) {
        return format(bar * 14.5038);
    }

    public static String barToKpaConversion(double bar) {
        return format(bar * 100);
    }

    /**
     * 摄氏度转华氏度
     */
    public static int temUnitConversion(String celsius) {
        // Rounded to the nearest whole degree: "25" gives 77, and "36.6" gives 97.88, which
        // becomes 98.
        return (int) Math.round(Double.parseDouble(celsius) * 1.8 + 32);
    }

    /**
     * 保留一位小数
     */
    public static double keepADemicalOfDouble(double value) {
        // Going through String.valueOf rounds the decimal text, so 2.45 gives 2.5.
        return new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static String format(double value) {
        // Locale.US keeps a dot as the decimal point whatever the device locale, and one decimal
        // is always shown, so 2 gives "2.0".
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * 两个字符串的相似度（0 到 1），1 减去编辑距离与较长者长度之比
     */
    public static float getSimilarityRatio(String str, String target) {
        int max = Math.max(str.length(), target.length());
        // Two empty strings count as identical.
        if (max == 0) {
            return 1;
        }
        // One reused row of the edit-distance table; row[j] starts as the j insertions needed to
        // build target's first j characters from an empty string.
        int[] row = new int[target.length() + 1];
        for (int j = 0; j < row.length; j++) {
            row[j] = j;
        }
        for (int i = 1; i <= str.length(); i++) {
            // diagonal holds the previous row's value at j-1 before that value is overwritten.
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j < row.length; j++) {
                int above = row[j];
                int cost = str.charAt(i - 1) == target.charAt(j - 1) ? 0 : 1;
                // Takes the smallest of the deletion, insertion and substitution (or match) costs.
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + cost);
                diagonal = above;
            }
        }
        // "abc" and "abd" differ by one substitution, so the result is 1 - 1/3 ≈ 0.667.
        return 1 - (float) row[target.length()] / max;
    }

    /**
     * 字符串里的数字
     */
    public static String getNumberFromString(String str) {
        // "number 3 please" gives "3", "a1b2" gives "12", and text with no digits gives "".
        return str.replaceAll("[^0-9]", "");
    }

    /**
     * 阿拉伯数字转中文读法，如 12 为 十二，23 为 二十三
     */
    public static String toHanStr(String number) {
        // Valid only from 0 to 99; larger or negative values index outside the ten-character table
        // and throw.
        int n = Integer.parseInt(number);
        if (n < 10) {
            return String.valueOf(HAN_DIGITS.charAt(n));
        }
        // A tens digit of 1 is left out, so 10 gives 十 while 20 gives 二十.
        return (n < 20 ? "" : String.valueOf(HAN_DIGITS.charAt(n / 10))) + "十"
                + (n % 10 == 0 ? "" : String.valueOf(HAN_DIGITS.charAt(n % 10)));
    }

    /**
     * 阿拉伯数字逐位转中文，如 12 为 一二
     */
    public static String toHanDigits(String number) {
        StringBuilder builder = new StringBuilder();
        for (char c : number.toCharArray()) {
            // Each char must be a digit from 0 to 9; c - '0' is its index into HAN_DIGITS.
            builder.append(HAN_DIGITS.charAt(c - '0'));
        }
        return builder.toString();
    }

    /**
     * 列表行号的中文说法
     */
    public static String backChineseNumber(int number) {
        return toHanStr(String.valueOf(number));
    }

    /**
     * 列表行号的英文说法
     */
    public static String backEnglishNumber(int number) {
        // 0 to 20 become words and larger numbers stay as digits: 7 gives "seven" and 25 gives
        // "25".
        return number < ENGLISH_NUMBERS.length ? ENGLISH_NUMBERS[number] : String.valueOf(number);
    }

    /**
     * 去掉最后一次听写的内容
     */
    public static String getRightString(String text, String last) {
        // Only the last occurrence is removed: "go home home" with "home" gives "go home ". If
        // last does not occur, text is returned unchanged.
        int index = text.lastIndexOf(last);
        return index < 0 ? text : text.substring(0, index) + text.substring(index + last.length());
    }
}
