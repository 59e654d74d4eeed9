// Stand-in for the NetEase NIM SDK's Observer (com.netease.nimlib.sdk), which no registry serves.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
