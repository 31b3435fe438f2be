package com.bellanor.hud;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's LocationManager as the app sees it: Android turns GpsStatus listeners away only for
 * apps that target SDK 31 or later (this one targets 30), Robolectric on every SDK after 30. The
 * listener is taken; the phone here reports no satellite status.
 */
@Implements(LocationManager.class)
public class ShadowTarget30LocationManager extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
