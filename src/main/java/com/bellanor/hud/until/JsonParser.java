/*
 * Joins the words of a dictation result into one string, walking each segment in ws and taking
 * either its first candidate or all of them from cw.
 */
package com.bellanor.hud.until;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析语音听写结果：{"ws":[{"cw":[{"w":"词","sc":0}, ...]}, ...]}，ws 为分段，cw 为该段的候选词
 */
public class JsonParser {

    /**
     * 每段取第一个（最可能的）候选词
     */
    public static String parseIatSimpleResult(String json) {
        return parse(json, false);
    }

    /**
     * 每段的全部候选词依次连在一起
     */
    public static String parseIatMultipleResult(String json) {
        return parse(json, true);
    }

    private static String parse(String json, boolean allCandidates) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
                // Example: segments with candidates ["今","金"] and ["天"] give "今天" in simple mode
                // and "今金天" in multiple mode; an empty cw adds nothing.
                int count = allCandidates ? cw.length() : Math.min(cw.length(), 1);
                for (int j = 0; j < count; j++) {
                    ret.append(cw.getJSONObject(j).getString("w"));
                }
            }
        } catch (JSONException e) {
            // 格式不对时返回已解析的部分
        }
        // A missing ws key or malformed JSON returns whatever was appended before the failure,
        // possibly "".
        return ret.toString();
    }
}
