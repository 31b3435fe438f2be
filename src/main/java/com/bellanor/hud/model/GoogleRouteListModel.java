/*
 * Bean tree for one Google Directions route: a route holds legs and a leg holds steps. Legs and
 * steps share distance, duration, start and end points through Segment. Each step also carries an
 * encoded polyline, a maneuver and instruction text. fastjson fills the JSON fields, while bearing
 * and the decoded points have no JSON counterpart and are set after parsing.
 */
package com.bellanor.hud.model;

import com.google.android.gms.maps.model.LatLng;
import com.bellanor.hud.model.GoogleListModel.Location;

import java.util.List;

/**
 * Directions 的一条路线：legs，每段又分为 steps
 */
public class GoogleRouteListModel {
    private List<Leg> legs;

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    /** distance、duration 的 value：米、秒 */
    public static class Value {
        /**
         * Only the numeric value is kept; the reply's text form of distance and duration is not
         * mapped.
         */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /** leg 和 step 共有的部分；bearing 由 GoogleMapPresenter 算出 */
    public static class Segment {
        private Value distance;
        private Value duration;
        /**
         * The snake_case names match the JSON keys start_location and end_location, so they map
         * with no annotations.
         */
        private Location start_location;
        private Location end_location;
        /**
         * Filled after parsing, not from the JSON.
         */
        private double bearing;

        public Value getDistance() {
            return distance;
        }

        public void setDistance(Value distance) {
            this.distance = distance;
        }

        public Value getDuration() {
            return duration;
        }

        public void setDuration(Value duration) {
            this.duration = duration;
        }

        public Location getStart_location() {
            return start_location;
        }

        public void setStart_location(Location start_location) {
            this.start_location = start_location;
        }

        public Location getEnd_location() {
            return end_location;
        }

        public void setEnd_location(Location end_location) {
            this.end_location = end_location;
        }

        public void setBearing(double bearing) {
            this.bearing = bearing;
        }
    }

    /**
     * Inherits the segment fields and adds its ordered list of steps.
     */
    public static class Leg extends Segment {
        private List<Step> steps;

        public List<Step> getSteps() {
            return steps;
        }

        public void setSteps(List<Step> steps) {
            this.steps = steps;
        }
    }

    public static class Step extends Segment {
        private Polyline polyline;
        /**
         * May be null when the reply gives no maneuver for a step.
         */
        private String maneuver;
        /**
         * Instruction text as sent, including its HTML markup.
         */
        private String html_instructions;

        public Polyline getPolyline() {
            return polyline;
        }

        public void setPolyline(Polyline polyline) {
            this.polyline = polyline;
        }

        public String getManeuver() {
            return maneuver;
        }

        public void setManeuver(String maneuver) {
            this.maneuver = maneuver;
        }

        public String getHtml_instructions() {
            return html_instructions;
        }

        public void setHtml_instructions(String html_instructions) {
            this.html_instructions = html_instructions;
        }
    }

    /** points 是编码的折线，latLngs 是 GoogleMapPresenter 解码后的点 */
    public static class Polyline {
        private String points;
        /**
         * Not in the reply; it stays null until setLatLngs stores the decoded points.
         */
        private List<LatLng> latLngs;

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setLatLngs(List<LatLng> latLngs) {
            this.latLngs = latLngs;
        }
    }
}
