// Stand-in for the okhttp-utils library (com.zhy.http.okhttp): a built request that execute()
// hands to okhttp3, bringing the answer or the failure back to the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Passes id 0 to both callbacks, whereas the library passes the id set on the builder;
     * onBefore and onAfter are never called.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String text = body.string();
                    main.post(() -> callback.onResponse(text, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
