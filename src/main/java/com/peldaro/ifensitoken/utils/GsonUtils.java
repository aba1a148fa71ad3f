package com.peldaro.ifensitoken.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON to bean. Every caller tests the result for null, which means the text did not parse.
 */
public class GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Logger.e("jsonToBean failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T jsonToBean(String json, TypeToken<T> typeToken) {
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Logger.e("jsonToBean failed: " + e.getMessage());
            return null;
        }
    }
}
