/*
 * Mutable holder that pairs an iFlytek RecognizerResult with an isLast flag; until the setters
 * run, these are null and false.
 */
package com.bellanor.hud.model;

import com.iflytek.cloud.RecognizerResult;

public class EventBusType {
    private boolean isLast;
    private RecognizerResult results;

    public RecognizerResult getResults() {
        return results;
    }

    public void setResults(RecognizerResult results) {
        this.results = results;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
