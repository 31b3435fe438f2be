/*
 * Checks SystemUtil.getCountryZipCode against a shadowed SIM country and, with that emptied,
 * against the configuration locale.
 */
package com.bellanor.hud.until;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The calling code comes from the SIM's country, or from the locale's when there is no SIM. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    /**
     * The Robolectric application; both tests change its telephony shadow or its configuration.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void simCountryWinsOverLocale() {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        // SIM country cn gives calling code 86.
        assertEquals("86", SystemUtil.getCountryZipCode(context));
    }

    @Test
    public void localeCountryWithoutSim() {
        // An empty SIM country makes the lookup fall back to the locale, and Germany gives 49.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("");
        Configuration config = context.getResources().getConfiguration();
        config.locale = Locale.GERMANY;
        // updateConfiguration applies the changed locale to the app's resources.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        assertEquals("49", SystemUtil.getCountryZipCode(context));
    }
}
