package com.belreto.elevite.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belreto.elevite.ALog;
import com.belreto.elevite.ActivityApp;
import com.belreto.elevite.Intents;
import com.belreto.elevite.ui.StatusBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to set off an alarm based on a given date
 * time.
 *
 */
public class AlarmHelper {

    private static final String TAG = "AlarmHelper";

    /**
     * Used to store pending intents. Used to cancel a notification
     * later on if needed.
     */
    private static class IntentItem {
        /**
         * The same id string is also parsed as the PendingIntent request code.
         */
        String id = null;
        PendingIntent pintent = null;
    }


    // Storage for PendingIntent
    private static ArrayList<IntentItem> mIntents = new ArrayList<IntentItem>();

    /**
     * Set an alarm based on the given time.
     *
     * @param c the application context.
     * @param time date-time stamp.
     * @param id Global ID.
     * @param title the notification title.
     * @param msg the notification message.
     * @param action action ID passed on with the alarm.
     * @return true for success false otherwise.
     */
    public static synchronized boolean setAlarm(final Context c, final String time, final String id,
            final String title, final String msg, final String action) {

        ALog.i(TAG, "setAlarm, " + time);
        boolean retval = false;

        // Numeric hour:minute, then day-month-year. A time that fails to parse leaves date null,
        // so nothing is scheduled and false is returned.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm-dd-MM-yyyy");
        Date date = null;

        try {
            date = format.parse(time);
        } catch (ParseException e) {
            ALog.e(TAG, "setAlarm, parse e: " + e.getMessage());
            e.printStackTrace();
        }

        if (date != null) {
            // Set up a Calendar to the desired time
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            ALog.d(TAG, "setAlarm, " + date + " , " + cal);
            // Set up an intent for AlarmReceiver
            Intent intent = new Intent(c, AlarmsReceiver.class);
            intent.setAction(Intents.ALARM);
            intent.putExtra(Intents.EXTRA_ID, id);
            intent.putExtra(Intents.EXTRA_TITLE, title);
            intent.putExtra(Intents.EXTRA_TIME, time);
            intent.putExtra(Intents.EXTRA_MSG, msg);
            intent.putExtra(Intents.EXTRA_ACTION, action);

            //look for it in list , replace
            IntentItem ii = null;
            IntentItem iitmp = null;
            int idx = -1;
            // At most one entry per id: a matching entry is reused and replaced in place.
            for (int i=0; i<mIntents.size(); i++) {
                iitmp = mIntents.get(i);
                // id must be non-null here.
                if (id.equals(iitmp.id)) {
                    ALog.d(TAG, "alarm with same id found, idx=" + i);
                    ii = iitmp;
                    idx = i;
                    break;
                }
            }
            if (ii == null) {
                ii = new IntentItem();
            }
            ii.id = id;
            // id must be a decimal integer string, or parseInt throws out of this method. With the
            // same request code and intent, FLAG_UPDATE_CURRENT updates the existing
            // PendingIntent's extras instead of adding another.
            ii.pintent = PendingIntent.getBroadcast(c, Integer
                    .parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);


            if (idx != -1) {
                ALog.d(TAG, "replace idx=" + idx + ", id=" + id);
                mIntents.set(idx, ii);
            } else {
                ALog.d(TAG, "add new, id=" + id);
                mIntents.add(ii);
            }

            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at wall-clock time in the default time zone and wakes the device; a
            // time already past fires at once.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ii.pintent);
            retval = true;
        }

        return retval;
    }


    /**
     * Uses the static application context, which is null before ActivityApp.onCreate.
     */
    public static boolean setAlarm(final String time, final String id,
            final String title, final String msg, final String action) {

        return AlarmHelper.setAlarm(ActivityApp.getContext(), time, id, title, msg, action);
    }

    /**
     * Cancels all the active notifications.
     *
     * @param c the application context.
     * @return true for success false otherwise.
     */
    public static synchronized boolean removeAll(final Context c) {
        ALog.i(TAG, "removeNotifications");

        boolean retval = false;
        // EXTRA_FLAG true tells the receiver to clear its whole list, and it is sent even when
        // nothing is stored here.
        final Intent intent = new Intent(c, AlarmsReceiver.class);
        intent.setAction(Intents.REMOVE);
        intent.putExtra(Intents.EXTRA_FLAG, true);
        c.sendBroadcast(intent);

        // Returns true only when at least one stored alarm was cancelled.
        if (mIntents.size() > 0) {
            AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            for (IntentItem ii : mIntents) {
                am.cancel(ii.pintent);
            }
            StatusBar.cancelStatusBarNotification(c);
            retval = true;
            mIntents.clear();
        } else {
            ALog.e(TAG, "removeNotifications, there is no notification");
        }

        return retval;
    }

    /**
     * Cancels the notification with the given ID.
     *
     * @param c the application context.
     * @param id global ID.
     */
    public static synchronized void remove(final Context c, final String id) {
        // Only the first entry with this id is handled; an unknown id cancels nothing and sends no
        // broadcast.
        for (IntentItem ii : mIntents) {
            if (id.equals(ii.id)) {
                // Get the AlarmManager service
                AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                am.cancel(ii.pintent);
                mIntents.remove(ii);
                final Intent intent = new Intent(c, AlarmsReceiver.class);
                intent.setAction(Intents.REMOVE);
                intent.putExtra(Intents.EXTRA_ID, id);
                // EXTRA_FLAG false makes the receiver drop only this id.
                intent.putExtra(Intents.EXTRA_FLAG, false);
                c.sendBroadcast(intent);
                break;
            }
        }
    }
}
