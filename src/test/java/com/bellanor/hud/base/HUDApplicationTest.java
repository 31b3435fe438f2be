/*
 * Checks the defaults HUDApplication writes when it starts. Robolectric's English locale yields
 * the language "en". A second run of onCreate refills removed keys and keeps values already
 * stored. The crash handler is checked to pass an uncaught exception on to the default handler in
 * place at the time.
 */
package com.bellanor.hud.base;

import static com.bellanor.hud.base.HUDApplication.*;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.until.UnCeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the application stores when it starts (the system here is English). */
@RunWith(RobolectricTestRunner.class)
public class HUDApplicationTest {
    /**
     * Robolectric creates this application before each test, so its onCreate has already run when
     * the first test reads preferences.
     */
    private final HUDApplication app = (HUDApplication) RuntimeEnvironment.getApplication();

    @Test
    public void firstStartStoresTheDefaults() {
        assertEquals("en", PreferenceUtil.getString(TAG_LANGUAGE_CHANGE, null));
        // The map type is stored as an Integer object through CacheHelper, not as a preference
        // string.
        assertEquals(Integer.valueOf(2), CacheHelper.readObject(app, "mapType", Integer.class));
        // Flags and numbers are stored as strings, for example "false" and "3.0".
        assertEquals("false", PreferenceUtil.getString(TAG_IS_OPEN_VOICE, null));
        assertEquals("amap", PreferenceUtil.getString(TAG_MAP_CHANGE, null));
        assertEquals("true", PreferenceUtil.getString(TAG_TPMS_ALARM_SWITCH, null));
        assertEquals("Bar", PreferenceUtil.getString(TAG_TPMS_UNIT, null));
        assertEquals("tem_c", PreferenceUtil.getString(TAG_TEM_UNIT, null));
        assertEquals("3.0", PreferenceUtil.getString(TAG_TPMS_TOP_MAXIMUM, null));
        assertEquals("2.0", PreferenceUtil.getString(TAG_TPMS_BOTTOM_MAXIMUM, null));
        assertEquals("65", PreferenceUtil.getString(TAG_TEM_BOTTOM_MAXIMUM, null));
        assertEquals("50", PreferenceUtil.getString(TAG_SENSITIVITY, null));
    }

    @Test
    public void withoutAStoredLanguageOnlyTheMissingDefaultsAreFilled() {
        // Removes two keys and overwrites two others before a second onCreate on the same
        // instance.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .remove(TAG_LANGUAGE_CHANGE).remove(TAG_TEM_UNIT)
                .putString(TAG_TPMS_UNIT, "Psi").putString(TAG_SENSITIVITY, "80").commit();
        app.onCreate();
        assertEquals("en", PreferenceUtil.getString(TAG_LANGUAGE_CHANGE, null));
        assertEquals("tem_c", PreferenceUtil.getString(TAG_TEM_UNIT, null));
        assertEquals("Psi", PreferenceUtil.getString(TAG_TPMS_UNIT, null));
        assertEquals("80", PreferenceUtil.getString(TAG_SENSITIVITY, null));
    }

    @Test
    public void theCrashHandlerHandsTheExceptionOnToTheDefaultHandler() {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder is installed before UnCeHandler is built, so the default handler it
        // forwards to is the recorder.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen.add(ex));
        try {
            Throwable crash = new IllegalStateException();
            new UnCeHandler(app).uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), seen);
        } finally {
            // Restored in finally so later tests get the original handler even when the assertion
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
