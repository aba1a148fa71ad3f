package com.peldaro.ifensitoken.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 通用工具类: number formats, dp conversion, process name, meta-data and assets.
 */
public class CommonUtil {

    /**
     * Two decimals, e.g. 3.0f gives "3.00".
     */
    public static String DeciFormat(float value) {
        return new DecimalFormat("#0.00").format(value);
    }

    /**
     * Two decimals of a number held as text; text that is not a number is returned as it is.
     */
    public static String DeciFormat(String value) {
        try {
            return new DecimalFormat("#0.00").format(Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Four decimals, e.g. 0 gives "0.0000".
     */
    public static String DeciFormatFour(double value) {
        return new DecimalFormat("#0.0000").format(value);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The name of the process this code runs in, or null when it is not found.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * The application meta-data value under key, or null when it is absent.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The whole asset file as UTF-8 text, or null when it cannot be read.
     */
    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setTextBlod(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Banner等比例: the view spans the screen width and its height keeps the picture's
     * proportion. Type 1, the only one used, is the 16:9 banner.
     */
    public static void setPicScale(Context context, int type, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = width * 9 / 16;
        view.setLayoutParams(params);
    }
}
