/*
 * Describes one HTTP request and runs it on HttpClient's shared client, either blocking through
 * execute() or asynchronously with a StringCallback or DownloadCallback. Each run turns the
 * handle's fields into an OkHttp Request in build(). The handle is kept in HttpClient.running
 * while the call is in flight and is taken out again before a result is handed on. Asynchronous
 * results are posted to the main thread by deliver(). deliver() drops the result once cancel() has
 * run but still calls onFinish. isTagged lets other code match handles by URL, tag or activity.
 */
package com.syroto.tyonline.http;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个请求：公共参数加上 addParam 的参数（同名时以后者为准），以 URL、tag 和 ActivityCallback 的 Activity 为标记
 */
public class RequestHandle {
    /**
     * These values decide how build() shapes the request. FORM posts a form body and JSON posts
     * the fields as one JSON object. GET and DOWNLOAD put the fields in the query string, and
     * DOWNLOAD alone leaves out the common parameters.
     */
    static final int FORM = 0;
    static final int GET = 1;
    static final int JSON = 2;
    static final int DOWNLOAD = 3;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final int method;
    /**
     * Insertion order is kept, so fields go out in the order they were added. A repeated key
     * replaces the value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    /**
     * Set only when execute receives an ActivityCallback, and compared by identity in isTagged.
     */
    private Object activity;
    /**
     * Null until a run starts, so a cancel() before that only sets the flag.
     */
    private Call call;
    /**
     * Written by cancel() on any thread and read inside the task that deliver() posts to the main
     * thread.
     */
    private volatile boolean cancelled;

    RequestHandle(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public RequestHandle addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestHandle tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 同步执行（不可在主线程调用）
     *
     * @return 成功时的应答内容，失败时为 null
     */
    public String execute() {
        // The handle is listed as running before the call blocks. A non-2xx answer and an
        // IOException both give null, so the caller cannot tell them apart. Try-with-resources
        // closes the response.
        call = HttpClient.client.newCall(build());
        HttpClient.running.add(this);
        try (Response response = call.execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        } finally {
            HttpClient.running.remove(this);
        }
    }

    public void execute(final StringCallback callback) {
        // Only an ActivityCallback supplies the activity that isTagged compares against.
        if (callback instanceof ActivityCallback) {
            activity = ((ActivityCallback) callback).activity;
        }
        // One finisher is shared by every outcome, so onFinish runs after whichever result is
        // delivered.
        final Runnable finisher = new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        };
        start(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e);
                    }
                }, finisher);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // The body is read on OkHttp's callback thread, before switching to the main
                    // thread. A failure while reading goes to onFailure, so the callback still
                    // gets onError with a null response, and then onFinish.
                    final String body = response.body().string();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccessful()) {
                                callback.onSuccess(body);
                            } else {
                                // The body has already been read. onError receives the response
                                // together with a message such as "HTTP 404".
                                callback.onError(response, new IOException("HTTP " + response.code()));
                            }
                        }
                    }, finisher);
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    public void execute(final DownloadCallback callback) {
        final Runnable finisher = new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        };
        start(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer is thrown so that it reaches the same catch as a failed
                    // save, with the response attached.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // save runs on the callback thread, and any IOException it throws ends in
                    // onError.
                    final File file = callback.save(response.body());
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    }, finisher);
                } catch (IOException e) {
                    onError(response, e);
                } finally {
                    // The response is closed on every path, after save has finished with the body.
                    response.close();
                }
            }

            private void onError(final Response response, final Exception e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(response, e);
                    }
                }, finisher);
            }
        });
    }

    /**
     * 取消后不再回调结果，只回调 onFinish
     */
    public void cancel() {
        // The flag is set first, so a result that deliver() has already posted to the main thread
        // is dropped as well.
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    boolean isTagged(Object o) {
        // The URL is matched with equals, so any equal string matches, while tag and activity are
        // matched by identity. Null never matches, so handles without a tag or activity cannot be
        // picked out with null.
        return o != null && (o.equals(url) || o == tag || o == activity);
    }

    private void start(Runnable onStart, Callback callback) {
        // onStart is handed to HttpClient.runOnMain, then the call is created, listed as running
        // and queued.
        HttpClient.runOnMain(onStart);
        call = HttpClient.client.newCall(build());
        HttpClient.running.add(this);
        call.enqueue(callback);
    }

    private void deliver(final Runnable result, final Runnable finish) {
        // The handle leaves the running list before its callbacks are posted, so it is already
        // gone from the list when they run.
        HttpClient.running.remove(this);
        HttpClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                // cancelled is read when the posted task runs, not when it is posted.
                if (!cancelled) {
                    result.run();
                }
                finish.run();
            }
        });
    }

    private Request build() {
        // Common parameters go in first and the handle's own parameters after them, so an own
        // parameter wins on a shared key.
        Map<String, String> fields = new LinkedHashMap<>();
        if (method != DOWNLOAD) {
            fields.putAll(HttpClient.commonParams);
        }
        fields.putAll(params);
        HttpUrl.Builder httpUrl = HttpClient.resolve(url).newBuilder();
        Request.Builder builder = new Request.Builder();
        if (method == FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Fields whose value is null are left out of the form.
                if (field.getValue() != null) {
                    form.add(field.getKey(), field.getValue());
                }
            }
            builder.post(form.build());
        } else if (method == JSON) {
            builder.post(RequestBody.create(JSON_TYPE, new JSONObject(fields).toString()));
        } else {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                httpUrl.addQueryParameter(field.getKey(), field.getValue());
            }
        }
        return builder.url(httpUrl.build()).build();
    }
}
