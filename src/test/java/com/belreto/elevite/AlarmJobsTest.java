/*
 * Drives the alarm feature end to end under Robolectric: each test sends commands through
 * NotificationPlugin.execute, as the page's script would, then checks the shadow AlarmManager and
 * NotificationManager or the activity that a notification tap starts. Helpers chain the steps:
 * execute runs a command and then runs the main looper's queued work, fire sends the pending
 * intent of each scheduled alarm with a given id, and tap sends the notification's content intent
 * and returns what it started. Setup launches the activity and issues removeall first, so each
 * test begins with no alarms scheduled or fired.
 */
package com.belreto.elevite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belreto.elevite.alarm.AlarmsList;
import com.belreto.elevite.alarm.AlarmsReceiver;
import com.belreto.elevite.plugin.NotificationPlugin;
import com.belreto.elevite.ui.EleviteActivity;
import com.belreto.elevite.ui.StatusBar;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The page's commands, fired alarms, the notification and the alarm dialog. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * Argument array for add, in the order time, id, title, message, action; the checks below map
     * "09:30-24-12-2030" to 09:30 on 24 December 2030, and each entry to its own extra.
     */
    private static final String TEA = "['09:30-24-12-2030','1','Tea','Time for tea','tea']";
    /**
     * A second alarm with another id, later on the same day, so tests can tell the firing order
     * and the removal order apart.
     */
    private static final String DINNER = "['18:00-24-12-2030','2','Dinner','Dinner is ready','dinner']";

    private Application app;
    private NotificationPlugin plugin;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startWithNoAlarms() throws Exception {
        app = RuntimeEnvironment.getApplication();
        plugin = Start.plugin(Start.launch());
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The app's alarm lists are static and outlive a test: clear them through its own command.
        execute("removeall", "[]");
    }

    /**
     * Only the status is returned; the looper is idled before returning so that broadcasts the
     * command sent have been handled before anything is asserted.
     */
    private Status execute(String command, String args) throws Exception {
        Status status = plugin.execute(command, new JSONArray(args), "test").getStatus();
        idle();
        return status;
    }

    /**
     * Runs every task queued on the main looper, which is where Robolectric delivers sent
     * broadcasts and pending intents.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches alarms by the EXTRA_ID saved in their intent; if none match, nothing is sent. The
     * count test fires "1" twice, relying on a sent alarm still being listed afterwards.
     */
    private void fire(String id) throws Exception {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(Intents.EXTRA_ID))) {
                alarm.operation.send();
            }
        }
        idle();
    }

    /**
     * Returns null once the app has cancelled the notification, which the assertNull checks rely
     * on.
     */
    private Notification notification() {
        return notifications.getNotification(StatusBar.REGISTER_NOTIFICATION);
    }

    /**
     * The content view is a RemoteViews, so it is inflated into a throwaway FrameLayout parent to
     * read the text in R.id.statusBarText.
     */
    private String notificationText() {
        return ((TextView) notification().contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.statusBarText)).getText().toString();
    }

    /**
     * Returns null when the tap started no activity, as with an empty fired list.
     */
    private Intent tap() throws Exception {
        notification().contentIntent.send();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Calendar months are zero-based, so DECEMBER pairs with the "12" in the time strings; the
     * time is built in the default zone, and the assertions expect the app to read alarm times in
     * that same zone.
     */
    private static long at(int hour, int minute) {
        return new GregorianCalendar(2030, Calendar.DECEMBER, 24, hour, minute).getTimeInMillis();
    }

    @Test
    public void addSchedulesAWakeUpAlarmForTheReceiver() throws Exception {
        assertEquals(Status.OK, execute("add", TEA));

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at(9, 30), alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Intents.ALARM, intent.getAction());
        assertEquals(AlarmsReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra(Intents.EXTRA_ID));
        assertEquals("Tea", intent.getStringExtra(Intents.EXTRA_TITLE));
        assertEquals("Time for tea", intent.getStringExtra(Intents.EXTRA_MSG));
        assertEquals("tea", intent.getStringExtra(Intents.EXTRA_ACTION));
        assertEquals("09:30-24-12-2030", intent.getStringExtra(Intents.EXTRA_TIME));
    }

    @Test
    public void addRefusesABadTimeAndTooFewEntriesAndReplacesTheSameId() throws Exception {
        // A time with no hour and minute is ERROR, while four entries with no action is
        // JSON_EXCEPTION; neither schedules anything.
        assertEquals(Status.ERROR, execute("add", "['24-12-2030','1','Tea','Time for tea','tea']"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(Status.JSON_EXCEPTION, execute("add", "['09:30-24-12-2030','1','Tea','Time for tea']"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        execute("add", TEA);
        // Adding id "1" again leaves one alarm, at 10:00, so the second add replaced the first
        // rather than adding beside it.
        assertEquals(Status.OK, execute("add", "['10:00-24-12-2030','1','Tea','Later tea','tea']"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(10, 0), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aFiredAlarmShowsTheNotificationWhoseTapGoesToTheReceiver() throws Exception {
        execute("add", TEA);
        fire("1");

        // The text is fixed and does not carry the alarm's title or message.
        assertEquals(R.drawable.ic_launcher, notification().icon);
        assertEquals("New notification received", notificationText());
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intents.STATUSBAR_ACTION, tap.getAction());
        assertEquals(AlarmsReceiver.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void theNotificationCountsFiredAlarmsById() throws Exception {
        execute("add", TEA);
        execute("add", DINNER);
        // Firing id "1" twice still counts one, and the distinct id "2" makes the text read "(2)",
        // so the count goes by distinct ids.
        fire("1");
        fire("1");
        assertEquals("New notification received", notificationText());
        fire("2");
        assertEquals("New notification received (2)", notificationText());
    }

    @Test
    public void tapsOpenTheOldestAlarmFirstAndTheLastCancelsTheNotification() throws Exception {
        execute("add", TEA);
        execute("add", DINNER);
        fire("1");
        fire("2");

        // Tea fired first and opens first; after this tap the count drops from two to one, and the
        // second tap, which opens Dinner, cancels the notification.
        Intent opened = tap();
        assertEquals(Intents.ALARM_ACTION, opened.getAction());
        assertEquals(EleviteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Tea", opened.getStringExtra(Intents.EXTRA_TITLE));
        assertEquals("Time for tea", opened.getStringExtra(Intents.EXTRA_MSG));
        assertEquals("09:30-24-12-2030", opened.getStringExtra(Intents.EXTRA_TIME));
        assertEquals("tea", opened.getStringExtra(Intents.EXTRA_ACTION));
        assertEquals("New notification received", notificationText());

        assertEquals("Dinner", tap().getStringExtra(Intents.EXTRA_TITLE));
        assertNull(notification());
    }

    @Test
    public void aTapOnAnEmptyListCancelsTheNotificationAndStartsNothing() throws Exception {
        execute("add", TEA);
        fire("1");
        // Empties the fired list directly without cancelling the notification, so the tap finds
        // the notification still up but has nothing to open.
        AlarmsList.removeAll();

        assertNull(tap());
        assertNull(notification());
    }

    @Test
    public void anAlarmIntentShowsTheAlarmDialog() {
        // The dialog takes its title and message from these extras; its icon is the launcher icon
        // and its button reads " OK ", spaces included.
        Intent alarm = Intents.alarmActionIntent(app)
                .putExtra(Intents.EXTRA_TITLE, "Tea").putExtra(Intents.EXTRA_MSG, "Time for tea");
        Robolectric.buildActivity(EleviteActivity.class, alarm).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tea", shadowOf(dialog).getTitle());
        assertEquals("Time for tea", shadowOf(dialog).getMessage());
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
        assertEquals(" OK ", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theAlarmDialogShowsOnceNotOnEachLaterStartOrRotation() {
        ActivityController<EleviteActivity> activity =
                Robolectric.buildActivity(EleviteActivity.class, Intents.alarmActionIntent(app)).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();

        // A stop and restart keeps the same activity and intent, and a rebuild from saved state
        // gets a fresh copy of the alarm intent; assertSame shows that neither made a new dialog.
        activity.pause().stop().restart().start().resume();
        // Rotated, Android builds a new activity from a fresh copy of the intent and the saved state.
        Bundle saved = new Bundle();
        activity.saveInstanceState(saved);
        Robolectric.buildActivity(EleviteActivity.class, Intents.alarmActionIntent(app)).create(saved).start();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyTheAlarmActionShowsADialogAlsoInARunningActivity() {
        ActivityController<EleviteActivity> activity =
                Robolectric.buildActivity(EleviteActivity.class, Intents.startActivityIntent(app)).setup();
        // An update intent delivered to the running activity shows nothing, and a later alarm
        // intent through onNewIntent does show the dialog.
        activity.newIntent(Intents.updateActivityIntent(app));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.newIntent(Intents.alarmActionIntent(app)
                .putExtra(Intents.EXTRA_TITLE, "Dinner").putExtra(Intents.EXTRA_MSG, "Dinner is ready"));
        assertEquals("Dinner", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void removeCancelsTheAlarmAndDropsItFromTheNotification() throws Exception {
        execute("add", TEA);
        execute("add", DINNER);
        fire("1");
        fire("2");

        // Removing id "1" leaves only the 18:00 alarm and counts the notification down from two to
        // one.
        assertEquals(Status.OK, execute("remove", "['1']"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(18, 0), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("New notification received", notificationText());
    }

    @Test
    public void removeOfAnUnknownIdChangesNothingAndNoEntryIsAJsonError() throws Exception {
        execute("add", TEA);
        fire("1");

        // An unknown id still returns OK and leaves both the alarm and the notification as they
        // were, while an empty array, with no id to read, is JSON_EXCEPTION.
        assertEquals(Status.OK, execute("remove", "['5']"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("New notification received", notificationText());
        assertEquals(Status.JSON_EXCEPTION, execute("remove", "[]"));
    }

    @Test
    public void removeAllCancelsEveryAlarmAndTheNotification() throws Exception {
        execute("add", TEA);
        execute("add", DINNER);
        fire("1");

        assertEquals(Status.OK, execute("removeall", "[]"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, AlarmsList.getSize());
        assertNull(notification());
    }

    @Test
    public void removeAllWithNothingStoredIsAnErrorAndStillClearsTheList() throws Exception {
        // Delivers an alarm straight to the receiver, so the fired list gains an entry although
        // add was never called.
        app.sendBroadcast(new Intent(app, AlarmsReceiver.class).setAction(Intents.ALARM)
                .putExtra(Intents.EXTRA_ID, "3").putExtra(Intents.EXTRA_TITLE, "Tea")
                .putExtra(Intents.EXTRA_MSG, "Time for tea").putExtra(Intents.EXTRA_ACTION, "tea")
                .putExtra(Intents.EXTRA_TIME, "09:30-24-12-2030"));
        idle();
        assertEquals(1, AlarmsList.getSize());

        // With nothing added through add, removeall returns ERROR, yet it still empties the fired
        // list and cancels the notification.
        assertEquals(Status.ERROR, execute("removeall", "[]"));
        assertEquals(0, AlarmsList.getSize());
        assertNull(notification());
    }

    @Test
    public void anUnknownCommandIsAnInvalidAction() throws Exception {
        assertEquals(Status.INVALID_ACTION, execute("other", "[]"));
    }
}
