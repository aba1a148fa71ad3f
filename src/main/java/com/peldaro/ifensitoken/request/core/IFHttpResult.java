/*
 * Contract for handing a parsed result or a failure back to callers.
 */
package com.peldaro.ifensitoken.request.core;

/**
 * 网络请求结果回调
 */
public interface IFHttpResult<T> {

    void onSuccess(String url, String msg, T result);

    void onFailure(int code, String url, Exception e, int id);
}
