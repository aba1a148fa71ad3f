package com.peldaro.ifensitoken.request.core;

/**
 * What ResponseCallBack hands on from a network response: the request id, the HTTP status code
 * and the body as text.
 */
public class CallBackBean {

    private int id;
    private int statusCode;
    private String responseString;

    public CallBackBean(int id, int statusCode, String responseString) {
        this.id = id;
        this.statusCode = statusCode;
        this.responseString = responseString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseString() {
        return responseString;
    }
}
