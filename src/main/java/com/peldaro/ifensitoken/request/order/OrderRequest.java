/*
 * Sends the order list and order cancel requests, each built from a UrlClass endpoint plus the
 * EncryptRequestParams string of a TreeMap of fields and issued as a GET through OkHttp with the
 * caller's callback.
 */
package com.peldaro.ifensitoken.request.order;

import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;

import java.util.TreeMap;

public class OrderRequest {

    private static OrderRequest instance = new OrderRequest();

    private OrderRequest() {
    }

    public static OrderRequest getInstance() {
        return instance;
    }

    public void getOrderList(int type, int page, ResponseCallBack callBack){

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        params.put("type", type);
        // type and page go in as Integer objects rather than Strings, so their text form is set by
        // EncryptRequestParams.
        params.put("page", page);

        String url = UrlClass.newInstance().OrderList()
                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

        callBack.setUrl(url);

        OkHttp.getInstance().requestGet(url, callBack);
    }

    public void getOrderCancelOrder(String orderNo, ResponseCallBack callBack){

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        // orderNo is sent under order_no, and no null or empty check is made here.
        params.put("order_no", orderNo);

        String url = UrlClass.newInstance().OrderCancelOrder()
                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

        callBack.setUrl(url);

        OkHttp.getInstance().requestGet(url, callBack);
    }
}
