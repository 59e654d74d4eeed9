/*
 * Holds one process-wide flag in memory only. It starts as true in every new process until
 * setEnabled changes it.
 */
package com.syroto.tyonline.net;

/**
 * 药店登录界面是否用保存的帐号自动登录：退出登录后关闭，再次登录后打开
 */
public class AutoLogin {
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AutoLogin.enabled = enabled;
    }
}
