/*
 * Holds the custom Maps receive permission name as a string constant, nested under permission.
 */
package com.bellanor.hud;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE= "com.bellanor.hud.permission.MAPS_RECEIVE";
    }
}
