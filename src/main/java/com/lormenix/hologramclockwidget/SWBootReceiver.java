package com.lormenix.hologramclockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SWBootReceiver extends BroadcastReceiver {

  /**
   * Called when the BroadcastReceiver is receiving an Intent broadcast.
   * Connects the update service.
   *
   * @param context Application context.
   * @param intent  Received broadcast.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Only binds the service; the bind is skipped when no widgets exist.
    SWApplication.connectUpdateService();
  }
}
