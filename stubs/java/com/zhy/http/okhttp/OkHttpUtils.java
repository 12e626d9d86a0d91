// Stand-in for okhttputils' OkHttpUtils: builds a POST (a form, or multipart when files are added)
// and hands it to okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<String[]> fileNames = new ArrayList<>();
        private final List<File> files = new ArrayList<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public PostFormBuilder addFile(String name, String filename, File file) {
            fileNames.add(new String[]{name, filename});
            files.add(file);
            return this;
        }

        public RequestCall build() {
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
                for (int i = 0; i < files.size(); i++) {
                    String type = URLConnection.getFileNameMap().getContentTypeFor(fileNames.get(i)[1]);
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multipart.addFormDataPart(fileNames.get(i)[0], fileNames.get(i)[1], RequestBody.create(mediaType, files.get(i)));
                }
                body = multipart.build();
            }
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private long connTimeOut;

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long millis) {
            connTimeOut = millis;
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            OkHttpClient client = CLIENT;
            if (connTimeOut > 0) {
                client = CLIENT.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
            }
            final Handler main = new Handler(Looper.getMainLooper());
            // No onBefore or onAfter call is made around the request here, unlike okhttputils,
            // which reports both to the callback on the main thread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A call that has been canceled is not reported as such here, unlike
                        // okhttputils, which checks for cancellation first and then sends an
                        // error.
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code: " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, e);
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
