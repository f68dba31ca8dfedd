/*
 * Base for the app's activities. It tracks whether the activity is resumed, and reports each
 * resume and pause to ForegroundMonitor. It also offers a rate-the-app dialog, shown at most once
 * per 24 hours, until the user picks Never or Rate. The dialog's state lives in the
 * "PrefsForWidget" preferences: a flag that turns the dialog off for good, and the timestamp of
 * the last time it was offered.
 */
package com.lormenix.hologramclockwidget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.general.utils.android.VerboseActivity;

import unnamed.ForegroundMonitor;
import unnamed.AnalyticsTracker;
import unnamed.AppInstallUtils;
import unnamed.OrientationUtils;
import unnamed.ShareUtils;

public class BaseActivity extends VerboseActivity {
    /**
     * True between onResume and onPause; subclasses can check it before touching the UI.
     */
    protected boolean resumed;
    /**
     * Kept so a dialog that is still open is reused rather than stacked under a new one.
     */
    private Dialog rateDialog;

    @Override
    protected void onResume() {
        super.onResume();
        resumed= true;
        ForegroundMonitor.getInstance().activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed=false;
        ForegroundMonitor.getInstance().activityPaused();
    }

    /**
     * Returns true when a dialog is opened now or is already open. Example: the first call, at
     * time 1,000, finds timestamp 0, stores 1,000, sees a gap of 0 and returns false. A call at
     * 86,401,000 or later opens the dialog.
     */
    protected boolean showRateDialogIfNeeded() {

        boolean dialogShown = false;


        SharedPreferences prefs = getSharedPreferences("PrefsForWidget", MODE_PRIVATE);
        // Once Never or Rate stores true here, the method always returns false.
        if(!prefs.getBoolean("AlarmRateShowed", false)) {

            long timestamp = prefs.getLong("AlarmRateTimestamp", 0);
            long time = AppInstallUtils.getCalendar().getTimeInMillis();

            // The first call only starts the clock, so the first dialog appears no sooner than a
            // full period later.
            if (timestamp == 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("AlarmRateTimestamp", time);
                editor.commit();

                timestamp = time;
            }

            // Show the dialog once every 24 hours
            int numberOfHours = 24;
            // 1000*60*60*24 = 86,400,000 fits in an int. The int product stays in range only up to
            // 596 hours.
            long period = 1000 * 60 * 60 * numberOfHours;
            if (time - timestamp >= period) {
                // The timestamp is reset before the dialog shows, so choosing Later postpones it
                // another full period.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("AlarmRateTimestamp", time);
                editor.commit();

                // An open dialog still counts as shown, but the timestamp above was already moved
                // forward.
                if (rateDialog != null && rateDialog.isShowing()) {
                    dialogShown = true;
                } else {
                    rateDialog = new Dialog(this);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.dialog_layout_rate);
                    // The dialog cannot be cancelled, so only its three buttons close it.
                    rateDialog.setCancelable(false);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = rateDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    if (OrientationUtils.isTablet(this)) {
                        // Tablets get a 400dp-wide dialog; phones get full width.
                        lp.width = AppInstallUtils.dpToPx(this, 400);
                    } else {
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);

                    TextView title = (TextView) rateDialog.findViewById(R.id.titlu_dialog);
                    title.setText(getResources().getString(R.string.rate_now));
                    TextView body = (TextView) rateDialog.findViewById(R.id.message_text);
                    body.setText(getResources().getString(R.string.rate)
                            + " " + getResources().getString(R.string.app_name) + " "
                            + getResources().getString(R.string.rate_complete));
                    LinearLayout laterButton = (LinearLayout) rateDialog.findViewById(R.id.cancel_button);
                    LinearLayout neverButton = (LinearLayout) rateDialog.findViewById(R.id.never_button);
                    laterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsTracker.trackEvent("RateDialog", "ShowRateDialog", "AskLaterButton");
                            // Later only dismisses the dialog; the flag stays false, so the dialog
                            // returns after the next period.
                            rateDialog.dismiss();
                        }
                    });
                    neverButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = getSharedPreferences("PrefsForWidget", MODE_PRIVATE).edit();
                            // Never sets the same flag as Rate, so the dialog is never offered
                            // again.
                            editor.putBoolean("AlarmRateShowed", true);
                            editor.commit();
                            AnalyticsTracker.trackEvent("RateDialog", "ShowRateDialog", "AskNeverButton");
                            rateDialog.dismiss();
                        }
                    });

                    LinearLayout rateButton = (LinearLayout) rateDialog.findViewById(R.id.ok_button);

                    rateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = getSharedPreferences("PrefsForWidget", MODE_PRIVATE).edit();
                            editor.putBoolean("AlarmRateShowed", true);
                            editor.commit();

                            // Tries the market URL first, and falls back to the Play Store web
                            // page if no activity can handle it.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(ShareUtils.getMarketUrl(getPackageName(), null)));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                // Market is not installed, open the web page instead
                                Intent linkIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(ShareUtils.getPlayStoreUrl(getPackageName(), null)));
                                startActivity(linkIntent);
                            }
                            AnalyticsTracker.trackEvent("RateDialog", "ShowRateDialog", "RateFiveButton");
                            rateDialog.dismiss();
                        }
                    });
                    rateDialog.show();
                    dialogShown = true;
                }
            }
        }
        return dialogShown;

    }

}
