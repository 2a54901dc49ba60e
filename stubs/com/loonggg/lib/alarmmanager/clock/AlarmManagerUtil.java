// Stand-in for the alarm-clock library com.loonggg.lib.alarmmanager.clock, which no registry here serves:
// alarms are set with the platform AlarmManager and delivered to AlarmReceiver.
package com.loonggg.lib.alarmmanager.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmManagerUtil {
    private static String musicType = "0";

    /** "0" to "5": the voice the report speaks with; "6": the alarm ring. */
    public static void setMusicType(String type) {
        musicType = type;
    }

    static String getMusicType() {
        return musicType;
    }

    /** Flag 1, the one the app uses: the alarm repeats every day at hour:minute. */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week, String tips, int soundOrVibrator) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("msg", tips);
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent(context, id, intent));
    }

    /** Removes the alarm set for this id; the action only names the request. */
    public static void cancelAlarm(Context context, String action, int id) {
        PendingIntent pi = pendingIntent(context, id, new Intent(context, AlarmReceiver.class));
        alarmManager(context).cancel(pi);
        pi.cancel();
    }

    private static PendingIntent pendingIntent(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
