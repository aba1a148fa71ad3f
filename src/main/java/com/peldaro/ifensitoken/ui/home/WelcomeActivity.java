/*
 * Shows a welcome image for a fixed time, then opens SplashActivity on a first start or
 * MainActivity otherwise, and finishes. initView fetches the shared config, and initData records
 * app and device values into ConstantValues and logs the user out after an app version change.
 * startRequest then either fetches the server image and fee values or shows the cached image
 * offline. Every path ends in intent(), which posts GO to the handler; the skip button posts it at
 * once, and onDestroy nulls the handler so that later callbacks do nothing. instanceConfig is set
 * in initView and read by checkVersion and the handler, so initView must run first.
 */
package com.peldaro.ifensitoken.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.HomeWelcomeImg;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.common.ConstantValues;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.update.UpdateManager;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.LanguageUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.peldaro.ifensitoken.utils.NetUtils;
import com.peldaro.ifensitoken.utils.SharedPreferenceUtils;

import java.util.Map;
import java.util.TreeMap;

public class WelcomeActivity extends ITBaseActivity {
    /**
     * Delay in milliseconds before each automatic move on.
     */
    private static final long SHOWTIME = 3000;

    /**
     * The only message code the handler acts on.
     */
    private  static final  int GO=1;
    private ImageView ivBackground;
    private SharedPreferenceUtils instanceConfig;
    /**
     * Created on the main thread with an activity field, so GO is handled on the main thread.
     * finish() removes the welcome screen from the back stack.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO:
                    // The flag defaults to true, so a start with nothing stored, or one after
                    // logout resets it, goes to SplashActivity.
                    if (instanceConfig.getBoolean("KEY_FIRST_ENTER", true)) {
                        startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void startRequest() {
       // When offline, the last cached image URL is shown and the timer starts at once, with no
       // fee values fetched.
       if(NetUtils.isNetworkAvalible(this)){
           getCenterImg();
       }else{
           Glide.with(ivBackground.getContext()).load(SharedPreferenceUtils.getInstanceConfig().getString("IMG_URL")).into(ivBackground);
           intent(SHOWTIME);
       }
    }
    /**
     * After onDestroy the handler is null, so late network or Glide callbacks post nothing.
     */
    private void intent(long showtime){
        if(handler!=null){
            handler.sendEmptyMessageDelayed(GO,showtime);
        }
    }
    private void getCenterImg() {
        // An empty sorted map: the request carries no parameters of its own beyond what the
        // encryption helper adds.
        Map<String, String> params = new TreeMap<>();
        OkHttp.getInstance().requestGet(UrlClass.newInstance().centerImg() + EncryptRequestParams.getInstance().getEncryptionParamsString(params), new ResponseCallBack(this, UrlClass.newInstance().centerImg()) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                intent(SHOWTIME);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // A response that cannot be parsed into a bean is handled like a failure by the
                // null check below.
                ModelBaseBean<HomeWelcomeImg> result = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<HomeWelcomeImg>>() {
                });
                if (result == null) {
                    intent(SHOWTIME);
                    return;
                }
                if (result.isSuccess()) {
					HomeWelcomeImg welcomeImg = result.data;
                    if(welcomeImg==null){
                        intent(SHOWTIME);
                        return;
                    }
                    // With no image URL, the fee values are still copied into AppContext and the
                    // timer starts at once; the cached IMG_URL is left as it was.
                    if(TextUtils.isEmpty(welcomeImg.Android_img)){
                        AppContext.getInstance().trade_poundage=welcomeImg.trade_poundage;
                        AppContext.getInstance().poundage=welcomeImg.poundage;
                        AppContext.getInstance().duration_time=welcomeImg.duration_time;
                        intent(SHOWTIME);
                    }else{
                        AppContext.getInstance().trade_poundage=welcomeImg.trade_poundage;
                        AppContext.getInstance().poundage=welcomeImg.poundage;
                        AppContext.getInstance().duration_time=welcomeImg.duration_time;
                        // Cached so that an offline start can show the last image.
                        SharedPreferenceUtils.getInstanceConfig().put("IMG_URL", welcomeImg.Android_img);
                        // The delay starts only once the image has loaded or failed, so the
                        // welcome image stays up for the full 3000 ms after it appears. Both
                        // callbacks return false so Glide still applies the result to the view.
                        // After onDestroy (a skip on a slow network) the handler is null: no load
                        // is started for the destroyed activity.
                        if (handler == null) {
                            return;
                        }
                        // DiskCacheStrategy.ALL keeps the downloaded image on disk, so the offline
                        // load by URL can hit that cache.
                        Glide.with(ivBackground.getContext()).load(welcomeImg.Android_img).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                intent(SHOWTIME);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                intent(SHOWTIME);
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBackground);
                    }
                } else {
                    // The server reported failure, so nothing is stored and only the timer runs.
                    intent(SHOWTIME);
                }
            }
        });
    }

    @Override
    protected void initData() {
        initAppBaseData();
    }
    /**
     * 初始化app基本数据
     */
    private void initAppBaseData() {
        try {
            // versionName of this package; if the lookup fails, an empty string is used instead.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ConstantValues.appversion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ConstantValues.appversion = "";
        }
        ConstantValues.version = android.os.Build.VERSION.RELEASE;
        LanguageUtils.setLanguage(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Device identifiers from the telephony service, kept in ConstantValues with the OS
        // release and language.
        ConstantValues.imei = tm.getDeviceId();
        ConstantValues.imsi = tm.getSubscriberId();
        ConstantValues.from = CommonUtil.getMetaValue(this, "FANS_CHANNEL");
        Log.i("IF", "CHANNEL_FROM = " + ConstantValues.from
                + " , AppVersion = " + ConstantValues.appversion
                + " , language = " + ConstantValues.language);
        // Runs after appversion is set, since the check compares against it.
        checkVersion();
    }

    /**
     * 每次进来，检查app版本信息. 如果本次安装的是新版本，那么直接退出登录
     */
    private void checkVersion() {
        // "1.0" is the default when no version has been stored yet. The current version is saved
        // after the compare, so the next start compares against this one.
        String lastAppVersion = instanceConfig.getString("APP_VERSION", "1.0");
        logout(lastAppVersion, ConstantValues.appversion);
        instanceConfig.put("APP_VERSION", ConstantValues.appversion);
    }

    /**
     * @param lastAppVersion    本地最后一次使用的app version
     * @param currentAppVersion 当前app version
     */
    private void logout(String lastAppVersion, String currentAppVersion) {
        // On a newer version the user is logged out and KEY_FIRST_ENTER is reset, so the handler
        // routes to SplashActivity.
        if (UpdateManager.getIntance().isNewVersion(lastAppVersion, currentAppVersion)) {
            // 退出登录
            Logger.i("logout");
            LoginUserUtils.getInstance().loginOut(this);
            instanceConfig.put("KEY_FIRST_ENTER", true);
        }
    }

    @Override
    protected void initView() {
        instanceConfig = SharedPreferenceUtils.getInstanceConfig();
        findViewById(R.id.tv_skip).setOnClickListener(this);
        ivBackground=(ImageView)findViewById(R.id.iv_background);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_welcome;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            //跳过
            case R.id.tv_skip:
                // Dropping the pending delayed GO before posting one with no delay keeps the
                // handler from navigating twice.
                if(handler!=null){
                    handler.removeMessages(GO);
                    intent(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler turns both intent() and the guard before the Glide load into no-ops.
        if(handler!=null){
            handler.removeMessages(GO);
            handler=null;
        }
    }
}
