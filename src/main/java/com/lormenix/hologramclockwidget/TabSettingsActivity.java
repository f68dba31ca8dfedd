/*
 * Shows the settings screen for one clock widget over a preview of the current wallpaper, hosts a
 * SettingsFragment, and decides what leaving the screen does. A back press may first show a swipe
 * tutorial. After that, in standalone mode it may post a rate notification and then either shows a
 * rate dialog or finishes; otherwise it asks whether to save changes. Saving pushes the collected
 * options to the edited widget and then notifies all widgets. The SharedPreferences field is only
 * assigned in onBackPressed, and the save dialog that reads it is opened only from there.
 * Subclasses change the flow by overriding the boolean hooks.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalriria.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.Date;

import unnamed.BusHolder;
import unnamed.ConfigToggle;
import unnamed.ConfigModel;
import unnamed.WidgetRef;
import unnamed.WidgetRefList;
import unnamed.AnalyticsTracker;
import unnamed.UpdateChecker;
import unnamed.FontFiles;
import unnamed.UpdateOption;

public class TabSettingsActivity extends WidgetPreviewActivity implements FontFiles {
    int tabIndex;
    public boolean dialogShowing;
    /**
     * Starts false and is then read from the launching intent, where a missing "ShowBackButton"
     * extra counts as true, so a launch without the extra still gets the back arrow.
     */
    private boolean showBackButton;
    private ConfigModel promoConfig;
    private SettingsFragment settingsFragment;
    /**
     * Null until the first onBackPressed call; both dialog listeners read it, which works because
     * the dialog is only opened later in that same method.
     */
    private SharedPreferences prefs;
    /**
     * Counts tutorial showings in the current back sequence: the first back press shows the
     * tutorial and sets it to 1, the next one resets it to 0 and goes on to leave.
     */
    private int swipeTutorialCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showBackButton = false;
        if (getIntent() != null) {
            showBackButton = getIntent().getBooleanExtra("ShowBackButton", true);
        }
        // Set here; nothing else in this class reads it.
        tabIndex = 1;
        // Reset here and in onResume; nothing in this class sets it to true.
        dialogShowing = false;
        ActionBar supportActionBar = getSupportActionBar();
        if (isHomeAsUpAlways() || showBackButton) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            // SRC_ATOP keeps the arrow's shape and alpha but paints its pixels in the title text
            // color.
            drawable.setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        } else {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Title and custom view are hidden so the action bar shows only the themed background and
        // the optional back arrow.
        supportActionBar.setDisplayShowCustomEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_bg_gol1x1));
        initPreview();
        updateWallpaperPreview();
        // Without a widget to configure there is nothing to show
        if (!isWidgetRequired() || getSettings() != null) {
            settingsFragment = new SettingsFragment();
            // replace, so a fragment restored after re-creation does not stay beside the new one
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_frag_container, settingsFragment).commit();
            return;
        }
        // Reached only when a widget is required and getSettings() returned null.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Tapping the up arrow goes through onBackPressed, so it follows the same tutorial, rate
        // and save flow as the hardware back key.
        if ((isHomeAsUpAlways() || showBackButton) && item.getItemId() == android.R.id.home) {
            onBackPressed();
            // android.R.id.home is only treated as back when the up arrow was enabled
            // in onCreate; otherwise the item is left unhandled so the superclass sees false.
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(getClass());
        // Each resume starts with no dialog showing; the wallpaper is read again because it may
        // have changed while the app was away.
        dialogShowing = false;
        updateWallpaperPreview();
        // The update check starts on every resume and is stopped in onPause, so it runs only while
        // the screen is in the foreground.
        if (isUpdateCheckEnabled()) {
            UpdateChecker.getInstance().check(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In standalone mode, pausing saves the settings every time, including when the user just
        // switches apps; saveAndClose then calls onSettingsSaved instead of finishing.
        if (isStandalone()) {
            saveAndClose();
        }
        if (isUpdateCheckEnabled()) {
            UpdateChecker.getInstance().stop();
        }
    }

    private void updateWallpaperPreview() {
        Drawable fastDrawable = WallpaperManager.getInstance(this).getFastDrawable();
        ((ImageView) findViewById(R.id.wall_prev)).setImageDrawable(fastDrawable);
    }

    /**
     * Expects a key and a value as two Strings. For example ("SetTapAction", "ShowAlarms") is not
     * counted by adsManager, while ("SetTapAction", "OpenApp") is.
     */
    public void trackEvent(Object... args) {
        if (args.length == 2) {
            String key = (String) args[0];
            String value = (String) args[1];
            // Opening the alarms does not count toward the interstitial ad
            if (!key.equals("SetAlarms") && (!key.equals("SetTapAction") || !value.equals("ShowAlarms"))) {
                adsManager.notifyAction();
            }
        }
        AnalyticsTracker.trackEvent(getScreenName(), (String) args[0], (String) args[1]);
    }

    public String getScreenName() {
        // Compares class names, so "DefaultSettingsAct" is returned only when the runtime class is
        // exactly DefaultSettingsActivity.
        return getClass().toString().equalsIgnoreCase(DefaultSettingsActivity.class.toString()) ? "DefaultSettingsAct" : "SettingsAct";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /**
     * When this returns false, onCreate keeps the screen open even if getSettings() is null.
     */
    protected boolean isWidgetRequired() {
        return true;
    }

    protected boolean isHomeAsUpAlways() {
        return false;
    }

    public boolean isTutorialAllowed() {
        return true;
    }

    public boolean isPreviewEnabled() {
        return true;
    }

    public boolean isCustomizable() {
        return false;
    }

    public void showToast(String title, String message) {
        // The title argument is ignored; only the message is shown.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showSaveChangesDialog() {
        // If the activity is not resumed, no dialog appears and the back press has no effect.
        if (this.resumed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.save_changes_title));
            builder.setMessage(getResources().getString(R.string.save_changes_message)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both buttons set ShowSwipeForOptions back to true so the tutorial can show
                    // again on a later visit. Yes then saves and closes, while No finishes without
                    // saving.
                    SharedPreferences.Editor edit = TabSettingsActivity.this.prefs.edit();
                    edit.putBoolean("ShowSwipeForOptions", true);
                    // commit writes synchronously, so the flag is stored before the activity
                    // closes.
                    edit.commit();
                    AnalyticsTracker.trackEvent(TabSettingsActivity.this.getScreenName(), "SaveChangesDialog", "Yes");
                    dialogInterface.cancel();
                    TabSettingsActivity.this.saveAndClose();
                }
            }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences.Editor edit = TabSettingsActivity.this.prefs.edit();
                    edit.putBoolean("ShowSwipeForOptions", true);
                    edit.commit();
                    AnalyticsTracker.trackEvent(TabSettingsActivity.this.getScreenName(), "SaveChangesDialog", "No");
                    dialogInterface.cancel();
                    TabSettingsActivity.this.finish();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        this.prefs = getSharedPreferences("PrefsForWidget", MODE_PRIVATE);
        // The first back press may show the swipe tutorial instead of leaving
        if (isTutorialAllowed() && this.prefs.getBoolean("ShowSwipeForOptions", true) && this.prefs.getInt("SwipeForOptionsCount", 0) < 3 && this.swipeTutorialCount < 1) {
            if (this.settingsFragment != null) {
                // The counter is still incremented when the fragment is null, so the next back
                // press leaves.
                this.settingsFragment.setSwipeTutorialVisible(true);
                AnalyticsTracker.trackEvent(getScreenName(), "ShowSwipeTutorial", "Show");
            }
            this.swipeTutorialCount++;
            return;
        }
        this.swipeTutorialCount = 0;
        if (isStandalone()) {
            if (this.prefs.getBoolean("ShowAgain", true)) {
                showRateNotification();
            }
            // A true result means the rate dialog took over, and the activity stays open with the
            // ShowSwipeForOptions flag untouched.
            if (!showRateDialogIfNeeded()) {
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putBoolean("ShowSwipeForOptions", true);
                edit.commit();
                finish();
                return;
            }
            return;
        }
        // Non-standalone screens always ask before leaving, as long as the activity is resumed.
        showSaveChangesDialog();
    }

    private void showRateNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.notification_message));
        builder.setAutoCancel(true);
        builder.setColor(getResources().getColor(R.color.theme_dominant_color));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // With FLAG_UPDATE_CURRENT a pending intent that already exists is reused with new extras.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashRateActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        String timestamp = String.valueOf(new Date().getTime());
        Integer.valueOf(timestamp.substring(timestamp.length() - 5)).intValue();
        // A fixed id of 0 makes each new rate notification replace the previous one instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }

    protected void saveAndClose() {
        // Saves and redraws only the widget being edited, then tells the service whether any widget
        // still needs the second-hand ticker.
        persistSettings(shouldSaveAll());
        // Non-standalone screens close after saving, while standalone ones stay open and report
        // through onSettingsSaved.
        if (!isStandalone()) {
            finish();
        } else {
            onSettingsSaved();
        }
    }

    private void persistSettings(boolean saveAll) {
        // The flag from shouldSaveAll decides which options collectOptions gathers.
        ArrayList<UpdateOption> options = collectOptions(saveAll);
        // getSettings() must not be null here; onCreate only finishes early when
        // isWidgetRequired() is true.
        SWApplication.updateWidgets(WidgetRefList.fromRef(new WidgetRef(getSettings().getWidgetId(), getSettings().getWidgetType())), options);
        // Runs after the single-widget update and passes every stored widget.
        SWApplication.notifyWidgetChanged(WidgetRefList.loadAllWidgets(this));
    }

    private int getNotificationIcon() {
        return R.drawable.clock_icon_small;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    public ConfigModel getPromoConfig() {
        return this.promoConfig;
    }

    @Override
    protected void onPromoShown(ConfigModel configModel) {
        super.onPromoShown(configModel);
        // promoConfig is kept only while a promotion is active; every other load, and clearing,
        // sets it to null, so callers of getPromoConfig() must handle null.
        if (configModel.getPromotion().isReady()) {
            BusHolder.getBus().post(new ConfigToggle(true, configModel));
            this.promoConfig = configModel;
            return;
        }
        BusHolder.getBus().post(new ConfigToggle(false, configModel));
        this.promoConfig = null;
    }

    @Override
    protected void onPromoHidden() {
        super.onPromoHidden();
        // Clearing posts false with no config, so subscribers must handle a null model.
        BusHolder.getBus().post(new ConfigToggle(false, null));
        this.promoConfig = null;
    }

    protected boolean isStandalone() {
        // Decides the saving path: saving on pause, the rate prompts on back, and staying open
        // after saving.
        return true;
    }

    protected boolean isUpdateCheckEnabled() {
        return true;
    }
}
