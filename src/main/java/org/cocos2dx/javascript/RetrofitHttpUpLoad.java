/*
 * Collects the parts of a multipart upload in one shared map and sends calls through a single
 * Retrofit service. The order of use is clear, then addParameter for each text field and file,
 * then build to get the map for an IHttpService method, then addToEnqueue to send it. addToEnqueue
 * hands the answer to a RetrofitCallBack together with a task id. Because the instance and its map
 * are shared, parts from an earlier upload stay until clear runs.
 */
package org.cocos2dx.javascript;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Multipart upload through Retrofit. Made on first use with UrlConfig.ROOT_URL as base URL, so
 * ROOT_URL must be set before getInstance is first called.
 */
public class RetrofitHttpUpLoad {
    private static RetrofitHttpUpLoad mInstance;
    public IHttpService mHttpService;
    private final Map<String, RequestBody> params = new HashMap<>();

    private RetrofitHttpUpLoad() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.ROOT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mHttpService = retrofit.create(IHttpService.class);
    }

    /**
     * Synchronized so that two first calls on different threads build only one instance; a later
     * change to ROOT_URL does not reach it.
     */
    public static synchronized RetrofitHttpUpLoad getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitHttpUpLoad();
        }
        return mInstance;
    }

    public void clear() {
        params.clear();
    }

    public RetrofitHttpUpLoad addParameter(String key, String value) {
        params.put(key, RequestBody.create(MediaType.parse("text/plain"), value));
        return this;
    }

    /**
     * The part's name carries the file name, as @PartMap writes the key into the part's header.
     */
    public RetrofitHttpUpLoad addParameter(String key, File file) {
        params.put(key + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        return this;
    }

    public Map<String, RequestBody> build() {
        // Returns the field itself, not a copy, so a later addParameter or clear changes it.
        return params;
    }

    public <T> void addToEnqueue(Call<T> call, final RetrofitCallBack<T> retrofitCallBack, final int taskId) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                LogUtil.i("task " + taskId + " answered " + response.code());
                retrofitCallBack.onResponse(response, taskId);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtil.e("task " + taskId + " failed: " + t);
                // The failure is passed on with a null response, so only the task id tells the
                // callback which upload failed.
                retrofitCallBack.onFailure(null, taskId);
            }
        });
    }
}
