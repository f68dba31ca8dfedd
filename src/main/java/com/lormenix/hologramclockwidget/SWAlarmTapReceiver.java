/*
 * Handles the widget tap broadcast whose action string matches the one
 * SWAppWidgetProvider.createTapIntent sets. It passes AlarmClockPromo a fallback that logs the tap
 * and opens the system alarm screen.
 */
package com.lormenix.hologramclockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.AlarmClock;

import unnamed.AlarmClockPromo;
import unnamed.AnalyticsTracker;

public class SWAlarmTapReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("com.lormenix.hologramclockwidget.ACTION_TAP")) {
            AlarmClockPromo.showPromoWithFallback(context, "WidgetOnScreen", new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.trackEvent("WidgetOnScreen", "OpenSystemAlarm", null);
                    Intent alarmIntent;
                    // ACTION_SHOW_ALARMS exists only from KitKat (API 19) on, so older versions
                    // open the set-alarm screen instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
                    } else {
                        alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    }
                    // NEW_TASK is required because the context a receiver gets is not an activity.
                    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(alarmIntent);
                }
            });
        }
    }
}
