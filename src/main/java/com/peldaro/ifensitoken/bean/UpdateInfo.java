package com.peldaro.ifensitoken.bean;

import android.text.TextUtils;

import com.peldaro.ifensitoken.common.ConstantValues;
import com.peldaro.ifensitoken.update.UpdateManager;

/**
 * 版本更新信息
 */
public class UpdateInfo extends BaseBean {

    public UpdateData data;

    public static class UpdateData extends BaseBean {
        public String version; //服务端最新版本号
        public String version_type; //更新类型，3为强制更新
        public String md5; //安装包md5
        public String url; //安装包下载地址
        public String note; //更新说明

        /**
         * There is a package to update to.
         */
        public boolean isUpdate() {
            return !TextUtils.isEmpty(url);
        }

        /**
         * The server's version differs from the running one.
         */
        public boolean newerVersion() {
            return UpdateManager.getIntance().isNewVersion(ConstantValues.appversion, version);
        }
    }
}
