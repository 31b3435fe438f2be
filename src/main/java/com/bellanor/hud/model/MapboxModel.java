/*
 * Mutable state for one point of a planned route while it is followed. It holds the position,
 * progress status and bearing to the next point. It also holds the remaining distance and time for
 * the segment and for the rest of the route, the maneuver text, and whether the prompt was spoken.
 * It has only getters and setters, with no logic of its own.
 */
package com.bellanor.hud.model;

/**
 * 规划路线上的一个点，GoogleMapPresenter 用它匹配当前位置并播报转向
 */
public class MapboxModel {
    private int id;
    private double lat;
    private double lon;
    /** 1 未到达，2 当前，3 已经过 */
    private int status;
    /** 到下一点的方向角 */
    private double bearings;
    /** 本段剩余的路程（米）和时间（秒） */
    private double distance;
    private int duration;
    /** 本段之后剩余的总路程和总时间 */
    private int mDistance;
    private int mDuration;
    private String modifier;
    private String msg;
    /** 所属步骤的序号，播报过后为 -1 */
    private int sound;
    /** 本点是否已播报 */
    private boolean soundPlayed;
    private int mapSize;
    private int mapDistance;
    private int mapDuration;

    public void setId(int id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getBearings() {
        return bearings;
    }

    public void setBearings(double bearings) {
        this.bearings = bearings;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getmDistance() {
        return mDistance;
    }

    public void setmDistance(int mDistance) {
        this.mDistance = mDistance;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    /**
     * Reads the played flag, not the step number that getSound returns.
     */
    public boolean isSound() {
        return soundPlayed;
    }

    /**
     * Overloads setSound(int): a boolean sets the played flag and an int sets the step number, so
     * setSound(1) and setSound(true) change different fields.
     */
    public void setSound(boolean soundPlayed) {
        this.soundPlayed = soundPlayed;
    }

    public void setMapSize(int mapSize) {
        this.mapSize = mapSize;
    }

    public void setMapDistance(int mapDistance) {
        this.mapDistance = mapDistance;
    }

    public void setMapDuration(int mapDuration) {
        this.mapDuration = mapDuration;
    }
}
