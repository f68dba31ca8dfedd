/*
 * Builds the clock settings page of a tabbed settings screen. It inflates the layout, fills each
 * row's summary from the host TabSettingsActivity, and wires click handlers that either flip check
 * boxes or open dialogs. Every setting is read from and written back through the host activity,
 * which is kept in tabActivity, and each user action is reported through its trackEvent method.
 * onCreateView must run initViews before setupListeners, because the listeners use the views and
 * the activity reference that initViews assigns. The name dialog and the name color dialog share
 * the activity's dialogShowing flag, so only one of them can be open at a time; the other dialogs
 * have no such guard.
 */
package com.jalriria.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;
import com.lormenix.hologramclockwidget.SharingActivity;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.lormenix.hologramclockwidget.WallpaperActivity;
import com.flask.pickacolor.ColorPickerView;
import com.jalriria.customviews.CustomPromoView;
import com.jalriria.customviews.CustomRadioButtonList;
import com.jalriria.customviews.CustomViewCheckBox;
import com.jalriria.customviews.CustomViewSummaryAndDialog;
import com.jalriria.customviews.CustomViewSummaryAndDialogWithIcon;
import com.romainpiel.shimmer.Shimmer;

import unnamed.AppInstallUtils;
import unnamed.OrientationUtils;
import unnamed.WidgetHelper;
import unnamed.WatchRepository;

/**
 * Each row view is cached in a field so that the click handlers can refresh its summary or its
 * enabled state after a dialog closes.
 */
public class ClockOptionsFragment extends BaseConfigOptionsFragment {
    /**
     * Promo row that opens the wallpaper screen; its shimmer animations are cancelled once it has
     * been clicked.
     */
    private CustomPromoView wallpaperPromoView;
    private CustomViewCheckBox secondHandCheckBox;
    private CustomViewSummaryAndDialog colorsView;
    /**
     * While this box is checked the colors row is disabled, so a scheme can't be picked by hand at
     * the same time.
     */
    private CustomViewCheckBox autoColorsCheckBox;
    private CustomViewSummaryAndDialog alphaLabelView;
    private CustomViewSummaryAndDialogWithIcon shareView;
    private CustomViewSummaryAndDialog nameView;
    private CustomViewSummaryAndDialog nameColorView;
    private CustomViewSummaryAndDialog fontView;
    private CustomViewSummaryAndDialog bgAlphaView;
    /**
     * Governs the enabled state of the five name rows (name, name color, font, caps and name
     * alpha), and mirrors the activity's clock enabled setting.
     */
    private CustomViewCheckBox clockCheckBox;
    private CustomViewSummaryAndDialog capsLabelView;
    /**
     * Host activity, assigned only in initViews; every read and write of a setting on this page
     * goes through it.
     */
    private TabSettingsActivity tabActivity;

    /**
     * Creates the fragment without an arguments bundle; all of its state comes from the host
     * activity once the view is built.
     */
    public static ClockOptionsFragment newInstance() {
        ClockOptionsFragment fragment = new ClockOptionsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.clock_options_fragment, container, false);
        // initViews must come first, since it sets tabActivity and every row field that
        // setupListeners then dereferences.
        initViews(view);
        setupListeners();
        return view;
    }

    /**
     * Relies on tabActivity, which stays null until onCreateView has run initViews.
     */
    @Override
    public void logEvent(String category, String subcategory) {
        // With a third argument the event does not count toward the interstitial ad.
        tabActivity.trackEvent(category, subcategory, false);
    }

    private void initViews(View view) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity, and
        // every handler below depends on this reference.
        tabActivity = (TabSettingsActivity) getActivity();

        wallpaperPromoView = (CustomPromoView) view.findViewById(R.id.cvsd_set_wallpaper);
        wallpaperPromoView.setSummaryText(getResources().getString(R.string.summary_for_set_wallpaper));
        wallpaperPromoView.setImage(tabActivity.getResources().getDrawable(R.drawable.see_wallp));

        capsLabelView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_label_caps);
        // Each summary is seeded from the value stored in the activity.
        capsLabelView.setSummaryText(tabActivity.getCapsText());
        nameView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_label);
        nameView.setSummaryText(tabActivity.getName());
        alphaLabelView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_label_alpha);
        // Alpha values are shown as a number followed by a percent sign, so a stored name alpha of
        // 80 reads "80%".
        alphaLabelView.setSummaryText(tabActivity.getNameAlpha() + "%");
        nameColorView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_label_color);
        nameColorView.setSummaryText(getResources().getString(R.string.name_color_summary));
        fontView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_label_font);
        // The typeface is set before the formatted text, and the font dialog's OK handler repeats
        // both calls in this same order.
        fontView.setSummaryTypeface(tabActivity.getFontName());
        // The summary is drawn in the chosen font, with text built from the clock name and the
        // font name.
        fontView.setFormattedSummary(tabActivity.getName(), tabActivity.getFontName());
        clockCheckBox = (CustomViewCheckBox) view.findViewById(R.id.check_clock);
        clockCheckBox.checkBox.setChecked(tabActivity.isClockEnabled());
        // The five name rows follow the check box: when the clock name is off they stay visible
        // but disabled. The clockCheckBox click handler applies the same rule, so both places must
        // change together.
        if (clockCheckBox.checkBox.isChecked()) {
            nameView.setEnabled(true);
            nameColorView.setEnabled(true);
            fontView.setEnabled(true);
            capsLabelView.setEnabled(true);
            alphaLabelView.setEnabled(true);
        } else {
            nameView.setEnabled(false);
            nameColorView.setEnabled(false);
            fontView.setEnabled(false);
            capsLabelView.setEnabled(false);
            alphaLabelView.setEnabled(false);
        }
        secondHandCheckBox = (CustomViewCheckBox) view.findViewById(R.id.check_second_hand);
        secondHandCheckBox.checkBox.setChecked(tabActivity.isSecondHandEnabled());
        colorsView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_colors);
        colorsView.setSummaryText(tabActivity.getColorScheme().getName());
        autoColorsCheckBox = (CustomViewCheckBox) view.findViewById(R.id.check_auto_colors);
        autoColorsCheckBox.checkBox.setChecked(tabActivity.isAutoColors());
        // Manual color choice and auto colors exclude each other, so the colors row is enabled
        // only while auto colors is off.
        if (autoColorsCheckBox.checkBox.isChecked()) {
            colorsView.setEnabled(false);
        } else {
            colorsView.setEnabled(true);
        }
        bgAlphaView = (CustomViewSummaryAndDialog) view.findViewById(R.id.cvsd_bg_alpha);
        bgAlphaView.setSummaryText(tabActivity.getBgAlpha() + "%");
        promoView = (CustomPromoView) view.findViewById(R.id.cvsd_featured_clock);
        // The promo is bound only when the config, its promotion and the promotion's ready flag
        // are all present. The && chain stops at the first null, so no getter is ever called on a
        // null value; in every other case the promo is hidden.
        if (tabActivity.getPromoConfig() != null && tabActivity.getPromoConfig().getPromotion() != null && tabActivity.getPromoConfig().getPromotion().isReady()) {
            bindPromo(tabActivity.getPromoConfig());
        } else {
            hidePromo();
        }
        shareView = (CustomViewSummaryAndDialogWithIcon) view.findViewById(R.id.cvsd_share_widget_image);
        shareView.setSummaryText(getResources().getString(R.string.share_image_summary));
    }

    private void setupListeners() {
        // Logs the click, then opens the sharing screen; no setting on this page changes.
        shareView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tabActivity.trackEvent("ClickButton", "ShareButton");
                Intent intent = new Intent(SWApplication.appContext, SharingActivity.class);
                startActivity(intent);
            }
        });

        wallpaperPromoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tabActivity.trackEvent("ClickButton", "WallpapersButton");
                // Unlike the share intent, this one is built from the host activity and carries
                // two boolean flags for the wallpaper screen.
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                intent.putExtra("ShowBackButton", true);
                intent.putExtra("ShowSettingsButton", false);
                startActivity(intent);

                // Either shimmer animation may be null, so each one is stopped only when present.
                // They stop after the wallpaper screen has been launched.
                Shimmer shimmer = wallpaperPromoView.getShimmerAnimation();
                Shimmer shimmerDescription = wallpaperPromoView.getShimmerSummaryAnimation();
                if (shimmer != null) {
                    shimmer.cancel();
                }
                if (shimmerDescription != null) {
                    shimmerDescription.cancel();
                }
            }
        });

        clockCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks arrive on the whole row, and the handler flips the inner check box itself
                // before reading the state back.
                CustomViewCheckBox view = (CustomViewCheckBox) v;
                view.checkBox.setChecked(!view.isChecked());
                // Example: with the box unchecked, a click checks it, enables all five name rows,
                // stores true in the activity and logs "true".
                nameView.setEnabled(view.isChecked());
                nameColorView.setEnabled(view.isChecked());
                fontView.setEnabled(view.isChecked());
                capsLabelView.setEnabled(view.isChecked());
                alphaLabelView.setEnabled(view.isChecked());
                tabActivity.setClockEnabled(view.isChecked());
                tabActivity.trackEvent("CheckClockName", (clockCheckBox.isChecked() ? "true" : "false"));
            }
        });
        secondHandCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same toggle pattern as the clock row, except that no other row on this page
                // depends on its state.
                CustomViewCheckBox view = (CustomViewCheckBox) v;
                view.checkBox.setChecked(!view.isChecked());
                tabActivity.setSecondHandEnabled(view.isChecked());
                tabActivity.trackEvent("CheckSecondHand", (secondHandCheckBox.isChecked() ? "true" : "false"));
            }
        });
        fontView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every dialog below is built the same way: a title-less Dialog on the host
                // activity, a layout chosen for the kind of input, and a window resized before
                // show.
                final Dialog dialog = new Dialog(tabActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                // copyFrom starts from the window's current attributes, so only the width and
                // height are overridden.
                lp.copyFrom(window.getAttributes());
                // Tablets get a fixed width of 400 dp converted to pixels, while phones stretch
                // the dialog to the full screen width; the height wraps its content.
                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titlu.setText(getResources().getString(R.string.name_font_title));

                final CustomRadioButtonList customRadioButtonList = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
                // The list is seeded with the clock name and with the index that the activity
                // reports for the current font name.
                customRadioButtonList.setPatternItems(tabActivity.getName(), tabActivity.getFontIndex(tabActivity.getFontName()));
                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Any exception from dismiss is swallowed, so the cancel event is still
                        // logged; the stored font is left unchanged.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SelectClockNameFont", "Cancel");
                    }
                });
                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The selected row's text is stored as the font name. The summary's
                        // typeface and formatted text are then redrawn from the stored value, so
                        // the preview shows what was actually saved.
                        tabActivity.setFontName(customRadioButtonList.getSelectedRadioButton().text);
                        fontView.setSummaryTypeface(tabActivity.getFontName());
                        fontView.setFormattedSummary(tabActivity.getName(), tabActivity.getFontName());
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        // The event label is the font name as read back from the activity.
                        tabActivity.trackEvent("SelectClockNameFont", tabActivity.getFontName());
                    }
                });
                dialog.show();
            }
        });

        capsLabelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(tabActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titlu.setText(getResources().getString(R.string.name_caps_title));

                final CustomRadioButtonList customRadioButtonList = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
                // The list is seeded with the current case mode read from the activity.
                customRadioButtonList.setCaseItems(tabActivity.getCaseMode());
                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SelectClockNameStyle", "Cancel");
                    }
                });
                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The selected row's id is mapped to a case mode name by WidgetHelper, and
                        // that name is what gets stored; the same mapping is repeated later for
                        // the event label.
                        tabActivity.setCapsText(WidgetHelper.getCaseModeName(customRadioButtonList.getSelectedRadioButton().id));
                        capsLabelView.setSummaryText(tabActivity.getCapsText());
                        // The font preview and the name row are refreshed as well, using the name
                        // that the activity returns after the case change.
                        fontView.setFormattedSummary(tabActivity.getName(), tabActivity.getFontName());
                        nameView.setSummaryText(tabActivity.getName());
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SelectClockNameStyle", WidgetHelper.getCaseModeName(customRadioButtonList.getSelectedRadioButton().id));
                    }
                });
                dialog.show();
            }
        });

        colorsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(tabActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titlu.setText(getResources().getString(R.string.clock_colors_title));

                final CustomRadioButtonList customRadioButtonList = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
                // The rows come from the clock color list in WatchRepository, and the current
                // scheme's id is passed along as the selection.
                customRadioButtonList.setCustomItems(WatchRepository.getInstance(tabActivity).getClockColors(), tabActivity.getColorScheme().getId());
                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SelectClockColor", "Cancel");
                    }
                });
                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The whole selected row is handed to setColorScheme, and the summary then
                        // shows the name of the scheme the activity reports back.
                        tabActivity.setColorScheme(customRadioButtonList.getSelectedRadioButton());
                        colorsView.setSummaryText(tabActivity.getColorScheme().getName());
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        // The event label starts as DayColor and is replaced only when the scheme
                        // name matches, ignoring case, the sunrise, sunset or night string,
                        // checked in that order. Example: a scheme whose name equals the
                        // night_color string logs NightColor, while any unmatched name keeps
                        // DayColor.
                        String colorEventLabel = "DayColor";
                        if (tabActivity.getColorScheme().getName().equalsIgnoreCase(tabActivity.getResources().getString(R.string.sunrise_color))) {
                            colorEventLabel = "MorningColor";
                        } else if (tabActivity.getColorScheme().getName().equalsIgnoreCase(tabActivity.getResources().getString(R.string.sunset_color))) {
                            colorEventLabel = "SunsetColor";
                        } else if (tabActivity.getColorScheme().getName().equalsIgnoreCase(tabActivity.getResources().getString(R.string.night_color))) {
                            colorEventLabel = "NightColor";
                        }

                        tabActivity.trackEvent("SelectClockColor", colorEventLabel);
                    }
                });
                dialog.show();
            }
        });
        autoColorsCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomViewCheckBox view = (CustomViewCheckBox) v;
                // The colors row is given the opposite of the new state: checking auto colors
                // disables manual choice, and unchecking it enables the row again.
                view.checkBox.setChecked(!view.isChecked());
                colorsView.setEnabled(!view.isChecked());
                tabActivity.setAutoColors(view.isChecked());
                tabActivity.trackEvent("CheckAutocolor", (autoColorsCheckBox.isChecked() ? "true" : "false"));
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag keeps a second dialog from opening while one is shown
                if (!tabActivity.dialogShowing) {
                    // dialogShowing is shared with the name color dialog. While either dialog is
                    // open, clicks on both the name and name color rows are ignored. Every path
                    // that closes either dialog must reset the flag to false.
                    tabActivity.dialogShowing = true;
                    final Dialog dialog = new Dialog(tabActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // This layout holds an EditText in place of a radio list.
                    dialog.setContentView(R.layout.radio_dialog_layout_edit_text);
                    // The cancel listener handles back presses and outside taps. dismiss does not
                    // call it, which is why each button clears the flag itself.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            tabActivity.dialogShowing = false;
                        }
                    });

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    if (OrientationUtils.isTablet(getActivity())) {
                        lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                    } else {
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                    // Unlike the radio dialogs, the height is fixed at 200 dp rather than wrapped
                    // to the content.
                    lp.height = AppInstallUtils.dpToPx(tabActivity, 200);
                    window.setAttributes(lp);

                    TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                    titlu.setText(getResources().getString(R.string.name_title));
                    final EditText nameEdit = (EditText) dialog.findViewById(R.id.edit_text);
                    nameEdit.setText(tabActivity.getName());
                    // Puts the cursor after the current name, so typing appends to it.
                    nameEdit.setSelection(nameEdit.getText().length());

                    LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            tabActivity.dialogShowing = false;
                            tabActivity.trackEvent("SetName", "Cancel");
                        }
                    });
                    LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The text is stored exactly as typed, even when empty; nothing is
                            // trimmed or checked here. Both the name row and the font preview are
                            // then redrawn, because both show the name.
                            tabActivity.setName(nameEdit.getText().toString());
                            nameView.setSummaryText(tabActivity.getName());
                            fontView.setFormattedSummary(tabActivity.getName(), tabActivity.getFontName());
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            tabActivity.dialogShowing = false;
                            // The event label is the stored name itself.
                            tabActivity.trackEvent("SetName", tabActivity.getName());
                        }
                    });
                    dialog.show();
                }
            }
        });

        nameColorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same guard as the name row, so a click does nothing while either dialog
                // is open.
                if (!tabActivity.dialogShowing) {
                    tabActivity.dialogShowing = true;
                    final Dialog dialog = new Dialog(tabActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // This dialog can't be cancelled and has no cancel listener, so only the
                    // Cancel and OK buttons close it. Both buttons clear dialogShowing. If back
                    // or an outside tap could dismiss it, the flag would stay true, and neither
                    // the name dialog nor this one could open again.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.radio_dialog_layout_color_picker);

                    final ColorPickerView colorPicker = (ColorPickerView) dialog.findViewById(R.id.color_picker_view);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    if (OrientationUtils.isTablet(getActivity())) {
                        lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                    } else {
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);

                    TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                    titlu.setText(getResources().getString(R.string.name_color_title));

                    LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            tabActivity.dialogShowing = false;
                            tabActivity.trackEvent("SetNameColor", "Cancel");
                        }
                    });
                    LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The picker's current color is stored as is. No summary is updated,
                            // because the name color row keeps its fixed summary text.
                            tabActivity.setNameColor(colorPicker.getSelectedColor());
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            tabActivity.dialogShowing = false;
                            tabActivity.trackEvent("SetNameColor", "Ok");
                        }
                    });
                    dialog.show();
                    // The picker is seeded with the stored name color only after show, once the
                    // dialog's views are attached.
                    colorPicker.setInitialColor(tabActivity.getNameColor(), true);
                }
            }
        });

        bgAlphaView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shares its seek bar layout with the name alpha row below; only the title, the
                // stored value and the event name differ.
                final Dialog dialog = new Dialog(tabActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout_seek_bar);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                lp.height = AppInstallUtils.dpToPx(tabActivity, 250);
                window.setAttributes(lp);

                TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titlu.setText(getResources().getString(R.string.clock_opacity_title));
                final TextView progresView = (TextView) dialog.findViewById(R.id.text_progres);
                // The label is set before any drag so it matches the stored value at once. The
                // listener is attached after setProgress, so that initial call never goes through
                // it.
                progresView.setText(tabActivity.getBgAlpha() + "%");
                final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seek_bar);
                seekBar.setProgress(tabActivity.getBgAlpha());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Updates only the label while the user drags; nothing is stored until OK.
                        // Example: dragging to 37 shows "37%", OK then stores 37 and the row reads
                        // "37%", while Cancel keeps the old value.
                        progresView.setText(seekBar.getProgress() + "%");
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SetClockOpacity", "Cancel");
                    }
                });
                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The stored value, the summary and the event label all read the bar's
                        // progress at the moment OK is pressed, so the three agree.
                        tabActivity.setBgAlpha(seekBar.getProgress());
                        bgAlphaView.setSummaryText(seekBar.getProgress() + "%");
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SetClockOpacity", String.valueOf(seekBar.getProgress()));
                    }
                });
                dialog.show();
            }
        });
        alphaLabelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as the background alpha dialog, applied to the name's opacity and the
                // name alpha row.
                final Dialog dialog = new Dialog(tabActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout_seek_bar);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                lp.height = AppInstallUtils.dpToPx(tabActivity, 250);
                window.setAttributes(lp);

                TextView titlu = (TextView) dialog.findViewById(R.id.titlu_dialog);
                titlu.setText(getResources().getString(R.string.name_alpha_title));
                final TextView progresView = (TextView) dialog.findViewById(R.id.text_progres);
                progresView.setText(tabActivity.getNameAlpha() + "%");
                final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seek_bar);
                // The bar starts at the stored name alpha, and the label above it was set to the
                // same number.
                seekBar.setProgress(tabActivity.getNameAlpha());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        progresView.setText(seekBar.getProgress() + "%");
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SetNameOpacity", "Cancel");
                    }
                });
                LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The progress is stored as an int and shown with a percent sign, so 55 is
                        // saved as 55 and the row reads "55%".
                        tabActivity.setNameAlpha(seekBar.getProgress());
                        alphaLabelView.setSummaryText(seekBar.getProgress() + "%");
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        tabActivity.trackEvent("SetNameOpacity", String.valueOf(seekBar.getProgress()));
                    }
                });
                dialog.show();
            }
        });
    }
}
