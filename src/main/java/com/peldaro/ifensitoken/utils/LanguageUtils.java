/*
 * Reads the app's current locale and forces its resources to either simplified Chinese or English,
 * storing the matching tag in ConstantValues.language. getAppLanguage supplies the tag that
 * setLanguage tests, so every Chinese variant, traditional Chinese included, ends up as simplified
 * Chinese.
 */
package com.peldaro.ifensitoken.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.peldaro.ifensitoken.common.ConstantValues;

import java.util.Locale;

/**
 * 国际化工具类
 */
public class LanguageUtils {
    /**
     * @param mContext
     */
    public static void setLanguage(Context mContext) {
        Resources resources = mContext.getResources();
        String local = getAppLanguage(mContext);
        try {
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Tags such as "zh-TW" and "zh-CN" both contain "zh". Any other tag, for example "fr",
            // falls through to English.
            if (local.contains("zh")) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                ConstantValues.language = "zh-CN";
            } else {
                config.locale = Locale.ENGLISH;
                ConstantValues.language = "en";
            }
            // config is the live Configuration of these Resources, changed in place. Pushing it
            // through updateConfiguration makes later resource lookups on this Resources object
            // use the new locale.
            resources.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app当前的语言,返回的结果是 en  zh-TW ...
     *
     * @param mContext
     * @return
     */
    public static String getAppLanguage(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.contains("zh")) {//中文的时候做一个特殊处理:区分简体还是繁体
            String country = locale.getCountry();
			// Chinese is returned with its country, so zh_CN gives "zh-CN". If the locale has no
			// country, the result is "zh-".
			language = "zh-" + country;
        }
        return language;
    }
}
