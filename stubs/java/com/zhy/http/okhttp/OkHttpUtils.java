/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which is not served here. Written from this app's
 * calls: fluent request builders that hand every request on to OkHttp 3 and deliver the callback's
 * results on the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request kind shares one Builder, and the callback only ever gets the validate and parse
 * calls plus onError or onResponse: okhttputils also calls onBefore before sending and onAfter
 * once the request has been answered, both on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        if (okHttpClient != null) client = okHttpClient;
    }

    public static Builder get() {
        return new Builder("GET");
    }

    public static Builder post() {
        return new Builder("POST");
    }

    public static Builder postString() {
        return new Builder("POST");
    }

    public static Builder postFile() {
        return new Builder("POST");
    }

    /** One builder for every request kind; the method and the parts set decide the body. */
    public static class Builder {
        private final String method;
        private String url;
        private final Headers.Builder headers = new Headers.Builder();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<Object[]> files = new ArrayList<>();
        private String content;
        private File file;
        private MediaType mediaType;

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.add(key, value == null ? "" : value);
            return this;
        }

        public Builder params(Map params) {
            if (params != null) {
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    this.params.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
                }
            }
            return this;
        }

        public Builder addFile(String key, String fileName, File file) {
            files.add(new Object[]{key, fileName, file});
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().headers(headers.build());
            if ("GET".equals(method)) {
                HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    target.addQueryParameter(e.getKey(), e.getValue());
                }
                return new RequestCall(request.url(target.build()).get().build());
            }
            RequestBody body;
            if (content != null) {
                body = RequestBody.create(mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8"), content);
            } else if (file != null) {
                body = RequestBody.create(mediaType != null ? mediaType : MediaType.parse("application/octet-stream"), file);
            } else if (!files.isEmpty()) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
                for (Object[] f : files) {
                    // Each file part is sent as application/octet-stream, while okhttputils
                    // guesses the part's type from its file name and falls back to that type only
                    // when the guess fails.
                    multipart.addFormDataPart((String) f[0], (String) f[1],
                            RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
                }
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            }
            return new RequestCall(request.url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final Callback callback) {
            // Every callback gets id 0, since this builder has no id setter like the one
            // okhttputils offers.
            final int id = 0;
            // okhttputils swaps a null callback for a default one before enqueueing; this stub
            // does not, so a null callback throws when it is first used.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!callback.validateReponse(response, id)) {
                            final IOException e = new IOException("request failed, response code is " + response.code());
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(call, e, id);
                                }
                            });
                            return;
                        }
                        final Object result = callback.parseNetworkResponse(response, id);
                        MAIN.post(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (final Exception e) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, e, id);
                            }
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
