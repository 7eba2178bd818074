package com.belreto.elevite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belreto.elevite.plugin.NotificationPlugin;
import com.belreto.elevite.ui.EleviteActivity;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start. Robolectric plays Android: it creates ActivityApp from the manifest, and this class
 * launches EleviteActivity with the launcher intent. Then it plays PhoneGap's part for the page's
 * script: it hands NotificationPlugin the running activity as its context and calls execute with
 * each command and JSON argument array in the system property "calls", printing the URL that the
 * WebView loaded and each returned status. The README shows the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static EleviteActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), EleviteActivity.class);
        return Robolectric.buildActivity(EleviteActivity.class, launch).setup().get();
    }

    static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static NotificationPlugin plugin(Activity activity) {
        NotificationPlugin plugin = new NotificationPlugin();
        plugin.setContext(activity);
        return plugin;
    }

    @Test
    public void start() throws JSONException {
        EleviteActivity activity = launch();
        System.out.println("loaded " + shadowOf(webView(activity)).getLastLoadedUrl());
        NotificationPlugin plugin = plugin(activity);
        JSONTokener calls = new JSONTokener(System.getProperty("calls", "").trim());
        while (calls.more()) {
            String command = calls.nextValue().toString();
            JSONArray args = (JSONArray) calls.nextValue();
            PluginResult.Status status = plugin.execute(command, args, "start").getStatus();
            // Delivers the broadcasts that the call sent, as Android's main thread would.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(command + " " + args + ": " + status);
        }
    }
}
