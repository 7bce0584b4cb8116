/*
 * Stand-in for xUtils3's HTTP manager: posts on OkHttp's threads and calls back on the main thread,
 * onSuccess with the body of a 2xx answer, onError otherwise, then onFinished.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public final class HttpManager {
    private final OkHttpClient client = new OkHttpClient();

    HttpManager() {
    }

    /**
     * Returns nothing, while xUtils' post returns a Callback.Cancelable, so a request here can't
     * be cancelled and onCancelled is never called.
     */
    public void post(RequestParams params, final Callback.CommonCallback<String> callback) {
        Request request = new Request.Builder().url(params.getUri()).post(params.toBody()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                response.close();
                // A non-2xx answer comes as an IOException holding the code and body, while xUtils
                // reports it as its own HttpException.
                deliver(callback, body, response.isSuccessful() ? null : new IOException("HTTP " + response.code() + ": " + body));
            }
        });
    }

    private static void deliver(final Callback.CommonCallback<String> callback, final String body, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(error, false);
                }
                callback.onFinished();
            }
        });
    }
}
