/*
 * Bean for one Places search result; the nested Geometry and Location classes follow the JSON
 * shape geometry.location.lat/lng.
 */
package com.bellanor.hud.model;

/**
 * Places 文本搜索的一条结果
 */
public class GoogleListModel {
    private String name;
    /**
     * The snake_case name matches the JSON key, so fastjson fills it with no mapping annotation.
     */
    private String formatted_address;
    private Geometry geometry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Only the location part of geometry is kept; other JSON keys are not mapped.
     */
    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    /** 经纬度，Directions 的起点终点也是这个形式 */
    public static class Location {
        /**
         * Degrees, as sent in the JSON.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
