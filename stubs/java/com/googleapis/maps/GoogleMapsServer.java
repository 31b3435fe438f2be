// Stand-in for Google's Places text search and Directions web services (maps.googleapis.com): a
// server on this machine (127.0.0.1) answering in their JSON forms, computed from the request.
// Text search gives the places of google_places.tsv (on the class path, from stubs/resources) whose
// name or address holds every word of the query, or ZERO_RESULTS. Directions drives from origin to
// destination ("lat,lng") in a staircase: half the latitude, all the longitude, the rest of the
// latitude, each stretch one step measured from its coordinates at a plain 36 km/h.
package com.googleapis.maps;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleMapsServer {
    /** 车速（米每秒） */
    private static final double SPEED = 10;
    /** 折线上相邻两点至多相距的米数 */
    private static final double POINT_SPACING = 100;
    private static final String[] COMPASS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
    private static String address;

    /** Starts the server once, on a free port, and gives its base address. */
    public static synchronized String start() throws IOException {
        if (address == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Parameters other than query, origin and destination are ignored, the key among them,
            // while Google's web services turn away a request without a valid key.
            server.createContext("/maps/api/place/textsearch/json", exchange ->
                    answer(exchange, textSearch(params(exchange).get("query"))));
            server.createContext("/maps/api/directions/json", exchange -> {
                Map<String, String> params = params(exchange);
                answer(exchange, directions(point(params.get("origin")), point(params.get("destination"))));
            });
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return address;
    }

    private static JSONObject textSearch(String query) throws IOException {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        JSONArray results = new JSONArray();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GoogleMapsServer.class.getResourceAsStream("/google_places.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] place = line.split("\t");
                if (!line.startsWith("#") && containsAll((place[0] + " " + place[1]).toLowerCase(Locale.ROOT), words)) {
                    LatLng location = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
                    results.add(new JSONObject().fluentPut("name", place[0]).fluentPut("formatted_address", place[1])
                            .fluentPut("geometry", new JSONObject().fluentPut("location", location(location))));
                }
            }
        }
        // Every matching place comes back in one reply with no next_page_token, whereas Google's
        // text search gives at most 20 results a page.
        return new JSONObject().fluentPut("status", results.isEmpty() ? "ZERO_RESULTS" : "OK").fluentPut("results", results);
    }

    private static boolean containsAll(String text, String[] words) {
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject directions(LatLng origin, LatLng destination) {
        LatLng turn1 = new LatLng((origin.latitude + destination.latitude) / 2, origin.longitude);
        LatLng turn2 = new LatLng(turn1.latitude, destination.longitude);
        List<LatLng> corners = new ArrayList<>(Arrays.asList(origin, turn1, turn2, destination));
        // 长度为零的一段不算一步
        for (int i = corners.size() - 2; i > 0; i--) {
            if (corners.get(i).equals(corners.get(i - 1)) || corners.get(i).equals(corners.get(i + 1))) {
                corners.remove(i);
            }
        }
        JSONArray steps = new JSONArray();
        long meters = 0;
        long seconds = 0;
        for (int i = 1; i < corners.size(); i++) {
            LatLng from = corners.get(i - 1);
            LatLng to = corners.get(i);
            int parts = Math.max(1, (int) Math.ceil(SphericalUtil.computeDistanceBetween(from, to) / POINT_SPACING));
            List<LatLng> path = new ArrayList<>();
            for (int k = 0; k <= parts; k++) {
                path.add(SphericalUtil.interpolate(from, to, (double) k / parts));
            }
            double length = SphericalUtil.computeLength(path);
            JSONObject step = segment(from, to, Math.round(length), Math.round(length / SPEED))
                    .fluentPut("polyline", new JSONObject().fluentPut("points", PolyUtil.encode(path)));
            double heading = SphericalUtil.computeHeading(from, to);
            String road = " <b>Road " + i + "</b>";
            if (i == 1) {
                step.put("html_instructions", "Head <b>" + COMPASS[(int) Math.round((heading + 360) / 45) % 8] + "</b> on" + road);
            } else {
                // 与上一步方向之差，-180 到 180 度，正为右转
                double turn = (heading - SphericalUtil.computeHeading(corners.get(i - 2), from) + 540) % 360 - 180;
                String maneuver = turn > 30 ? "turn-right" : turn < -30 ? "turn-left" : "straight";
                step.put("maneuver", maneuver);
                step.put("html_instructions", (turn > 30 ? "Turn <b>right</b>" : turn < -30 ? "Turn <b>left</b>" : "Continue straight") + " onto" + road);
            }
            meters += Math.round(length);
            seconds += Math.round(length / SPEED);
            steps.add(step);
        }
        JSONObject leg = segment(origin, destination, meters, seconds).fluentPut("steps", steps);
        JSONObject route = new JSONObject().fluentPut("legs", new JSONArray().fluentAdd(leg));
        // Exactly one route with one leg is returned and the status is always OK; Google's service
        // can give several routes when alternatives are asked for, and statuses such as NOT_FOUND.
        return new JSONObject().fluentPut("status", "OK").fluentPut("routes", new JSONArray().fluentAdd(route));
    }

    private static JSONObject segment(LatLng from, LatLng to, long meters, long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String time = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes < 120 ? " hour " : " hours ") + minutes % 60 + " mins";
        return new JSONObject()
                .fluentPut("distance", new JSONObject().fluentPut("value", meters)
                        .fluentPut("text", meters < 1000 ? meters + " m" : String.format(Locale.ROOT, "%.1f km", meters / 1000.0)))
                .fluentPut("duration", new JSONObject().fluentPut("value", seconds).fluentPut("text", time))
                .fluentPut("start_location", location(from))
                .fluentPut("end_location", location(to));
    }

    private static JSONObject location(LatLng point) {
        return new JSONObject().fluentPut("lat", point.latitude).fluentPut("lng", point.longitude);
    }

    /**
     * Origin and destination must be "lat,lng" here; Google's Directions service also takes
     * addresses and place IDs.
     */
    private static LatLng point(String latLng) {
        String[] parts = latLng.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
