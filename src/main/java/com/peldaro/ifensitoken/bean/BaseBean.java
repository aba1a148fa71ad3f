/*
 * Common base for server reply beans. It holds the string code, message and timestamp and offers
 * string-to-number conversions that return a caller-given fallback instead of throwing. Subclasses
 * keep their fields as raw strings and call these converters in their getters.
 */
package com.peldaro.ifensitoken.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public static final String SUCCESS = "200";
    // 200 请求成功
    // 其他 接口错误信息
    public String code,msg;
    public String timestamp;

    public boolean isSuccess() {
        // TextUtils.equals is null-safe, so a missing code reads as failure instead of throwing.
        return TextUtils.equals(code, SUCCESS);
    }

    public int getCode() {
        return convertStringToInteger(code, 0);
    }

    public int convertStringToInteger(String numStr, int exceptionNum) {
        int integer;
        // Catching Exception covers both unparsable text and null input, so "abc" or null with
        // fallback 0 gives 0.
        try {
            integer = Integer.parseInt(numStr);
        } catch (Exception e) {
            integer = exceptionNum;
        }
        return integer;
    }

    public long convertStringToLong(String numStr, int exceptionNum) {
        Long lon;
        try {
            lon = Long.parseLong(numStr);
        } catch (Exception e) {
            lon = (long) exceptionNum;
        }
        return lon;
    }

    public double convertStringToDouble(String numStr, int exceptionNum) {
        Double dou;
        try {
            dou = Double.parseDouble(numStr);
        } catch (Exception e) {
            dou = (double) exceptionNum;
        }
        return dou;
    }

    public float convertStringToFloat(String numStr, float exceptionNum) {
        float fl;
        try {
            fl = Float.parseFloat(numStr);
        } catch (Exception e) {
            fl = exceptionNum;
        }
        return fl;
    }

    public boolean convertStringToBoolean(String numStr, boolean exceptionNum) {
        boolean ft;
        try {
            ft = Boolean.parseBoolean(numStr);
        } catch (Exception e) {
            ft = exceptionNum;
        }
        return ft;
    }

    public long getTimestamp() {
        // timestamp is in seconds, so "1600" becomes 1600000 ms. A missing, unparsable or zero
        // value falls back to the current time.
        long time = convertStringToLong(timestamp, 0) * 1000;
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }
}
