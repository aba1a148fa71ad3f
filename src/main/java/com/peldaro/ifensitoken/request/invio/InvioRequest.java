/*
 * Builds the server calls for the rights list and details, questions and answers, exchange and the
 * default address. Each method puts its named fields into a TreeMap, appends the string from
 * EncryptRequestParams.getEncryptionParamsString to the endpoint from UrlClass, stores that URL on
 * the callback and sends it through OkHttp.requestGet. All of them, including the ones that create
 * or change data, send their values as GET parameters in the URL.
 */
package com.peldaro.ifensitoken.request.invio;

import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;

import java.util.TreeMap;

/**
 * Invio 相关请求接口
 */

public class InvioRequest {

    /**
     * Eager singleton with no state, so the shared instance can be used from any caller.
     */
    private static InvioRequest instance = new InvioRequest();

    private InvioRequest() {
    }

    public static InvioRequest getInstance() {
        return instance;
    }

    /**
     * 权益库 列表数据
     * @param page
     * @param responseCallBack
     */
    public void getInvioRightList(int page, ResponseCallBack responseCallBack) {
        // A TreeMap keeps the keys sorted, so the parameter order passed to the encryptor does not
        // depend on the order of the put calls.
        TreeMap params = new TreeMap<>();
        params.put("page", page);
        String url = UrlClass.newInstance().RightsRightList() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        // The URL is set on the callback before the request starts, so the callback already holds
        // it when the response arrives.
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }

    /**
     * 权益库详情
     *
     * @param id
     * @param response
     */
    public void getInvioRightInfo(String id, ResponseCallBack response) {
        TreeMap params = new TreeMap();
        params.put("right_id", id);
        String url = UrlClass.newInstance().RightsRightInfo() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }


    /**
     * 新增问题
     *
     * @param name
     * @param email
     * @param content
     * @param response
     */
    public void addQuestion(String name, String email, String content, String rights_id, ResponseCallBack response) {
        TreeMap params = new TreeMap();
        // Server key names differ from the argument names: content is sent as "question", and the
        // rights id is sent under "rights_id" while getInvioRightInfo uses "right_id".
        params.put("rights_id", rights_id);
        params.put("question", content);
        params.put("name", name);
        params.put("email", email);
        String url = UrlClass.newInstance().addQuestion() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }

    /**
     * 更新问题
     *
     * @param content
     * @param id
     * @param response
     */
    public void updateQuestion(String content, String id, ResponseCallBack response) {
        TreeMap params = new TreeMap();
        params.put("id", id);
        params.put("question", content);
        String url = UrlClass.newInstance().updateQuestion() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }

    /**
     * 问答详情
     *
     * @param id
     * @param response
     */
    public void getQaContent(String id, ResponseCallBack response) {
        TreeMap params = new TreeMap();
        params.put("id", id);
        String url = UrlClass.newInstance().getQaContent() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }

    /**
     * 回复问题
     *
     * @param id
     * @param response
     */
    public void answerQuestion(String id, String content, ResponseCallBack response) {
        TreeMap params = new TreeMap();
        params.put("id", id);
        // The answer text goes under "reply", while updateQuestion sends its text under
        // "question".
        params.put("reply", content);
        String url = UrlClass.newInstance().answerQuestion() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }

    /**
     * 兑换
     *
     * @param id
     * @param response
     */
    public void doExchange(String id, String address, String remark, ResponseCallBack response) {
        TreeMap params = new TreeMap();
        // Arguments are renamed for the server: id becomes "rid", address "addressid" and remark
        // "note".
        params.put("rid", id);
        params.put("addressid", address);
        params.put("note", remark);
        String url = UrlClass.newInstance().doExchange() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }

    /**
     * 获取默认地址
     *
     * @param response
     */
    public void getDefaultAddress(ResponseCallBack response) {
        // The map is empty, so the URL carries only what getEncryptionParamsString adds by itself.
        TreeMap params = new TreeMap();
        String url = UrlClass.newInstance().getDefaultAddress() + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
        response.setUrl(url);
        OkHttp.getInstance().requestGet(url, response);
    }

}
