package com.belreto.elevite.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belreto.elevite.ALog;
import com.belreto.elevite.Intents;
import com.belreto.elevite.R;

/**
 * Support for displaying an immutable icon in the status bar
 */
public final class StatusBar {
  /** Notification id used to register */
  public static final int REGISTER_NOTIFICATION = 123;
  private static final String TAG = "StatusBar";

  /**
   * Cancels the Elevite status bar notification.
   *
   * @param context
   *
   */
  public static void cancelStatusBarNotification(Context context) {
    ALog.i(TAG, "cancelStatusBarNotification");
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    nm.cancel(REGISTER_NOTIFICATION);
  }



  /**
   * Sets the Elevite status bar notification if text is set, otherwise
   * cancels it. The default intent will be used if toggle is null.
   *
   * @param context
   * @param text the text to show
   * @param resid the resource id of the icon to display in the status bar
   * @param toggle the intent broadcast when the notification is clicked
   *
   */
  
  public static void setStatusBarNotification(Context context, String text,
      int resid, Intent toggle) {
    ALog.i(TAG, "setStatusBarNotification, " + text);
    
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // A null text removes the notification instead of posting an empty one.
    if (text != null) {
      Notification notification = getNotification(context, text, resid,
          toggle);
      // Every post uses the one fixed id, so it replaces the earlier notification, and cancelling
      // that id removes it.
      nm.notify(REGISTER_NOTIFICATION, notification);
    } else {
      nm.cancel(REGISTER_NOTIFICATION);
    }
  }

  /**
   * Returns the notification in the status bar.
   * @param context
   * @param text the text to show
   * @param resid the resource id of the icon to display in the status bar
   * @param toggle the intent broadcast when the notification is clicked
   * @return the notification
   */
  public static Notification getNotification(Context context, String text,
      int resid, Intent toggle) {
    Notification notification = new Notification();
    notification.icon = resid;
    // Added on each build, so every replacement post plays sound and vibrates again.
    notification.defaults |= Notification.DEFAULT_SOUND;
    notification.defaults |= Notification.DEFAULT_VIBRATE;
    // This is a broadcast, so toggle must target a receiver, not an activity. With request code 0,
    // FLAG_UPDATE_CURRENT puts a later toggle's extras into a matching PendingIntent.
    notification.contentIntent = PendingIntent.getBroadcast(
        context,
        0,
        toggle == null ? Intents.statusbarActionIntent(context)
            : toggle, PendingIntent.FLAG_UPDATE_CURRENT);

    RemoteViews contentView = new RemoteViews(context.getPackageName(),
        R.layout.statusbar_notification);
    // The expanded view shows the same icon as the status bar, with the text beside it.
    contentView.setImageViewResource(R.id.statusBarIcon, notification.icon);
    contentView.setTextViewText(R.id.statusBarText, text);
    notification.contentView = contentView;
    return notification;
  }
}
