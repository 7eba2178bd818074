/*
 * Exposes alarm scheduling to the web page as a PhoneGap plugin. execute matches the action string
 * against three commands and forwards the JSON arguments to static AlarmHelper calls. The helper's
 * boolean result decides between OK and ERROR, a malformed argument list gives JSON_EXCEPTION, and
 * an unknown action gives INVALID_ACTION.
 */
package com.belreto.elevite.plugin;

import com.belreto.elevite.ALog;
import com.belreto.elevite.alarm.AlarmHelper;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationPlugin extends Plugin {

  private static final String TAG = "NotificationPlugin";
  
  private static final String command_add = "add";
  private static final String command_remove = "remove";
  private static final String command_remove_all = "removeall";
  
  
  private AlarmHelper mHelper = new AlarmHelper();

  @Override
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    ALog.d(TAG, "execute, action=" + action);
    // Stays null when add or removeall returns false, and the check below turns that into ERROR.
    PluginResult ret = null;
    
    if(command_add.equals(action)) {
      try {
        if(add(args)) {
          ret = new PluginResult(PluginResult.Status.OK);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        // getString throws when an argument is missing, for example when fewer than five arguments
        // are sent.
        ret = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
      }
      
    } else if(command_remove.equals(action)) {
      try {
        // Always reports OK once the id is read, because remove returns nothing to check.
        remove(args.getString(0));
        ret = new PluginResult(PluginResult.Status.OK);
      } catch (JSONException e) {
        e.printStackTrace();
        ret = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
      }
      
    } else if(command_remove_all.equals(action)) {
      if(removeall()) {
        ret = new PluginResult(PluginResult.Status.OK);
      }
    
    } else {
      ret = new PluginResult(PluginResult.Status.INVALID_ACTION);
    }
    
    if(ret == null) {
      ret = new PluginResult(PluginResult.Status.ERROR);
    }
    return ret;
  }

  private boolean removeall() {
    return AlarmHelper.removeAll(ctx);
  }
  
  private boolean add(JSONArray data) throws JSONException {
    // Arguments are passed in array order, indexes 0 to 4, without the plugin context.
    return AlarmHelper.setAlarm(data.getString(0), data.getString(1), data.getString(2), data.getString(3), data.getString(4));
  }
  
  private void remove(String id) {
    AlarmHelper.remove(ctx, id);
  }
  
  
}
