/*
 * A started-only service with no work of its own: binding returns null, and creation and
 * destruction are only logged.
 */
package com.belreto.elevite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppKeepAliveService extends Service {

    private final static String TAG = "AppKeepAliveService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        ALog.i(TAG, "start");
    }

    @Override
    public void onDestroy() {
        ALog.i(TAG, "stop");
    }

}
