package com.peldaro.ifensitoken.request.core;

import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.common.ConstantValues;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the query string that is glued onto every request path: "?" followed by the
 * URL-encoded (UTF-8) parameters. Null values are sent as "". Nothing is signed or ciphered.
 */
public class EncryptRequestParams {

    private static EncryptRequestParams instance = new EncryptRequestParams();

    private EncryptRequestParams() {
    }

    public static EncryptRequestParams getInstance() {
        return instance;
    }

    /**
     * The session's common parameters (token, app and system version, device ids, channel,
     * language), then the given ones.
     */
    public String getEncryptionParamsString(Map<String, ?> params) {
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("token", LoginUserUtils.getInstance().getUToken());
        all.put("appversion", ConstantValues.appversion);
        all.put("version", ConstantValues.version);
        all.put("imei", ConstantValues.imei);
        all.put("imsi", ConstantValues.imsi);
        all.put("from", ConstantValues.from);
        all.put("language", ConstantValues.language);
        all.putAll(params);
        return toQuery(all);
    }

    /**
     * Only the given parameters, for the calls made before sign-in.
     */
    public String getEncryptionParamsNoUniqueidToken(Map<String, ?> params) {
        return toQuery(params);
    }

    private String toQuery(Map<String, ?> params) {
        StringBuilder query = new StringBuilder("?");
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (query.length() > 1) {
                query.append('&');
            }
            Object value = entry.getValue();
            query.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : value.toString()));
        }
        return query.toString();
    }

    private String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
