/*
 * Presenter contract with a single start method, which GoogleMapContract.Presenter extends.
 */
package com.bellanor.hud.googlemap;

public interface BasePresenter {

    void start();
}
