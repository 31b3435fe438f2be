package com.bellanor.hud.config;

/**
 * Address of the HUD service info endpoint, reached over plain HTTP.
 */
public interface URLConfig {
    String HUD_INFO = "http://203.0.113.10:8080/hud-service/app/info";
}
