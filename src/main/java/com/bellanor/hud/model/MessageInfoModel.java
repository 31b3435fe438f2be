/*
 * Bean for one inbox SMS: a name id, phone number, body and date string; the name id and date have
 * setters only.
 */
package com.bellanor.hud.model;

/**
 * 收件箱中的一条短信
 */
public class MessageInfoModel {
    private String nameId;
    private String phoneNumber;
    private String smsbody;
    /**
     * Kept as text; AppUtils.getDateUtils turns a millisecond string into a date text.
     */
    private String date;

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
