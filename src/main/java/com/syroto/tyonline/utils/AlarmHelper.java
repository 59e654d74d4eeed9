/*
 * Schedules, cancels and restarts a repeating wakeup alarm that broadcasts to UpdateReceiver.
 * Start and cancel build the same PendingIntent (same receiver, request code 0, no flags), so
 * cancel matches exactly what start scheduled. Restart is cancel followed by start with a new
 * interval.
 */
package com.syroto.tyonline.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syroto.tyonline.broadcast.UpdateReceiver;

public class AlarmHelper {

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 开启定时(间隔方式)任务
     *
     * @param aliveSeconds 发送时间间隔
     * @param context      context
     */
    public static void  startUpdateAlarm(Context context, int aliveSeconds) {
        Intent intent = new Intent(context, UpdateReceiver.class);
        // Because the intent and request code are identical on every call, setRepeating replaces
        // any existing alarm for this PendingIntent instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        //从开机到现在的毫秒数
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //秒转换为毫秒
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, aliveSeconds * 1000, pi);

    }

    public static void cancelUpdateAlarm(Context context) {
        AlarmManager am = getAlarmManager(context);
        Intent alarmIntent = new Intent(context, UpdateReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        am.cancel(pIntent);
    }

    public static void restartUpdateAlarm(Context context, int aliveSeconds) {
        cancelUpdateAlarm(context);
        startUpdateAlarm(context,aliveSeconds);
    }
}
