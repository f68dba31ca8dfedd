/*
 * Asks a server at most once a day whether a newer version exists and, if so, shows a
 * non-cancelable dialog that offers the store listing. check stores the activity, skips when
 * today's date is already saved, and starts an UpdateRequest whose listener builds the dialog. The
 * date is saved only when the user presses one of the dialog's two buttons, so a day with no newer
 * version or with an error is checked again on the next call. stop cancels the request and drops
 * the activity, after which a late response shows nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;

public class UpdateChecker {

    /**
     * Eagerly created single instance; it keeps the last activity passed to check, and only stop
     * clears that field.
     */
    private static UpdateChecker instance = new UpdateChecker();
    private final String prefsName = "update_checker";
    private final String checkDayKey = "check_day";
    private UpdateRequest updateRequest;
    private Activity activity;


    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void check(Activity activity) {
        // Must be assigned before alreadyCheckedToday, which reads preferences through this
        // activity.
        this.activity = activity;
        if (!alreadyCheckedToday()) {
            if (updateRequest != null) {
                // A request still running is stopped before a new one replaces it, so at most one
                // request is live.
                updateRequest.stop();
            }
            // The base URL comes from the jalriria.server system property with a fixed default;
            // the path is appended directly, so a configured base must end with a slash.
            updateRequest = new UpdateRequest(activity).setResponseFormat(ResponseFormat.JSON).setUrl(System.getProperty("jalriria.server", "http://203.0.113.10:8000/") + "api/update_check.json").setListener(updateListener);
            updateRequest.start();
        }
    }

    private UpdateRequest.UpdateListener updateListener = new UpdateRequest.UpdateListener() {
        @Override
        public void onUpdate(UpdateInfo updateInfo, Boolean hasNewerVersion) {
            // Both null checks fail once stop has cleared the fields, so a response that arrives
            // after stop does nothing.
            if (hasNewerVersion && updateRequest != null && activity != null) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.update_dialog_layout);
                dialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // Tablets get a fixed 400 dp wide dialog; other devices fill the screen width.
                if (OrientationUtils.isTablet(activity)) {
                    lp.width = AppInstallUtils.dpToPx(activity, 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                TextView titleView = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titleView.setText(activity.getString(R.string.new_update_title));
                TextView description = (TextView) dialog.findViewById(R.id.message_dialog);

                // The version is formatted into the body string first and the result is then
                // parsed as HTML, so the resource may carry markup.
                description.setText(Html.fromHtml(String.format(activity.getString(R.string.new_update_body), updateInfo.getVersion())));

                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception from dismiss is swallowed so the date save and the
                        // analytics event still run.
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        saveCheckDay();
                        AnalyticsTracker.trackEvent("General", "ShowUpdateDialog", "Cancel");
                    }

                });
                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        // Saving the date before opening the listing means the dialog is not shown
                        // again today, even if the user comes back without updating.
                        saveCheckDay();
                        AppInstallUtils.openStoreListing(activity, activity.getPackageName(), null);
                        AnalyticsTracker.trackEvent("General", "ShowUpdateDialog", "Update");
                    }

                });
                dialog.show();

            }
        }

        @Override
        public void onError(UpdateError updateError) {

        }
    };

    public void stop() {
        if (updateRequest != null) {
            updateRequest.stop();
            updateRequest = null;
        }
        activity = null;
    }

    private void saveCheckDay() {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(checkDayKey, AppInstallUtils.getTodayDate());
        // commit writes synchronously, so the date is stored before the click handler continues.
        editor.commit();
    }

    private boolean alreadyCheckedToday() {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String lastCheckDay = prefs.getString(checkDayKey, "");
        // Exact string equality against getTodayDate; a date saved on any other day does not
        // match, so the check runs again.
        return lastCheckDay.equals(AppInstallUtils.getTodayDate());
    }
}
