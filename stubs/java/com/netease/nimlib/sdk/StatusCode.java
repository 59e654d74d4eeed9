// Stand-in for the NetEase NIM SDK's StatusCode (com.netease.nimlib.sdk), which no registry serves.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT, PWD_ERROR;

    /** 不会再自动登录的状态 */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
