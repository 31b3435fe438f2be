/*
 * View contract through which a view receives its presenter, of type T.
 */
package com.bellanor.hud.googlemap;

/**
 *  View接口封装
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

}
