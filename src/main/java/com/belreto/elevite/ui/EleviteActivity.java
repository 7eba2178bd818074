/*
 * Hosts the app's local HTML page in a PhoneGap web view and shows an alert dialog when the
 * activity is started by an alarm intent. That intent can arrive on a start, through onStart, or
 * while the activity is running, through onNewIntent. Both paths pass it to resolveIntent, which
 * clears its action after showing the dialog, so later starts skip it.
 */
package com.belreto.elevite.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebStorage;

import com.belreto.elevite.ALog;
import com.belreto.elevite.Intents;
import com.belreto.elevite.R;
import com.phonegap.DroidGap;

public class EleviteActivity extends DroidGap {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // A recreated activity gets its first intent again; its dialog was shown already.
      getIntent().setAction(null);
    }
    super.loadUrl("file:///android_asset/www/android.html");
    
    // Stops the web view from offering to save form passwords.
    appView.getSettings().setSavePassword( false );
    WebStorage.getInstance().setQuotaForOrigin("file://", 1024*1024*20);
    
  }
  
  @Override
  protected void onStart() {
    ALog.i(TAG, "onStart");
    // Runs on every start, not just creation; resolveIntent consumes the alarm intent, so its
    // dialog is shown once.
    resolveIntent(getIntent());
    
    super.onStart();
  }
    
  @Override
  protected void onPause() {
    ALog.i(TAG, "onPause");
    super.onPause();
  }
  
  @Override
  protected void onResume() {
    ALog.i(TAG, "onResume");
    super.onResume();
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    ALog.i(TAG, "onNewIntent");
    // Uses the delivered intent directly: without setIntent, getIntent() in onStart still returns
    // the first intent.
    resolveIntent(intent);
    super.onNewIntent(intent);
  }
  
  // Shows the alarm dialog when started by an alarm intent
  private void resolveIntent(Intent intent) {
    ALog.i(TAG, "resolveIntent, " + (intent != null ? intent.getAction() : "<empty>"));
    
    if(intent != null && Intents.ALARM_ACTION.equals(intent.getAction())) {
      // Either extra may be null when the sender left it out, and it is passed to the dialog
      // unchanged.
      final String title = intent.getStringExtra(Intents.EXTRA_TITLE);
      final String msg = intent.getStringExtra(Intents.EXTRA_MSG);
      showDlg(title, msg);
      intent.setAction(null);
    }
      
  }
  
  public void showDlg(String title, String msg) {
    ALog.i(TAG, "showDlg, " + title + ", " + msg);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final AlertDialog ad = builder.create();
    
    // Lets the back key close the dialog as well as the button.
    builder.setCancelable(true);
    builder.setTitle(title);
    builder.setMessage(msg);
    builder.setIcon(R.drawable.ic_launcher);
    
    builder.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        ad.dismiss();
      }
    });
    builder.show();
  }

}
