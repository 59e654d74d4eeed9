/*
 * Main-thread callbacks for a text request. Subclasses must implement onSuccess and may override
 * the rest, and the default onError only writes the exception to the error log.
 */
package com.syroto.tyonline.http;

import com.syroto.tyonline.utils.LogUtils;

import okhttp3.Response;

/**
 * 文本应答回调（主线程）：onStart，成功（2xx）时 onSuccess，否则 onError，最后 onFinish
 */
public abstract class StringCallback {

    public void onStart() {
    }

    public abstract void onSuccess(String response);

    /**
     * @param response 服务器应答，未收到应答时为 null
     */
    public void onError(Response response, Exception e) {
        LogUtils.error("请求失败：" + e);
    }

    public void onFinish() {
    }
}
