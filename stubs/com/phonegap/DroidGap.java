/*
 * Stand-in for PhoneGap 1.x's DroidGap, which no registry serves: an Activity whose content is
 * one WebView, appView, that loadUrl loads pages into. Only the members this app uses are here.
 */
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class DroidGap extends Activity {

    public static final String TAG = "DroidGap";

    protected WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }
}
