/*
 * Adapts Retrofit's two callbacks to onSuccess and onFail, turning non-2xx responses and network
 * errors into a message string.
 */
package com.dalverix.android.common.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：成功的回答交给 onSuccess，其余（HTTP 错误、网络失败）交给 onFail
 */
public abstract class BaseCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFail(String errorMsg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            // A 404 reply, for example, reaches onFail as a message ending in "404"; its body is
            // not read.
            onFail("请求失败，错误码: " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The message is whatever the throwable gives, and that can be null.
        onFail(t.getMessage());
    }
}
