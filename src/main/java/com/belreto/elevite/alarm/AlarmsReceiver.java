/*
 * Keeps AlarmsList and the status-bar notification in step with three broadcasts. AlarmHelper
 * sends ALARM through AlarmManager, and sends REMOVE to drop one alarm or all of them. The
 * notification's own intent returns as STATUSBAR_ACTION. Each branch changes the list first and
 * then redraws or cancels the notification from the new size.
 */
package com.belreto.elevite.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belreto.elevite.ALog;
import com.belreto.elevite.Intents;
import com.belreto.elevite.R;
import com.belreto.elevite.ui.StatusBar;

/**
 * This class receives alarm broadcasts and keeps the status bar
 * notification up to date.
 *
 */
public class AlarmsReceiver
extends BroadcastReceiver
{

    private static final String TAG = "AlarmsReceiver";
    /**
     * Branches are chosen by exact action match, and other actions are ignored. With REMOVE, a
     * missing flag defaults to false, so only the given id is removed.
     */
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        ALog.d(TAG, "onReceive, " + intent.getAction());
        if (Intents.REMOVE.equals(intent.getAction())) {
            final String id = intent.getStringExtra(Intents.EXTRA_ID);
            final boolean removeAll = intent.getBooleanExtra(Intents.EXTRA_FLAG, false);
            if (removeAll) {
                AlarmsList.removeAll();
            } else {
                AlarmsList.removeFromList(id);
            }
            setStatusBarNotification(context, AlarmsList.getSize());
        } else if (Intents.ALARM.equals(intent.getAction())) {
            String id = intent.getStringExtra(Intents.EXTRA_ID);
            String title = intent.getStringExtra(Intents.EXTRA_TITLE);
            String time = intent.getStringExtra(Intents.EXTRA_TIME);
            String msg = intent.getStringExtra(Intents.EXTRA_MSG);
            String action = intent.getStringExtra(Intents.EXTRA_ACTION);
            ALog.d(TAG, "onReceive, alarm for " + id);
            int size = AlarmsList.addToList(id, title, msg, action, time);
            setStatusBarNotification(context, size);
        } else if (Intents.STATUSBAR_ACTION.equals(intent.getAction())) {
            // size stays 0 on an empty list, so the notification is cancelled at the end of this
            // branch.
            int size = 0;
            if (AlarmsList.getSize() > 0) {
                final Intent act = Intents.alarmActionIntent(context);
                // Index 0 is the earliest arrival still queued. It is shown first and then
                // dropped, so repeated taps walk the queue oldest to newest.
                AlarmItem ai = AlarmsList.getItem(0);
                ALog.d(TAG, "onReceive, status bar action, " + ai.title + ", " + ai.msg);
                act.putExtra(Intents.EXTRA_ACTION,ai.action);
                act.putExtra(Intents.EXTRA_TITLE,ai.title);
                act.putExtra(Intents.EXTRA_TIME,ai.time);
                act.putExtra(Intents.EXTRA_MSG,ai.msg);
                context.startActivity(act);
                size = AlarmsList.removeFromList(0);
                if (size == 0)  {
                    ALog.w(TAG, "onReceive, list is empty, clean notification");
                    StatusBar.cancelStatusBarNotification(context);
                }
            } else {
                ALog.e(TAG, "onReceive, status bar action, wrong item/list is empty");
            }
            setStatusBarNotification(context, size);
        }
    }

    /**
     * The count decides the text: 1 gives "New notification received" and 3 gives "New
     * notification received (3)". Zero or less cancels the notification.
     */
    private static void setStatusBarNotification(Context context, int count) {
        ALog.d(TAG, "setStatusBarNotification");
        if (count > 0) {
            StatusBar.setStatusBarNotification(context,
                    (count == 1?"New notification received":
                            "New notification received (" + count + ")"
                    ),
                    R.drawable.ic_launcher,
                    Intents.statusbarActionIntent(context)
            );
        } else {
            StatusBar.cancelStatusBarNotification(context);
        }

    }

}
