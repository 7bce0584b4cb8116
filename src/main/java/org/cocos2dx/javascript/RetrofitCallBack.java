/*
 * Callback receiving a Retrofit response plus the id of the finished task.
 */
package org.cocos2dx.javascript;

import retrofit2.Response;

public interface RetrofitCallBack<T> {

    void onResponse(Response<T> response, int taskId);

    void onFailure(Response<T> response, int taskId);

}
