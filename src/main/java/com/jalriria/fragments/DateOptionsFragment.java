/*
 * A settings screen for the date line of a clock widget, with one row each for showing the date,
 * its format, font, letter case, colour and opacity. Every value lives on the host
 * TabSettingsActivity. The fragment reads values from it to fill the row summaries and writes them
 * back through its setters. Tapping a row builds a fresh dialog. Ok stores the choice, redraws the
 * affected summaries and logs an event, while Cancel only closes the dialog and logs "Cancel".
 * Format, font and case previews all come from formatDateString, so today's date is re-rendered
 * whenever any of them changes.
 */
package com.jalriria.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.flask.pickacolor.ColorPickerView;
import com.jalriria.customviews.CustomRadioButtonList;
import com.jalriria.customviews.CustomViewCheckBox;
import com.jalriria.customviews.CustomViewSummaryAndDialog;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppInstallUtils;
import unnamed.OrientationUtils;
import unnamed.WatchRepository;
import unnamed.WidgetHelper;

public class DateOptionsFragment extends BaseFragment {

    /**
     * These summary rows are assigned only in initViews, and the listeners in setupListeners
     * dereference them, so initViews has to run first.
     */
    private CustomViewSummaryAndDialog formatSummary;
    private CustomViewSummaryAndDialog colorSummary;
    private CustomViewSummaryAndDialog fontSummary;
    private CustomViewCheckBox dateCheckBox;
    private CustomViewSummaryAndDialog capsSummary;
    private CustomViewSummaryAndDialog alphaSummary;

    /**
     * This is the host activity, cast in initViews. It holds every date setting and the shared
     * dialogShowing flag, and it fails with a ClassCastException if the fragment is attached to
     * any other activity.
     */
    private TabSettingsActivity activity;

    /**
     * The factory passes no arguments because the fragment reads all of its state from the host
     * activity, not from a bundle.
     */
    public static DateOptionsFragment newInstance() {
        DateOptionsFragment fragment = new DateOptionsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.date_options_fragment, container, false);
        // The order matters: initViews fills the fields and the activity reference that the
        // listeners set up next rely on.
        initViews(view);
        setupListeners();

        return view;
    }

    private void initViews(View view) {
        // The activity is cast here, before any summary is filled, because every getter below is
        // called on it.
        activity = (TabSettingsActivity) getActivity();

        this.capsSummary = view.findViewById(R.id.cvsd_date_caps);
        this.capsSummary.setSummaryText(activity.getDateCaseName());

        this.alphaSummary = view.findViewById(R.id.cvsd_date_alpha);
        // Opacity is stored as a plain integer and shown with a percent sign, so a stored 80 reads
        // "80%".
        this.alphaSummary.setSummaryText(activity.getDateAlpha() + "%");

        this.formatSummary = view.findViewById(R.id.cvsd_format);
        // The format row shows today's date rendered with the stored pattern and case, not the
        // pattern text itself.
        updateFormatSummary(activity.getDateFormatOption().getName());

        this.fontSummary = view.findViewById(R.id.cvsd_date_font);
        // The typeface is applied first, and the sample date drawn next is then shown in the
        // stored font.
        this.fontSummary.setSummaryTypeface(activity.getDateFont());
        refreshFontSummary(activity.getDateFormatOption().getName());

        this.colorSummary = view.findViewById(R.id.cvsd_format_color);
        // The colour row always shows the same fixed text, so changing the colour never needs to
        // update this summary.
        this.colorSummary.setSummaryText(getResources().getString(R.string.date_color_summary));

        this.dateCheckBox = view.findViewById(R.id.check_date);
        this.dateCheckBox.checkBox.setChecked(activity.isDateShown());
        // While the date is hidden, all five detail rows are disabled, and the tap handler below
        // keeps them in step with the box.
        if (this.dateCheckBox.checkBox.isChecked()) {
            this.formatSummary.setEnabled(true);
            this.colorSummary.setEnabled(true);
            this.fontSummary.setEnabled(true);
            this.capsSummary.setEnabled(true);
            this.alphaSummary.setEnabled(true);
        } else {
            this.formatSummary.setEnabled(false);
            this.colorSummary.setEnabled(false);
            this.fontSummary.setEnabled(false);
            this.capsSummary.setEnabled(false);
            this.alphaSummary.setEnabled(false);
        }
    }

    private void setupListeners() {

        // The click lands on the whole custom row, so the handler flips the inner check box
        // itself. It then applies the new state to the five rows and to the activity in one pass,
        // and tracks it as the string "true" or "false".
        this.dateCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomViewCheckBox customViewCheckBox = (CustomViewCheckBox) v;
                customViewCheckBox.checkBox.setChecked(!customViewCheckBox.isChecked());
                formatSummary.setEnabled(customViewCheckBox.isChecked());
                colorSummary.setEnabled(customViewCheckBox.isChecked());
                fontSummary.setEnabled(customViewCheckBox.isChecked());
                capsSummary.setEnabled(customViewCheckBox.isChecked());
                alphaSummary.setEnabled(customViewCheckBox.isChecked());
                activity.setDateShown(customViewCheckBox.isChecked());

                activity.trackEvent("CheckDate", dateCheckBox.isChecked() ? "true" : "false");
            }
        });


        this.formatSummary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog, so nothing is kept between openings and every
                // dialog reads the current values from the activity again.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                // set layout size
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // The window attributes are copied first so that only the size changes. Tablets
                // get a fixed width of 400 dp converted to pixels, and other devices get the full
                // width, with the height wrapping the content.
                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }

                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(lp);

                TextView titluDialog = dialog.findViewById(R.id.titlu_dialog);
                titluDialog.setText(getResources().getString(R.string.external_date_format_title));

                final CustomRadioButtonList list = dialog.findViewById(R.id.radio_list);
                // The list shows the formats held by WatchRepository, with the one whose id
                // matches the stored option preselected.
                list.setDateFormatItems(WatchRepository.getInstance(activity).getDateFormats(),
                        activity.getDateFormatOption().getId());
                LinearLayout cancelButton = dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dismiss call is wrapped in a try so that a failure to close the
                        // dialog cannot stop the event tracking that follows.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("DateFormat", "Cancel");
                    }
                });

                LinearLayout ok = dialog.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The chosen option is stored first, and both previews are then redrawn
                        // from the stored value. The font row also shows a sample in this format,
                        // so it would otherwise keep showing the old format.
                        activity.setDateFormatOption(list.getSelectedRadioButton());
                        updateFormatSummary(activity.getDateFormatOption().getName());
                        refreshFontSummary(activity.getDateFormatOption().getName());

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("DateFormat", activity.getDateFormatOption().getName());
                    }
                });

                dialog.show();
            }
        });

        this.fontSummary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                // set layout size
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

                TextView titluDialog = dialog.findViewById(R.id.titlu_dialog);
                titluDialog.setText(getResources().getString(R.string.date_font_title));

                final CustomRadioButtonList list = dialog.findViewById(R.id.radio_list);
                // Each font item shows the same sample, today's date in the current format and
                // case. The stored font's index picks the preselected item.
                list.setPatternItems(formatDateString(activity.getDateFormatOption().getName()),
                        activity.getFontIndex(activity.getDateFont()));

                LinearLayout cancelButton = dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("SelectDateFont", "Cancel");
                    }
                });

                LinearLayout ok = dialog.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Only the new font is stored; the sample of today's date in the current
                        // format and case is passed but not kept.
                        activity.setDateFont(list.getSelectedRadioButton().text,
                                formatDateString(activity.getDateFormatOption().getName()));
                        // The typeface and the sample text are both set again, so the row shows
                        // the newly stored font.
                        fontSummary.setSummaryTypeface(activity.getDateFont());
                        fontSummary.setFormattedSummary(formatDateString(activity.getDateFormatOption().getName()),
                                activity.getDateFont());

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("SelectDateFont", activity.getDateFont());
                    }
                });
                dialog.show();

            }
        });

        this.capsSummary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout);

                // set layout size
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

                TextView titluDialog = dialog.findViewById(R.id.titlu_dialog);
                titluDialog.setText(getResources().getString(R.string.name_caps_title));

                final CustomRadioButtonList list = dialog.findViewById(R.id.radio_list);
                // The case options are listed with the current case selection preselected.
                list.setCaseItems(activity.getDateCaseSelection());

                LinearLayout cancelButton = dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("SelectDateStyle", "Cancel");
                    }
                });

                LinearLayout ok = dialog.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The case change is passed the current font and the freshly formatted
                        // sample, but only the case is stored. Afterwards the font
                        // preview and the format summary are redrawn, since both show text with
                        // the case applied.
                        activity.setDateCase(activity.getDateFont(),
                                formatDateString(activity.getDateFormatOption().getName()),
                                WidgetHelper.getCaseModeName(list.getSelectedRadioButton().id));

                        // The case name is read back from the activity after it is stored, so the
                        // row shows what was actually saved.
                        capsSummary.setSummaryText(activity.getDateCaseName());
                        fontSummary.setFormattedSummary(formatDateString(activity.getDateFormatOption().getName()),
                                activity.getDateFont());
                        updateFormatSummary(activity.getDateFormatOption().getName());
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        // The tracked value is the case mode name recomputed from the same
                        // selected item that was stored.
                        activity.trackEvent("SelectDateStyle",
                                WidgetHelper.getCaseModeName(list.getSelectedRadioButton().id));
                    }
                });
                dialog.show();

            }
        });

        this.colorSummary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialogShowing flag is used as a lock so that a second tap cannot open a
                // second colour picker while one is already up. Both the Ok and the Cancel
                // handlers reset it. The dialog is made non-cancelable so that neither back nor an
                // outside tap can close it without clearing the flag.
                if (!activity.dialogShowing) {
                    // The flag is raised before the dialog is built, so a second tap that arrives
                    // while this one is still being set up is already turned away.
                    activity.dialogShowing = true;
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.radio_dialog_layout_color_picker);
                    dialog.setCancelable(false);

                    // The picker is looked up early because the Ok handler reads its colour and
                    // the dialog seeds it after showing.
                    final ColorPickerView cpv = (ColorPickerView) dialog.findViewById(R.id.color_picker_view);

                    // set layout size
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

                    TextView titluDialog = (TextView) dialog.findViewById(R.id.titlu_dialog);
                    titluDialog.setText(getResources().getString(R.string.date_color_title));

                    LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_button);
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                //ignore
                            }

                            // The flag is cleared on Cancel as well as on Ok. Otherwise the colour
                            // row would ignore every later tap.
                            activity.dialogShowing = false;

                            activity.trackEvent("SetDateColor", "Cancel");
                        }
                    });

                    LinearLayout ok = dialog.findViewById(R.id.ok_button);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Only Ok reads the picker, so colours tried and then cancelled never
                            // reach the activity. No summary is refreshed because the colour row's
                            // text does not show the colour.
                            activity.setDateColor(cpv.getSelectedColor());

                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                //ignore
                            }

                            activity.dialogShowing = false;

                            activity.trackEvent("SetDateColor", "Ok");
                        }
                    });

                    dialog.show();
                    // The picker starts at the stored colour, so opening and confirming without
                    // any change keeps the same value.
                    cpv.setInitialColor(activity.getDateColor(), true);
                }
            }
        });

        this.alphaSummary.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.radio_dialog_layout_seek_bar);

                // set layout size
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());

                if (OrientationUtils.isTablet(getActivity())) {
                    lp.width = AppInstallUtils.dpToPx(getActivity(), 400);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                // Unlike the other dialogs, this one has a fixed height of 250 dp converted to
                // pixels, not a wrapped height.
                lp.height = AppInstallUtils.dpToPx(activity, 250);

                window.setAttributes(lp);

                TextView titluDialog = dialog.findViewById(R.id.titlu_dialog);
                titluDialog.setText(getResources().getString(R.string.date_alpha_title));

                final TextView progressText = dialog.findViewById(R.id.text_progres);
                progressText.setText(activity.getDateAlpha() + "%");

                final SeekBar bar = dialog.findViewById(R.id.seek_bar);
                // The bar starts at the stored opacity, and its range comes from the seek bar
                // layout.
                bar.setProgress(activity.getDateAlpha());
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The label follows the bar as it moves, but nothing is stored until Ok is
                        // pressed, so Cancel drops the change.
                        progressText.setText(seekBar.getProgress() + "%");
                    }
                });

                LinearLayout cancelButton = dialog.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("SetDateOpacity", "Cancel");
                    }
                });

                LinearLayout ok = dialog.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The bar's position is stored as the opacity and shown as a percentage,
                        // so a bar left at 65 stores 65 and the row reads "65%".
                        activity.setDateAlpha(bar.getProgress());
                        alphaSummary.setSummaryText(bar.getProgress() + "%");

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            //ignore
                        }

                        activity.trackEvent("SetDateOpacity", String.valueOf(bar.getProgress()));
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * The name "System", matched in any letter case, uses the device's locale date format and
     * wraps the sample in the localised system label, for example "System (sample)". Any other
     * name is treated as a SimpleDateFormat pattern. The stored case transform is applied to the
     * sample in both cases.
     */
    private void updateFormatSummary(String dateFormat) {
        Calendar c = Calendar.getInstance();

        if (dateFormat.equalsIgnoreCase("System")) {
            Format dfs = DateFormat.getDateFormat(activity);
            formatSummary.setSummaryText(getResources().getString(R.string.system) + " ("
                    + WidgetHelper.applyCaseTransform(dfs.format(c.getTime()), activity.getDateCaseMode()) + ")");
        } else {
            // The pattern is used in the default locale. A pattern SimpleDateFormat cannot parse
            // throws IllegalArgumentException here.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            formatSummary.setSummaryText(WidgetHelper.applyCaseTransform(sdf.format(c.getTime()),
                    activity.getDateCaseMode()));
        }
    }

    /**
     * This follows the same branching as updateFormatSummary but returns the bare sample without
     * the system label. The font and case previews use it to show today's date.
     */
    private String formatDateString(String dateFormat) {
        Calendar c = Calendar.getInstance();

        if (dateFormat.equalsIgnoreCase("System")) {
            Format dfs = DateFormat.getDateFormat(activity);
            return WidgetHelper.applyCaseTransform(dfs.format(c.getTime()), activity.getDateCaseMode());
        } else {
            // A new formatter is built on each call, so changes to the pattern or locale show up
            // immediately.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            return WidgetHelper.applyCaseTransform(sdf.format(c.getTime()), activity.getDateCaseMode());
        }
    }

    private void refreshFontSummary(String dateFormat) {
        // The sample is rebuilt from the given format with the current case, drawn in the stored
        // font, and then invalidated so the row redraws at once.
        fontSummary.setFormattedSummary(formatDateString(dateFormat), activity.getDateFont());
        fontSummary.invalidate();
    }

}
