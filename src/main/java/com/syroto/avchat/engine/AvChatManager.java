/*
 * Keeps one shared instance created when the class loads; init stores the application context
 * taken from the given context, so no activity is held.
 */
package com.syroto.avchat.engine;

import android.content.Context;

/**
 * 视频聊天
 */
public class AvChatManager {
    private static final AvChatManager instance = new AvChatManager();
    private Context context;

    public static AvChatManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
