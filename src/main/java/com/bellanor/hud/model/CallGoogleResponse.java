/*
 * Holds a Google Directions reply as its status text and the raw routes array, which getResultList
 * turns into model objects on demand.
 */
package com.bellanor.hud.model;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Google Directions 的应答：status 和 routes
 */
public class CallGoogleResponse {
    private String status;
    private JSONArray routes;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRoutes(JSONArray routes) {
        this.routes = routes;
    }

    /**
     * routes 按给定类型解析，没有 routes 时为 null
     */
    public <T> List<T> getResultList(Class<T> clazz) {
        // fastjson builds a new list on each call, for example with GoogleRouteListModel.class.
        return routes == null ? null : routes.toJavaList(clazz);
    }
}
