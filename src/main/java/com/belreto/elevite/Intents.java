/*
 * Holds the action names and extra keys shared by the alarm code, and builds the explicit intents
 * that carry them. Three builders target EleviteActivity with START, ALARM_ACTION or UPDATE. The
 * fourth targets AlarmsReceiver for the notification tap. Every extra key defined here is read by
 * AlarmsReceiver, and most are also written by AlarmHelper.
 */
package com.belreto.elevite;

import android.content.Context;
import android.content.Intent;

import com.belreto.elevite.alarm.AlarmsReceiver;
import com.belreto.elevite.ui.EleviteActivity;

final public class Intents {

    public static final String START         = "com.belreto.elevite.START";
    public static final String ALARM         = "com.belreto.elevite.ALARM";
    public static final String ALARM_ACTION  = "com.belreto.elevite.ALARM_ACTION";
    public static final String REMOVE        = "com.belreto.elevite.REMOVE";
    public static final String UPDATE        = "com.belreto.elevite.UPDATE";
    public static final String STATUSBAR_ACTION = "com.belreto.elevite.STATUS_BAR_ACTION";

    public static final String EXTRA_ID      = "id";
    public static final String EXTRA_TITLE   = "title";
    public static final String EXTRA_TIME    = "time";
    public static final String EXTRA_MSG     = "msg";
    public static final String EXTRA_ACTION  = "action";
    public static final String EXTRA_FLAG    = "flag";


    /**
     * NEW_TASK lets the activity be started from a non-activity context such as a receiver.
     * SINGLE_TOP makes an instance already on top receive the intent through onNewIntent instead
     * of being recreated.
     */
    public static Intent startActivityIntent(Context context) {
        final Intent startActivity = new Intent(context, EleviteActivity.class);
        startActivity.setAction(START);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity;
    }
    /**
     * AlarmsReceiver fills this intent with the oldest queued alarm's action, title, time and
     * message before starting the activity.
     */
    public static Intent alarmActionIntent(Context context) {
        final Intent alarmActivity = new Intent(context, EleviteActivity.class);
        alarmActivity.setAction(ALARM_ACTION);
        alarmActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return alarmActivity;
    }
    public static Intent updateActivityIntent(Context context) {
        final Intent updateActivity = new Intent();
        updateActivity.setClass(context, EleviteActivity.class);
        updateActivity.setAction(UPDATE);
        updateActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return updateActivity;
    }

    /**
     * No activity flags are set because this intent names a BroadcastReceiver. AlarmsReceiver gets
     * it back with STATUSBAR_ACTION and opens the oldest queued alarm.
     */
    public static Intent statusbarActionIntent(Context context) {
        final Intent statusbarActivity = new Intent();
        statusbarActivity.setClass(context, AlarmsReceiver.class);
        statusbarActivity.setAction(STATUSBAR_ACTION);
        return statusbarActivity;
    }
}
