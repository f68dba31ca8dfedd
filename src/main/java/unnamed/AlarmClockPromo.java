/*
 * Decides whether to launch a separately installed alarm clock app or to show a dialog that
 * promotes installing it, and builds that dialog. Each static entry point creates a new instance
 * holding the context, an analytics source label and an optional dismiss action. canShowPromo and
 * showDialog share a counter in the PrefsForWidget preferences that allows at most five showings.
 * Each launch, each showing and each tap on the dialog's install or close control is reported
 * through AnalyticsTracker under the source label.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;

public class AlarmClockPromo {

    private Runnable dismissAction;
    private String source;
    private Context context;

    /**
     * Shows the dialog only when the app is missing and the cap still allows it, and otherwise
     * does nothing. No dismiss action is passed, so closing the dialog runs nothing extra.
     */
    public static void showPromo(Context context, String source) {
        AlarmClockPromo connector = new AlarmClockPromo(context, source, null);
        if (!connector.isInstalled() && connector.canShowPromo()) {
            connector.showDialog();
        }
    }

    /**
     * Has three outcomes: launch the app if it is installed, otherwise show the dialog if allowed,
     * otherwise run dismissAction at once. The last branch calls dismissAction with no null check,
     * so callers must pass one. Once the dialog is shown, dismissAction runs only from the close
     * button, not from install.
     */
    public static void showPromoWithFallback(Context context, String source, Runnable dismissAction) {
        AlarmClockPromo connector = new AlarmClockPromo(context, source, dismissAction);
        if (connector.isInstalled()) {
            connector.openAlarmClock();
        } else if (connector.canShowPromo()) {
            connector.showDialog();
        } else {
            dismissAction.run();
        }
    }

    public AlarmClockPromo(Context context, String source, Runnable dismissAction) {
        this.context = context;
        this.source = source;
        this.dismissAction = dismissAction;
    }

    private boolean isInstalled() {
        return AppInstallUtils.isAppInstalled(context, "com.limitlessapps.alarmclock");
    }

    private void openAlarmClock() {
        AnalyticsTracker.trackEvent(source, "OpenAlarmClock", null);
        Intent appIntent = new Intent();
        // Names an explicit activity in the other package. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context may be something other than an activity.
        appIntent.setClassName("com.limitlessapps.alarmclock", "com.limitlessapps.alarmclock.MainActivity");
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appIntent);
    }

    private boolean canShowPromo() {
        // the promo is only offered from an activity, and at most a few times
        if (!(context instanceof Activity)) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrefsForWidget", Context.MODE_PRIVATE);
        // The counter starts at 0 and showDialog raises it before each showing. Values 0 to 4
        // pass, so the dialog can appear five times in total.
        int presentCount = sharedPreferences.getInt("prefs_alarmclock_connector_presenting", 0);
        return presentCount < 5;
    }

    private Dialog dialog;

    private void showDialog() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrefsForWidget", Context.MODE_PRIVATE);
        int presentCount = sharedPreferences.getInt("prefs_alarmclock_connector_presenting", 0);

        // The count is raised before the dialog is built, so a showing counts even if the check
        // below skips creating a new dialog. commit writes synchronously, so the next canShowPromo
        // reads the new value.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("prefs_alarmclock_connector_presenting", presentCount + 1);
        editor.commit();

        AnalyticsTracker.trackEvent(source, "AlarmClockDialog", "Show");

        // The dialog field belongs to one instance, and the static entry points always make a new
        // instance. The check therefore matters only when showDialog runs twice on the same
        // object.
        if (dialog == null || !dialog.isShowing()) {

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A transparent window background lets the layout draw its own background in place of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.promo_dialog_layout);
            // Back and outside touches cannot close the dialog, so the two click handlers bound
            // below are the only ways out.
            dialog.setCancelable(false);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // Starts from the window's current attributes, so only the width and height set below
            // change.
            lp.copyFrom(window.getAttributes());

            boolean isTablet = OrientationUtils.isTablet(context);

            // Tablets get a fixed 400 dp width, converted by AppInstallUtils.dpToPx. Other devices
            // span the full width.
            if (isTablet) {
                lp.width = AppInstallUtils.dpToPx(context, 400);
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // Runs after setContentView, because findViewById on the dialog needs the inflated
            // layout.
            bindDialogViews();

            dialog.show();
        }
    }

    private void bindDialogViews() {
        TextView txtTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        TextView txtAction = (TextView) dialog.findViewById(R.id.tv_dialog_action_button);

        txtTitle.setText(context.getString(R.string.alarms_promo_title));

        // The message resource is parsed as HTML, so markup in it shows as styled text.
        txtMessage.setText(Html.fromHtml(context.getString(R.string.install_alarmclock_msg)));

        txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(source, "AlarmClockDialog", "Install");
                // Opens the store listing with a tracking string taken from resources. This path
                // never runs dismissAction.
                AppInstallUtils.openStoreListing(context, "com.limitlessapps.alarmclock", context.getString(R.string.alarmclock_source_tracking));
                // Any exception from dismiss is swallowed, so the click handler cannot crash.
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                }
            }
        });

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close_dialog);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(source, "AlarmClockDialog", "NoThanks");
                // The null check is needed because showPromo passes no dismiss action.
                if (dismissAction != null) dismissAction.run();
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                }
            }
        });
    }

}
