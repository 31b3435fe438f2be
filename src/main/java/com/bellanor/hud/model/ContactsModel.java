/*
 * Plain bean with getters and setters for one address-book contact.
 */
package com.bellanor.hud.model;

/**
 * 通讯录联系人：名称、号码，以及语音搜索时与查询的相似度
 */
public class ContactsModel {
    private String name;
    private String phoneNumber;
    /**
     * A float, so a 0-to-1 ratio such as the one from AppUtils.getSimilarityRatio fits without
     * rounding.
     */
    private float similar;
    private boolean isAlreadyEquals;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public float getSimilar() {
        return similar;
    }

    public void setSimilar(float similar) {
        this.similar = similar;
    }

    public void setIsAlreadyEquals(boolean isAlreadyEquals) {
        this.isAlreadyEquals = isAlreadyEquals;
    }
}
