/*
 * Keeps the login session. The token, phone, authentication type and a per-phone flag for whether
 * a trade password exists are stored through SharedPreferenceUtils.getInstanceUInfo(). The trade
 * password and the time it was last entered live in AppContext fields. One eagerly created
 * instance is shared through getInstance. saveUserInfo and loginOut change the store and then post
 * an ITLoginEvent on the default EventBus, true for login and false for logout.
 */
package com.peldaro.ifensitoken.bean;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.utils.Logger;
import com.peldaro.ifensitoken.utils.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息 工具类
 */
public class LoginUserUtils {
    private static LoginUserUtils instance = new LoginUserUtils();

    public static LoginUserUtils getInstance() {
        return instance;
    }

    private LoginUserUtils() {

    }

    /**
     * The trade password flag is stored under the phone number itself as the key, and is true only
     * when is_set_tradepassword is "1". isSetPassword reads it back through the phone saved here.
     * The login event is posted last, so listeners see the new values.
     */
    public void saveUserInfo(LoginUserInfo userInfo) {
        //保存phone num
        SharedPreferenceUtils.getInstanceUInfo().put("USER_PHONE_NUM", userInfo.phone);
        //保存用户token
        SharedPreferenceUtils.getInstanceUInfo().put("USER_TOKEN", userInfo.token);
        //保存用户是否设置支付密码
        SharedPreferenceUtils.getInstanceUInfo().put(userInfo.phone, !TextUtils.isEmpty(userInfo.is_set_tradepassword) && TextUtils.equals(userInfo.is_set_tradepassword, "1") ? true : false);

        Logger.i("set authentication type = " + userInfo.authentication_type);
        SharedPreferenceUtils.getInstanceUInfo().put("USER_AUTHENTICATION", userInfo.authentication_type);

        EventBus.getDefault().post(new ITEvent.ITLoginEvent(true));
    }

    //获取本地用户认证信息
    public String getUAuthentication() {
        return SharedPreferenceUtils.getInstanceUInfo().getString("USER_AUTHENTICATION");
    }

    public void setUAuthentication(String authenticationType) {
        SharedPreferenceUtils.getInstanceUInfo().put("USER_AUTHENTICATION", authenticationType);
    }

    public void savePayPassWord() {
        String phone = getUPhone();
        // Marks a trade password as set under the currently stored phone, which is the same key
        // isSetPassword reads.
        SharedPreferenceUtils.getInstanceUInfo().put(phone, true);
    }

    public String getUToken() {
        return SharedPreferenceUtils.getInstanceUInfo().getString("USER_TOKEN");
    }

    public String getUPhone() {
        return SharedPreferenceUtils.getInstanceUInfo().getString("USER_PHONE_NUM");
    }

    // The trade password is kept in memory only (AppContext), never in the preferences.
    public String getUPayPassword() {
        return AppContext.getInstance().payPassword;
    }

    // A newly given password has not been entered for a trade yet, so its time starts at -1.
    public void setUPayPassword(String pwd) {
        savePayPassWord();
        AppContext.getInstance().payPassword = pwd;
        AppContext.getInstance().payPasswordTime = -1L;
    }

    //是否设置支付密码
    public boolean isSetPassword() {
        return SharedPreferenceUtils.getInstanceUInfo().getBoolean(getUPhone());
    }

    /**
     * 是否过期
     * @return
     */
    public boolean isPasswordOverdue() {
        boolean isOverdue = true;
        String duration = AppContext.getInstance().duration_time;
        try {
            long duetime = Long.parseLong(duration);
            long previousTime = getPasswordInputPreviousTime();//上一次输入交易密码的时间
            // duration_time is in seconds and the stored time is in milliseconds. With duration
            // "300" and the last entry 120 s ago, 120000 < 300000, so the password is not overdue.
            // A time of -1, or a missing or unparsable duration swallowed by the empty catch,
            // leaves it overdue.
            if (previousTime != -1 && System.currentTimeMillis() - previousTime < duetime * 1000)
                isOverdue = false;//没过期
        } catch (Exception e) {
        }
        return isOverdue;
    }

    /**
     * @return 可能是-1 就代表没有
     */
    public long getPasswordInputPreviousTime() {
        return AppContext.getInstance().payPasswordTime;
    }

    public void setPasswordTime(long time) {
        AppContext.getInstance().payPasswordTime = time;
    }

    /**
     * 是否登陆
     * @return
     */
    public boolean isLogin() {
        // The user counts as logged in whenever a non-empty token is stored.
        return !TextUtils.isEmpty(getUToken());
    }

    public void loginOut(Context context) {
        // Clearing the whole store also drops the token and every per-phone password flag, so
        // isLogin turns false.
        SharedPreferenceUtils.getInstanceUInfo().clear();
        AppContext.getInstance().clearCache();
        EventBus.getDefault().post(new ITEvent.ITLoginEvent(false));
    }
}
