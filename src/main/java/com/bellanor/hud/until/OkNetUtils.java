/*
 * Checks for an active connected network and builds a request wrapper whose method depends on
 * whether form parameters are supplied.
 */
package com.bellanor.hud.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 网络工具: 网络是否可用, 以及构造请求
 */
public class OkNetUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 没有参数时 GET, 有参数时表单 POST
     */
    public static RequestCall onSuccessResponse(String url, Map<String, String> params) {
        Request.Builder builder = new Request.Builder().url(url);
        // Only null selects GET; an empty map still produces a POST with an empty form body.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            // Calling post switches the builder from its default GET method to POST.
            builder.post(form.build());
        }
        return new RequestCall(builder.build());
    }
}
