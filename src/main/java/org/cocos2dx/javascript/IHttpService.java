/*
 * Declares the Retrofit multipart upload: each map entry becomes one named part posted to
 * V1/Upload, relative to the client's base URL.
 */
package org.cocos2dx.javascript;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface IHttpService {
    @Multipart
    @POST("V1/Upload")
    Call<BaseBean> upLoadAgree(@PartMap Map<String, RequestBody> map);
}
