package com.lormenix.hologramclockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import unnamed.UpdateOption;

/**
 * Maps system time broadcasts and the app's own ITS_TIME alarm to the set of watch elements that
 * must be redrawn, for all widgets.
 */
public class SWDateAndTimeChangeReceiver extends BroadcastReceiver {

    public SWDateAndTimeChangeReceiver() {}

    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     *
     * @param context Application context.
     * @param intent Received broadcast.
     *
     * Handle time change.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null widget ids mean the service updates every active widget.
        SWApplication.updateWidgets(null, getActionUpdates(intent.getAction()));

        //reschedule alarms unless this is one of the scheduled alarms
        if(!intent.getAction().equals("com.lormenix.hologramclockwidget.ITS_TIME")){
            SWUpdateService.scheduleAlarms(context);
        }
    }

    /**
     * Returns an empty list for actions not listed; the service then expands dependencies from
     * that empty list.
     */
    private ArrayList<UpdateOption> getActionUpdates(String action){

        ArrayList<UpdateOption> options = new ArrayList<>();

        if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
            options.add(UpdateOption.General);
        } else {

            if(action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                //Sec spin
                options.add(UpdateOption.TicTacSeconds);

                //Backplate update
                options.add(UpdateOption.BackplateHSVA);
            }

            if(action.equals(Intent.ACTION_DATE_CHANGED)) {
                //Date spin
                options.add(UpdateOption.Date);
            }

            if(action.equals("com.lormenix.hologramclockwidget.ITS_TIME")) {

                //Dial Hue
                options.add(UpdateOption.DialHSVA);

                //Date spin
                options.add(UpdateOption.Date);
            }
        }

        return options;
    }
}
