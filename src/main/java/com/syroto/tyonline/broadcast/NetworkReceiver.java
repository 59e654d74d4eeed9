/*
 * Broadcast receiver that turns connectivity broadcasts into onConnected and onDisconnected
 * callbacks, asking ConnectivityManager for the active network each time instead of reading the
 * intent's extras. It remembers the last state per receiver instance, so the listener fires only
 * on a real change after the first broadcast.
 */
package com.syroto.tyonline.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syroto.tyonline.utils.LogUtils;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * -1 until the first broadcast, then 1 for connected or 0 for not.
     */
    private int lastState = -1;
    private NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        int currState = connected ? 1 : 0;
        // 首次接收只记录状态，之后状态变化时才通知
        if (listener != null &&
                currState != lastState && lastState != -1) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
        lastState = currState;
        LogUtils.debug("NetworkReceiver onReceive: " + intent.getStringExtra("reason"));
    }

    public interface NetworkListener {
        void onDisconnected();
        void onConnected();
    }
}
