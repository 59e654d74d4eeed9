/*
 * Static entry point for requests: newRequest, get, postJson and download each wrap a URL in a
 * RequestHandle with its mode. Shared state is the OkHttpClient made by init, the running handles
 * that cancel scans by tag, and the common parameters. resolve redirects a URL to the override
 * host when the system property is set, and runOnMain runs callback code on the main thread.
 */
package com.syroto.tyonline.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.a.g.b;
import com.syroto.tyonline.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口：OkHttp 完成请求，回调在主线程执行
 */
public class HttpClient {
    /**
     * 设置此 Java 系统属性（如 http://127.0.0.1:45678）后，所有请求（含下载）都发往它的协议、主机和端口，
     * 路径和参数不变；默认不设置
     */
    public static final String BASE_OVERRIDE_PROPERTY = "tyonline.http.base";

    /**
     * Stays null until init runs.
     */
    static OkHttpClient client;
    /**
     * A copy-on-write list, so cancel loops over a snapshot while handles are added or removed.
     */
    static final List<RequestHandle> running = new CopyOnWriteArrayList<>();
    static Map<String, String> commonParams = new LinkedHashMap<>();

    public static void init(Context context) {
        client = new OkHttpClient();
    }

    /**
     * 表单 POST
     */
    public static RequestHandle newRequest(String url) {
        return new RequestHandle(url, RequestHandle.FORM);
    }

    /**
     * GET，参数在查询串中
     */
    public static RequestHandle get(String url) {
        return new RequestHandle(url, RequestHandle.GET);
    }

    /**
     * POST 一个 JSON 对象
     */
    public static RequestHandle postJson(String url) {
        return new RequestHandle(url, RequestHandle.JSON);
    }

    public static RequestHandle download(String url) {
        return new RequestHandle(url, RequestHandle.DOWNLOAD);
    }

    /**
     * 之后的每个请求都带上这些参数
     */
    public static void setCommonParams(b params) {
        // Replaces the earlier set entirely rather than merging, and keeps the given entries'
        // order.
        commonParams = new LinkedHashMap<>(params);
    }

    /**
     * 取消以该对象（Activity 或 URL）为标记的请求
     */
    public static void cancel(Object tag) {
        for (RequestHandle handle : running) {
            if (handle.isTagged(tag)) {
                handle.cancel();
            }
        }
    }

    /**
     * 上报设备信息
     */
    public static void uploadDeviceInfo(b params) {
        RequestHandle handle = newRequest("https://api.example:8081/app/openService/uploadDeviceInfo");
        // Each entry becomes one form field, and the answer is only logged.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            handle.addParam(entry.getKey(), entry.getValue());
        }
        handle.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("设备信息上报：" + response);
            }
        });
    }

    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String base = System.getProperty(BASE_OVERRIDE_PROPERTY);
        if (base != null && !base.isEmpty()) {
            HttpUrl baseUrl = HttpUrl.parse(base);
            // Only scheme, host and port change, so a URL ending in /app/x?a=1 keeps that path and
            // query on the override host. port() gives the scheme's default port when the base
            // names none.
            httpUrl = httpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
        }
        return httpUrl;
    }

    static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; otherwise it
        // is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
