/*
 * Checks real internet access off the main thread by requesting an endpoint that answers with HTTP
 * 204, then passes true or false to a listener on the main thread. startCheck creates a new task
 * for every check, since an AsyncTask instance can be executed only once.
 */
package com.syroto.tyonline.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectivityTask extends AsyncTask<Integer, Integer, Boolean> {

    private ResultListener listener;

    public ConnectivityTask(ResultListener listener) {
        this.listener = listener;
    }

    protected Boolean runCheck(Integer... params) {
        return hasInternetAccess();
    }

    protected void notifyResult(Boolean result) {
        // The listener may be null, and then the result is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private boolean hasInternetAccess() {
        boolean result = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://g.cn/generate_204");
            conn = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a network login page that answers with 302 or 200
            // counts as offline rather than online.
            conn.setInstanceFollowRedirects(false);
            // Connect and read each wait at most 10 seconds; a timeout ends in the catch below and
            // leaves the result false.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.getInputStream();
            result = conn.getResponseCode() == 204;//返回204 表示有网络
        } catch (IOException e) {
            // 请求失败时返回 false
        } finally {
            //这里这样写，是确保断开连接，
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }


    @Override
    protected Boolean doInBackground(Integer... params) {
        return runCheck(params);
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyResult(aBoolean);
    }

    public static void startCheck(ResultListener listener) {
        new ConnectivityTask(listener).execute();
    }

    public interface ResultListener {
        void onResult(boolean isOnline);
    }
}
