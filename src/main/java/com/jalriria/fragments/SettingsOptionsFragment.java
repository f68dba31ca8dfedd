/*
 * Builds the options tab of a settings screen: it inflates a layout, fills each row's summary from
 * the hosting activity, then wires click handlers. The handlers pick or reset the widget's tap
 * action, toggle save-as-defaults, and open the system date settings, a wallpaper screen, the
 * alarms screen or a store listing. The fragment keeps the host cast to TabSettingsActivity and
 * sends state reads, state writes and analytics events through it. bindViews must run before
 * setupListeners, because the listeners and visibility changes use the fields it assigns. Whether
 * the save-defaults, tap-action and reset rows show is decided by the host, and a
 * DefaultSettingsActivity host is asked first.
 */
package com.jalriria.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.DefaultSettingsActivity;
import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.lormenix.hologramclockwidget.WallpaperActivity;
import com.jalriria.customviews.CustomPromoView;
import com.jalriria.customviews.CustomRadioButtonList;
import com.jalriria.customviews.CustomViewCheckBox;
import com.jalriria.customviews.CustomViewSummaryAndDialog;
import com.jalriria.customviews.CustomViewSummaryAndDialogWithIcon;
import com.romainpiel.shimmer.Shimmer;

import unnamed.AppInstallUtils;
import unnamed.AlarmClockPromo;
import unnamed.ResultCallback;
import unnamed.OrientationUtils;

public class SettingsOptionsFragment extends BaseFragment {

    /**
     * Assigned in bindViews by casting getActivity(); every listener below reads it, so it must be
     * set before any row can be clicked.
     */
    private TabSettingsActivity activity;

    private CustomViewCheckBox saveDefaultsCheckBox;
    private CustomViewSummaryAndDialog tapActionItem, resetTapActionItem, dateTimeItem;
    private CustomPromoView wallpaperItem;
    private CustomViewSummaryAndDialog alarmsItem;
    private CustomViewSummaryAndDialogWithIcon alarmPromoItem;

    /**
     * No arguments bundle is set, so every value shown is read again from the host each time the
     * view is created.
     */
    public static SettingsOptionsFragment newInstance() {
        return new SettingsOptionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_options_fragment, container, false);
        bindViews(rootView);
        setupListeners();
        return rootView;
    }

    private void bindViews(View rootView) {
        // The cast throws ClassCastException if the host is not a TabSettingsActivity, which stops
        // the view from being built.
        activity = (TabSettingsActivity) getActivity();

        dateTimeItem = (CustomViewSummaryAndDialog) rootView.findViewById(R.id.cvsd_set_date_and_time);
        dateTimeItem.setSummaryText(getResources().getString(R.string.set_date_and_time_summary));

        wallpaperItem = (CustomPromoView) rootView.findViewById(R.id.cvsd_set_wallpaper);
        wallpaperItem.setSummaryText(getResources().getString(R.string.summary_for_set_wallpaper));
        wallpaperItem.setImage(activity.getResources().getDrawable(R.drawable.see_wallp));

        tapActionItem = (CustomViewSummaryAndDialog) rootView.findViewById(R.id.cvsd_set_tap_action);
        // The summary shows the display name of the tap action code currently stored by the host,
        // so it stays in step after the dialog below changes it.
        tapActionItem.setSummaryText(activity.getTapActionName(activity.getTapAction()));

        resetTapActionItem = (CustomViewSummaryAndDialog) rootView.findViewById(R.id.cvsd_reset_tap_action);
        resetTapActionItem.setSummaryText(getResources().getString(R.string.summary_reset_tap_action));

        saveDefaultsCheckBox = (CustomViewCheckBox) rootView.findViewById(R.id.check_default_save);
        // The stored state is restored only if the row is visible as inflated; setupListeners may
        // hide the row afterwards, and then this value is never shown.
        if (saveDefaultsCheckBox.getVisibility() == View.VISIBLE) {
            saveDefaultsCheckBox.checkBox.setChecked(activity.isSaveAsDefaults());
        }

        alarmsItem = (CustomViewSummaryAndDialog) rootView.findViewById(R.id.cvsd_set_alarms);
        alarmsItem.setSummaryText(activity.getResources().getString(R.string.settings_set_alarms_summary));

        alarmPromoItem = (CustomViewSummaryAndDialogWithIcon) rootView.findViewById(R.id.cvsd_alarm_promo);
        alarmPromoItem.setSummaryText(getResources().getString(R.string.install_alarmclock_promo_msg));
        // Hidden when the alarm clock package is installed and shown otherwise, so the promo row
        // only offers a download for an app that is missing.
        alarmPromoItem.setVisibility(AppInstallUtils.isAppInstalled(activity, "com.limitlessapps.alarmclock") ? View.GONE : View.VISIBLE);
    }

    /**
     * This and the next two helpers follow one pattern: a DefaultSettingsActivity host answers
     * first, and otherwise the cached TabSettingsActivity decides.
     */
    private boolean isSaveDefaultsEnabled() {
        if (getActivity() instanceof DefaultSettingsActivity) {
            return ((DefaultSettingsActivity) getActivity()).isSaveDefaultsOptionEnabled();
        }
        return activity.isSaveDefaultsOptionEnabled();
    }

    private boolean isTapActionEnabled() {
        if (getActivity() instanceof DefaultSettingsActivity) {
            return ((DefaultSettingsActivity) getActivity()).isTapActionOptionEnabled();
        }
        return activity.isTapActionOptionEnabled();
    }

    private boolean isResetTapActionEnabled() {
        if (getActivity() instanceof DefaultSettingsActivity) {
            return ((DefaultSettingsActivity) getActivity()).isResetTapActionOptionEnabled();
        }
        return activity.isResetTapActionOptionEnabled();
    }

    private void setupListeners() {
        // When the option is disabled, the row is hidden and gets no click listener at all.
        if (isSaveDefaultsEnabled()) {
            saveDefaultsCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click toggles the inner checkbox manually, then stores the new state;
                    // the tracked value is read after the toggle, so it matches what was
                    // stored.
                    final CustomViewCheckBox tempCheck = ((CustomViewCheckBox) v);
                    tempCheck.checkBox.setChecked(!tempCheck.isChecked());
                    activity.setSaveAsDefaults(tempCheck.isChecked());
                    // saveDefaultsCheckBox is the same view as tempCheck here, because this
                    // listener is attached only to it, so the tracked label matches the stored
                    // value.
                    activity.trackEvent("SaveAsDefaults", saveDefaultsCheckBox.isChecked() ? "true" : "false");
                }
            });
        } else {
            saveDefaultsCheckBox.setVisibility(View.GONE);
        }

        if (isTapActionEnabled()) {
            tapActionItem.setVisibility(View.VISIBLE);
        } else {
            tapActionItem.setVisibility(View.GONE);
        }

        if (isResetTapActionEnabled()) {
            resetTapActionItem.setVisibility(View.VISIBLE);
        } else {
            resetTapActionItem.setVisibility(View.GONE);
        }

        // Attached whatever the row's visibility; a row set to GONE receives no clicks, so the
        // handler is inert while hidden.
        resetTapActionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetTapAction reports through the callback, and both branches clear
                // ShowAgainWarning, so the warning flag is reset whether the reset succeeds or
                // fails.
                activity.resetTapAction(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        activity.trackEvent("ResetTapAction", "Success");
                        activity.showToast(getResources().getString(R.string.success), getResources().getString(R.string.message_reset_tap_action_success_dialog));

                        //update preferences
                        SharedPreferences.Editor editor = activity.getSharedPreferences(
                                "PrefsForWidget", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ShowAgainWarning", false);
                        // commit writes synchronously on the calling thread and returns whether
                        // the write succeeded; that result is not checked.
                        editor.commit();

                    }

                    @Override
                    public void onFailure() {
                        activity.trackEvent("ResetTapAction", "Error");
                        activity.showToast(getResources().getString(R.string.error), getResources().getString(R.string.message_reset_tap_action_error_dialog));
                        //update preferences
                        SharedPreferences.Editor editor = activity.getSharedPreferences(
                                "PrefsForWidget", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ShowAgainWarning", false);
                        editor.commit();
                    }
                });
            }
        });

        tapActionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so nothing from an earlier picker carries
                // over.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                // copyFrom keeps the dialog window's existing attributes, and only width and
                // height are then overridden.
                lp.copyFrom(window.getAttributes());
                // Tablets get a fixed 400dp width converted to pixels; other devices fill the
                // screen width. Height always wraps the content.
                if (OrientationUtils.isTablet(getActivity()))
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                else
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                TextView titluDialog = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titluDialog.setText(getResources().getString(R.string.tap_action_title));

                final CustomRadioButtonList list = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
                // The list is seeded with the stored tap action code.
                list.setActionItems(activity.getTapAction());

                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from dismiss is swallowed, so the cancel event below is
                        // still tracked.
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                        }

                        activity.trackEvent("SetTapAction", "Cancel");
                    }
                });

                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected radio item's id is the tap action code.
                        activity.setTapAction(list.getSelectedRadioButton().id);
                        // The summary is re-read from the host after the write, not taken from the
                        // radio item, so it shows what was actually stored.
                        tapActionItem.setSummaryText(activity.getTapActionName(activity.getTapAction()));

                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                        }

                        // The analytics label is derived by comparing the new summary, ignoring
                        // case, with the localized action names; any name that matches none of
                        // them falls back to ShowSettings. For example, a summary equal to the
                        // action_alarms string gives ShowAlarms and also shows the alarm clock
                        // promo.
                        String selectedTapAction = "ShowSettings";
                        if (tapActionItem.getSummary().equalsIgnoreCase(activity.getResources().getString(R.string.action_none))) {
                            selectedTapAction = "None";
                        } else if (tapActionItem.getSummary().equalsIgnoreCase(activity.getResources().getString(R.string.action_purenone))) {
                            selectedTapAction = "PureNone";
                        } else if (tapActionItem.getSummary().equalsIgnoreCase(activity.getResources().getString(R.string.action_wallpapers))) {
                            selectedTapAction = "ShowWallpapers";
                        } else if (tapActionItem.getSummary().equalsIgnoreCase(activity.getResources().getString(R.string.action_alarms))) {
                            selectedTapAction = "ShowAlarms";
                            AlarmClockPromo.showPromo(activity, "SettingsAct");
                        }

                        activity.trackEvent("SetTapAction", selectedTapAction);
                        // The warning toast is shown after every OK, whatever action was chosen,
                        // and the app name is passed as the format argument of the message string.
                        activity.showToast(getResources().getString(R.string.warning), String.format(getResources().getString(R.string.message_reset_tap_action_warning_dialog), getResources().getString(R.string.app_name)));
                    }
                });
                dialog.show();
            }
        });

        dateTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.trackEvent("SetDateAndTime", "Ok");
                // Opens the system date and time settings. The request code 0 only matters if a
                // result is handled elsewhere.
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivityForResult(settingsIntent, 0);
            }
        });

        wallpaperItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.trackEvent("ClickButton", "WallpapersButton");
                Intent wallpaperIntent = new Intent(getActivity(), WallpaperActivity.class);
                // The wallpaper screen is launched with ShowBackButton set to true and
                // ShowSettingsButton set to false.
                wallpaperIntent.putExtra("ShowBackButton", true);
                wallpaperIntent.putExtra("ShowSettingsButton", false);
                startActivity(wallpaperIntent);

                final Shimmer shimmerAnimation = wallpaperItem.getShimmerAnimation();
                final Shimmer shimmerSummaryAnimation = wallpaperItem.getShimmerSummaryAnimation();

                // Either shimmer may be null, so each is checked before cancel; cancelling stops
                // the row's highlight once the user has opened the wallpapers.
                if (shimmerAnimation != null)
                    shimmerAnimation.cancel();
                if (shimmerSummaryAnimation != null)
                    shimmerSummaryAnimation.cancel();
            }
        });

        alarmsItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Runnable holds the path that opens the system alarm screen; AlarmClockPromo
                // decides whether it runs instead of the promo.
                AlarmClockPromo.showPromoWithFallback(activity, "SettingsAct", new Runnable() {

                    @Override
                    public void run() {
                        activity.trackEvent("SetAlarms", "Ok");

                        Intent alarm;
                        // ACTION_SHOW_ALARMS exists only from API 19 (KitKat), so older devices
                        // fall back to ACTION_SET_ALARM.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                            alarm = new Intent(AlarmClock.ACTION_SET_ALARM);
                        else
                            alarm = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                        // FLAG_ACTIVITY_NEW_TASK starts the alarm app in its own task, not on top
                        // of this settings screen.
                        alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alarm);
                    }
                });
            }
        });

        alarmPromoItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.trackEvent("ClickButton", "DownloadAlarm");
                // Opens the store page for the alarm clock package and passes the tracking string
                // from resources as the source.
                AppInstallUtils.openStoreListing(activity, "com.limitlessapps.alarmclock", activity.getString(R.string.alarmclock_source_tracking));
            }
        });

    }


}
