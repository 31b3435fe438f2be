/*
 * Holds a Google Places text search reply as its status text and the raw results array, which
 * getResultList turns into model objects on demand.
 */
package com.bellanor.hud.model;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Google Places 文本搜索的应答：status 和 results
 */
public class CallResponse {
    private String status;
    private JSONArray results;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResults(JSONArray results) {
        this.results = results;
    }

    /**
     * results 按给定类型解析，没有 results 时为 null
     */
    public <T> List<T> getResultList(Class<T> clazz) {
        // fastjson builds a new list on each call, for example with GoogleListModel.class.
        return results == null ? null : results.toJavaList(clazz);
    }
}
