/*
 * Wraps android.util.Log and writes every message under one fixed tag, but only while
 * AppConfig.ISSHOW_LOG is true. The flag is checked on each call. json prints the string at info
 * level without any formatting.
 */
package com.peldaro.ifensitoken.utils;

import android.util.Log;

import com.peldaro.ifensitoken.common.AppConfig;

public class Logger {
    // 信息TAG
    private final static String TAG = "IF";


    public static void i(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.w(TAG, msg);
    }

    public static void json(String jsonString) {
        if (AppConfig.ISSHOW_LOG)
            Log.i(TAG, jsonString);
    }
}
