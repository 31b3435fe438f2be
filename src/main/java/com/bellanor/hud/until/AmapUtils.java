/*
 * Turns an integer navigation maneuver code into a Chinese label for turns, roundabouts, stops
 * along the route and arrival. Only the codes listed in the switch produce text.
 */
package com.bellanor.hud.until;

public class AmapUtils {
    public static String iconType(int mType) {
        // Codes with no case, such as 1, 4 through 7 or anything above 16, keep this empty string.
        // Code 0 also returns empty text, so callers cannot tell it apart from an unknown code.
        String type = "";
        switch (mType) {
            case 0:
                type = "";
                break;
            case 2:
                type = "左转";
                break;
            case 3:
                type = "右转";
                break;
            case 8:
                type = "左转掉头";
                break;
            case 9:
                type = "直行";
                break;
            case 10:
                type = "到达途经点";
                break;
            case 11:
                type = "进入环岛";
                break;
            case 12:
                type = "驶出环岛";
                break;
            case 13:
                type = "到达服务区";
                break;
            case 14:
                type = "到达收费站";
                break;
            case 15:
                type = "到达目的地";
                break;
            case 16:
                type = "到达隧道";
                break;
        }
        return type;
    }
}
