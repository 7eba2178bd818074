/*
 * Static wrappers around starting, stopping and detecting services by class. Every failure is
 * caught and logged, never thrown. check scans the running-service list for a matching class name.
 * start and stop return the framework's result, or null or false when an exception occurs.
 * waitForService polls check after a stop to see whether the service has gone.
 */
package com.belreto.elevite;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class ServiceHelper {

    private static final String TAG = "ServiceHelper";

    /**
     * Passing Integer.MAX_VALUE asks for the whole running list. Matching is by fully qualified
     * class name. If getting or reading the list throws, the result is false.
     */
    public static boolean check(Context context, Class<?> cls) {
        Log.d(TAG, "check " + cls.getName());

        boolean check = false;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningServiceInfo> rsi = am.getRunningServices(Integer.MAX_VALUE);

            for (RunningServiceInfo runningServiceInfo : rsi) {
                if (runningServiceInfo.service.getClassName().equals(cls.getName())) {
                    Log.w(TAG, "service " + cls.getName() + " is (already) started ");
                    check = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "service " + cls.getName() + ", e: " + e.getMessage());
            e.printStackTrace();
        }
        Log.w(TAG, "check " + cls.getName() + ", found=" + check);

        return check;
    }

    /**
     * Returns the started component, or null when startService throws or reports nothing to start.
     */
    public static ComponentName start(Context context, Intent intent) {
        ComponentName retVal = null;
        try {
            retVal = context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "start (intent), , e: " + e.getMessage());
            e.printStackTrace();
        }
        return retVal;
    }


    public static ComponentName start(Context context, Class<?> cls, String action) {
        final Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return start(context, intent);
    }

    public static ComponentName start(Context context, Class<?> cls) {
        final Intent intent = new Intent(context, cls);
        return start(context, intent);
    }


    /**
     * A null action leaves the intent without one. The result is stopService's answer, which is
     * false if no such service was running or the call threw.
     */
    public static boolean stop(Context context, Class<?> cls, String action) {

        boolean retVal = false;

        try {
            final Intent intent = new Intent(context, cls);
            if (action != null) {
                intent.setAction(action);
            }
            retVal = context.stopService(intent);
        } catch (Exception e) {
            Log.e(TAG, "stop, " + cls.getName() + ", e: " + e.getMessage());
            e.printStackTrace();
        }

        return retVal;

    }

    /**
     * started begins true, so at least one one-second sleep always happens. For example, if check
     * still reports the service after the third poll, cnt reaches 3 and the failure is logged. The
     * method returns nothing either way, so callers can't tell whether the service stopped.
     */
    public static void waitForService(Context context, Class<?> cls) {
        Log.w(TAG, "wait for " + cls.getName());
        boolean started = true;

        int cnt = 0;

        // polls up to three times, once a second, until the service is gone
        while (started) {
            try {
                if (cnt < 3) {
                    Thread.sleep(1000);
                    started = check(context, cls);
                    cnt++;
                } else {
                    ALog.e(TAG, "wait for, stop service failed");
                    break;
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "wait for " + cls.getName() + " e: " + e.getMessage());
                e.printStackTrace();
                break;
            }
        }

    }
}
