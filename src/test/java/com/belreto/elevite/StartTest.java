package com.belreto.elevite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belreto.elevite.ui.EleviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLoadsThePageFromTheAssets() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ActivityApp);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), EleviteActivity.class);
        EleviteActivity activity = Robolectric.buildActivity(EleviteActivity.class, launch).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        WebView view = (WebView) content.getChildAt(0);
        assertFalse(view.getSettings().getSavePassword());
        assertEquals("file:///android_asset/www/android.html", shadowOf(view).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("www/android.html")) {
            assertTrue(page.read() > 0);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
