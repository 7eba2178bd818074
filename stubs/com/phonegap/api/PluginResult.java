/*
 * Stand-in for PhoneGap 1.x's PluginResult, which no registry serves: the status a plugin's
 * execute hands back to the page's script.
 */
package com.phonegap.api;

public class PluginResult {

    public enum Status { OK, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;

    public PluginResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
