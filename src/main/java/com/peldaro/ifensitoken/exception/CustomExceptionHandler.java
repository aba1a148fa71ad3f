package com.peldaro.ifensitoken.exception;

import android.content.Context;
import android.util.Log;

import com.peldaro.ifensitoken.common.ConstantValues;

/**
 * 全局异常捕获: logs an uncaught exception with the app and system version, then hands it on to
 * the handler that was the default before this one.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CustomExceptionHandler(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("IF", "Uncaught exception in " + thread.getName() + " (app " + ConstantValues.appversion
                + ", Android " + ConstantValues.version + ")", ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
