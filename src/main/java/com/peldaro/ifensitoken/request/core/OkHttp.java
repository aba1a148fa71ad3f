/*
 * Singleton front end to the OkHttpUtils request builders. init installs one shared OkHttpClient,
 * and each other method builds one request (GET, form POST, string POST, file upload or download)
 * and passes the given callback to the library to run it. Every request carries a User-Agent from
 * AppContext. Only the two requestGet overloads also send an X-token header, read from
 * LoginUserUtils at call time. Some methods catch and print any exception thrown while building or
 * starting the request; the rest let it reach the caller.
 */
package com.peldaro.ifensitoken.request.core;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkHttp {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static OkHttp okHttp = new OkHttp();

    private OkHttp() {

    }

    public static OkHttp getInstance() {
        return okHttp;
    }

    /**
     * 网络请求 初始化
     */
    public void init() {
        // Connect and read each time out after 10 seconds, while writing a request body is allowed
        // 30.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();

        // Registers this client globally in OkHttpUtils, so every builder used below runs on it.
        // Call init before the first request so these timeouts apply.
        OkHttpUtils.initClient(okHttpClient);
    }

    //Post方式请求Url接口
    public void requestPost(String newUrl, Map newParamsMap, ResponseCallBack responseCallBack) {
        // An exception thrown while building or enqueuing is printed and dropped, so the callback
        // gets no onError for it and the caller is not told.
        try {
            OkHttpUtils
                    .post()
                    .url(newUrl)
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .params(newParamsMap)
                    .build()
                    .execute(responseCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Post方式请求Url接口
    public void requestPostCustomCallback(String url, Map newParamsMap, Callback customCallback) {
        try {
            OkHttpUtils
                    .post()
                    .url(url)
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .params(newParamsMap)
                    .build()
                    .execute(customCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Post方式请求Json
    public void requestPostJson(String newUrl, String jsonString, ResponseCallBack responseCallBack) {
        // Sends jsonString as the raw body, labelled application/json UTF-8. There is no try/catch
        // here, so build errors reach the caller.
        OkHttpUtils
                .postString()
                .url(newUrl)
                .content(jsonString)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(responseCallBack);
    }

    //Post方式请求Xml
    public void requestPostXml(String newUrl, String xmlString, ResponseCallBack responseCallBack) {

        // The media type labels the XML body with the GB2312 charset rather than UTF-8.
        OkHttpUtils
                .postString()
                .url(newUrl)
                .content(xmlString)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .mediaType(MediaType.parse("text/xml; charset=GB2312"))
                .build()
                .execute(responseCallBack);
    }

    //Post方式上传单个文件
    public void requestPostSingleFile(String newUrl, File file, ResponseCallBack responseCallBack) {

        // postFile sends the file itself as the whole request body, with no form fields and no
        // X-token header.
        OkHttpUtils
                .postFile()
                .url(newUrl)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .file(file)
                .build()
                .execute(responseCallBack);

    }

    //Post方式上传文件+参数
    public void requestPostUploadFile(String newUrl, Map newParamsMap, String fileKey, String fileName, File file, ResponseCallBack responseCallBack) {

        // Builds a multipart form: each entry of newParamsMap becomes a form field, and the file
        // is added under fileKey with fileName as its reported name. Builder call order does not
        // matter, because nothing is sent until execute.
        OkHttpUtils
                .post()
                .addFile(fileKey, fileName, file)
                .url(newUrl)
                .params(newParamsMap)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .build()
                .execute(responseCallBack);

    }

    /**
     * Post 下载一个文件
     *
     * @param url
     * @param newParamsMap
     * @param responseCallBack
     */
    public void requestPostDownFile(String url, Map newParamsMap, FileCallBack responseCallBack) {
        // Form POST whose response goes to a FileCallBack, which writes the body to a file instead
        // of parsing it.
        OkHttpUtils
                .post()
                .url(url)
                .params(newParamsMap)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .build()
                .execute(responseCallBack);

    }

    /**
     * Get方式 下载一个 文件
     *
     * @param url
     * @param newParamsMap
     * @param responseCallBack
     */
    public void requestGetDownFile(String url, Map newParamsMap, FileCallBack responseCallBack) {
        // The same download over GET, with newParamsMap appended to the URL as query parameters.
        OkHttpUtils
                .get()
                .url(url)
                .params(newParamsMap)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .build()
                .execute(responseCallBack);

    }

    /**
     * Get方式 请求Url接口
     *
     * @param newUrl           加密的url
     * @param newParamsMap     参数
     * @param responseCallBack 自定义回调
     */
    public void requestGet(String newUrl, Map newParamsMap, ResponseCallBack responseCallBack) {
        try {
            // The token is read from LoginUserUtils on every call, so a request sends whichever
            // token is current at that moment, whether before or after login or logout.
            OkHttpUtils
                    .get()
                    .url(newUrl)
                    .params(newParamsMap)
                    .addHeader("X-token", LoginUserUtils.getInstance().getUToken())
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .build()
                    .execute(responseCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get方式 请求Url接口
     *
     * @param newUrl
     * @param responseCallBack
     */
    public void requestGet(String newUrl, ResponseCallBack responseCallBack) {
        try {
            // Takes no params map, so any query must already be part of newUrl, as DealRequest
            // does by appending its encrypted parameters.
            OkHttpUtils
                    .get()
                    .url(newUrl)
                    .addHeader("X-token", LoginUserUtils.getInstance().getUToken())
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .build()
                    .execute(responseCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get 请求一张图片
     *
     * @param newUrl           加密的url
     * @param newParamsMap     参数
     * @param responseCallBack 自定义回调
     */
    public void requestGetImage(String newUrl, Map newParamsMap, BitmapCallback responseCallBack) {
        // BitmapCallback decodes the response body into a Bitmap. No token header is sent.
        OkHttpUtils
                .get()
                .url(newUrl)
                .params(newParamsMap)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .build()
                .execute(responseCallBack);
    }

    /**
     * 请求一张图片（实际以 Get 方式发送）
     *
     * @param newUrl           加密的url
     * @param newParamsMap     参数
     * @param responseCallBack 自定义回调
     */
    public void requestPostImage(String newUrl, Map newParamsMap, BitmapCallback responseCallBack) {
        // Built the same way as requestGetImage, with the parameters placed in the query string.
        OkHttpUtils
                .get()
                .url(newUrl)
                .params(newParamsMap)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .build()
                .execute(responseCallBack);
    }
}
