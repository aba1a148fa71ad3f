/*
 * Base callback for requests run through OkHttpUtils; it turns each response into a CallBackBean
 * and routes it to the abstract onSuccess or onFailure. The library first calls validateReponse,
 * which stores the HTTP code in statusCode, then parseNetworkResponse reads the body, and finally
 * onResponse or onError runs. onError shows a toast when no code was recorded or the code is 500,
 * 502 or 503, then passes the code on. onResponse logs the user out and opens LoginActivity when
 * the body's code is 1001, 1002 or 1003, and still calls onSuccess afterwards.
 */
package com.peldaro.ifensitoken.request.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.common.AppConfig;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.peldaro.ifensitoken.utils.StringUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallBack extends Callback<CallBackBean> {

    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * URL written to the logs: the request URL with its placeholder filled from the extra value or
     * the params map.
     */
    private String postUrl;
    /**
     * The URL exactly as given, unfilled, kept for subclasses.
     */
    protected String requestUrl;
    /**
     * Last HTTP code seen by validateReponse. It stays 0 when the request failed before any
     * response arrived, and onError treats that case as a network failure.
     */
    private int statusCode = 0;

    /**
     * @param context
     */
    public ResponseCallBack(Context context) {
        mContext = context;
    }

    /**
     * @param context
     * @param requestUrl
     */
    public ResponseCallBack(Context context, String requestUrl) {
        mContext = context;
        this.postUrl = requestUrl;
        this.requestUrl = requestUrl;
    }

    /**
     * @param context
     * @param requestUrl
     * @param placeHolderValue
     */
    public ResponseCallBack(Context context, String requestUrl, String placeHolderValue) {
        mContext = context;
        this.postUrl = StringUtils.fillPlaceHolder(requestUrl, placeHolderValue);
        this.requestUrl = requestUrl;
    }

    /**
     * @param context
     * @param requestUrl
     * @param paramsMap
     */
    public ResponseCallBack(Context context, String requestUrl, Map paramsMap) {
        mContext = context;
        // StringUtils.getUrl first turns the params map into a string, and that string fills the
        // placeholder; only postUrl gets the filled form.
        this.postUrl = StringUtils.fillPlaceHolder(requestUrl, StringUtils.getUrl(paramsMap));
        this.requestUrl = requestUrl;

    }

    public void setUrl(String requestUrl, Map paramsMap) {
        this.postUrl = StringUtils.fillPlaceHolder(requestUrl, StringUtils.getUrl(paramsMap));
        this.requestUrl = requestUrl;
        // Resetting to 0 stops a code from an earlier request on this instance from leaking into
        // the next onError.
        this.statusCode = 0;

    }

    public void setUrl(String requestUrl) {
        this.postUrl = requestUrl;
        this.requestUrl = requestUrl;
        this.statusCode = 0;
    }


    @Override
    public CallBackBean parseNetworkResponse(Response response, int allId) throws IOException {

        // This local shadows the field, which validateReponse has already set.
        int statusCode = response.code();
        // string() reads the whole body into memory, and an OkHttp body can be read only once.
        // Later code must therefore use responseString from the CallBackBean.
        String responseString = response.body().string();
        return new CallBackBean(allId, statusCode, responseString);
    }

    /**
     * 状态码预处理
     *
     * @param response The response from the server
     * @param id       The request id
     * @return returns true if the response is valid, else false. If returned false, onError will be called.
     */
    @Override
    public boolean validateReponse(Response response, int id) {
        // Records the code even for failed responses, so onError can tell a 500 from a dropped
        // connection. Whether the response counts as valid is left to the superclass.
        statusCode = response.code();
        return super.validateReponse(response, id);
    }

    /**
     * 返回失败
     *
     * @param call     The call object
     * @param e        The exception which occured while executing the request
     * @param id
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        if (AppConfig.ISSHOW_REQUEST_URL) {
            Logger.e("onFailure code === " + statusCode + " postUrl is " + postUrl);
        }

        // Example: a timeout leaves statusCode at 0 and shows the network toast, while a 404 shows
        // no toast but still reaches onFailure.
        if (statusCode == 0) {
            Toast.makeText(AppContext.getInstance(), R.string.captcha_network, Toast.LENGTH_SHORT).show();
        } else if (statusCode == 500 || statusCode == 502 || statusCode == 503) {
            Toast.makeText(AppContext.getInstance(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        // The second argument is always an empty string on this path, since no body is available
        // in onError.
        onFailure(statusCode, "", e, id);
    }

    /**
     * 获取服务返回
     */
    @Override
    public void onResponse(CallBackBean allResponse, int id) {
        String responseString = allResponse.getResponseString();
        if (AppConfig.ISSHOW_REQUEST_URL) {
            Logger.w("请求成功-> requestUrl is " + postUrl);
        }
        Logger.i("请求成功-> response is " + responseString);
        // When jsonToBean returns null, the checks below skip the logout handling.
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        // 如果返回1003或者1002或者1001，这就证明登录失败(各种原因)，需要退出登录
        if (baseBean != null && !TextUtils.isEmpty(baseBean.code)) {
            if (TextUtils.equals(baseBean.code, "1003") || TextUtils.equals(baseBean.code, "1002") || TextUtils.equals(baseBean.code, "1001")) {
                // 退出登录
                Toast.makeText(mContext, baseBean.msg, Toast.LENGTH_SHORT).show();
                // Clears the login state before opening the login screen.
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LoginActivity forward instead
                // of stacking a new one.
                LoginUserUtils.getInstance().loginOut(mContext);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            }
        }
        // Reached for every response, including the logout codes above, so subclasses must check
        // the body's code themselves.
        onSuccess(allResponse.getStatusCode(), allResponse.getResponseString(), id);
    }

    /**
     * 网络访问成功
     *
     * @param statusCode
     * @param responseString
     */
    public abstract void onSuccess(int statusCode, String responseString, int id);

    /**
     * 网络请求失败
     *
     * @param statusCode
     * @param responseString
     */
    public abstract void onFailure(int statusCode, String responseString, Exception e, int id);

}
