/*
 * Tells whether the calling process is the app's main process, judged by its process name.
 */
package com.syroto.hospital.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /**
     * 当前进程名与包名相同即为主进程
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // A process named like "package:remote" differs from the package name and returns
                // false, as does a pid that is not listed.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
