/*
 * Builds the login, registration, login-code and password-reset requests. Each method fills a
 * sorted TreeMap and appends the string from
 * EncryptRequestParams.getEncryptionParamsNoUniqueidToken, not the getEncryptionParamsString
 * variant used by the other request classes, to a UrlClass endpoint. It then stores the URL on the
 * callback and sends it as a GET through OkHttp.
 */
package com.peldaro.ifensitoken.request.login;

import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;

import java.util.TreeMap;

public class LoginRequestEngine {
    private static LoginRequestEngine instance = new LoginRequestEngine();

    private LoginRequestEngine() {
    }

    /**
     * Despite its name, this returns the same eagerly built instance on every call.
     */
    public static LoginRequestEngine newInstance() {
        return instance;
    }

    /**
     * 登陆
     *
     * @param phone
     * @param pwd
     * @param validate
     * @param responseCallBack
     */
    public void doLogin(String phone, String pwd, String validate, ResponseCallBack responseCallBack) {
        // The password is sent as plain map data; any transformation it gets comes from the
        // encryption helper that builds the query string.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("validate", validate);
        String url = UrlClass.newInstance().login() + EncryptRequestParams.getInstance().getEncryptionParamsNoUniqueidToken(params);
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }

    /**
     * 注册
     *
     * @param name
     * @param phone
     * @param pwd
     * @param code
     * @param responseCallBack
     */
    public void doRegister(String name, String phone, String pwd, String code, ResponseCallBack responseCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("nickname", name);
        params.put("password", pwd);
        // The code argument is sent under "verificationCode" and the name under "nickname".
        params.put("verificationCode", code);
        String url = UrlClass.newInstance().register() + EncryptRequestParams.getInstance().getEncryptionParamsNoUniqueidToken(params);
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }

    /**
     * 获取登录验证码
     *
     * @param phone
     * @param validate
     * @param responseCallBack
     */

    public void getLoginCode(String phone, String validate, ResponseCallBack responseCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("validate", validate);
        // Uses the same "validate" field as doLogin, so both calls take the same kind of value
        // from the caller.
        String url = UrlClass.newInstance().loginCode() + EncryptRequestParams.getInstance().getEncryptionParamsNoUniqueidToken(params);
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }

    /**
     * 忘记密码重置
     *
     * @param phone
     * @param code
     * @param pwd
     * @param responseCallBack
     */

    public void doForgetLogin(String phone, String code, String pwd, ResponseCallBack responseCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        // The single pwd value fills both "password" and "repassword", so any check that two
        // entered passwords match must be done before this method is called.
        params.put("repassword", pwd);
        params.put("password", pwd);
        params.put("verificationCode", code);

        String url = UrlClass.newInstance().loginReset() + EncryptRequestParams.getInstance().getEncryptionParamsNoUniqueidToken(params);
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }



}
