package com.bellanor.hud.amap;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The phone's geocoder for the tests: every Geocoder names the place the test set. Robolectric's
 * ShadowGeocoder keeps its results per instance, and the AMap location stand-in makes a new
 * Geocoder for each fix.
 */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    public static Address address;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }
}
