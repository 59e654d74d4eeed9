/*
 * Keeps a single shared instance, created when the class loads. clear only drops the current user
 * and blanks the stored patientPhone; it does not touch open screens.
 */
package com.syroto.tyonline.app;

import com.syroto.tyonline.utils.ActivityStack;
import com.syroto.tyonline.utils.SpUtils;

public class AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * 结束所有已打开的 Activity
     */
    public void finishAll() {
        ActivityStack.clear();
    }

    /**
     * 结束会员会话
     */
    public void clear() {
        MyApplication.getInstance().setCurrentUser(null);
        SpUtils.put("patientPhone", "");
    }
}
