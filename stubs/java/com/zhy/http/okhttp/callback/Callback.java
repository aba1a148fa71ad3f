/*
 * Stand-in for okhttputils' callback base (com.zhy.http.okhttp.callback.Callback), which is not served
 * here. Parsing runs on OkHttp's thread; onResponse and onError are delivered on the main looper.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Answers whether the response goes on to parsing; a false answer leads to onError. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
