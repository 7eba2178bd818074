/*
 * Stand-in for PhoneGap 1.x's Plugin, which no registry serves: the host hands a plugin its
 * context, then calls execute for each command from the page's script.
 */
package com.phonegap.api;

import android.content.Context;

import org.json.JSONArray;

public abstract class Plugin {

    protected Context ctx;

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
