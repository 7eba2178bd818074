/*
 * Checks start-up under Robolectric: the application object is ActivityApp, and launching
 * EleviteActivity loads the page bundled in the assets into its WebView and shows no dialog. It
 * also checks that ActivityApp starts AppKeepAliveService, and that onTerminate stops that
 * service, ends the thread behind its handler and clears the handler.
 */
package com.belreto.elevite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.belreto.elevite.ui.EleviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLoadsThePageFromTheAssets() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ActivityApp);
        EleviteActivity activity = Start.launch();

        WebView view = Start.webView(activity);
        assertFalse(view.getSettings().getSavePassword());
        assertEquals("file:///android_asset/www/android.html", shadowOf(view).getLastLoadedUrl());
        // read() returns -1 on an empty stream, so a first byte above zero shows the asset exists
        // and has content.
        try (InputStream page = activity.getAssets().open("www/android.html")) {
            assertTrue(page.read() > 0);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initStartsTheKeepAliveServiceAndTerminateStopsItAndTheThread() throws Exception {
        ActivityApp app = (ActivityApp) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Intent started = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the service start can arrive
        // after the test begins.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowApp.getNextStartedService();
        }
        assertEquals(AppKeepAliveService.class.getName(), started.getComponent().getClassName());

        // Makes the shadow ActivityManager list the service as running before onTerminate, under
        // which condition the stop asserted below is expected.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppKeepAliveService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));
        // The thread is taken before onTerminate, since the handler is null afterwards.
        Thread looperThread = ActivityApp.getHandler().getLooper().getThread();
        app.onTerminate();
        // The five-second bound turns a thread that never ends into a failed isAlive check instead
        // of a hung test.
        looperThread.join(5000);

        assertFalse(looperThread.isAlive());
        assertNull(ActivityApp.getHandler());
        assertEquals(AppKeepAliveService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
    }
}
