package com.bellanor.hud.config;

/**
 * Address of the HUD service info endpoint, reached over plain HTTP; the system property
 * hud.info.url gives another.
 */
public interface URLConfig {
    String HUD_INFO = System.getProperty("hud.info.url", "http://203.0.113.10:8080/hud-service/app/info");
}
