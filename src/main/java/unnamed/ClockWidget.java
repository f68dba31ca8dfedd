/*
 * Drives a clock face inside a given root view: it resolves the widget settings, tints the dial,
 * sizes the backplate to the dial and turns the second hand on each tick. attach must come first.
 * It loads settings from the launching intent's widget id, then from the defaults holder, then
 * from the repository's stored copy, and keeps the first non-null result. It then hooks a layout
 * listener and starts the ticker. refresh pushes the settings onto the label, date, backplate,
 * dial and second-hand views. detach stops the ticker and removes the listener, and a live clock
 * also stops its ticker after each drawn second hand.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;
import com.lormenix.hologramclockwidget.SWUpdateService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Wraps live/widget watch views.
 */
public class ClockWidget {
    /**
     * Every view lookup goes through this root, so it must be set by attach before refresh,
     * showDate or updateLayout run.
     */
    public View rootView;
    /**
     * When true at attach, the defaults holder is skipped. attach resets it to false afterwards,
     * so it must be set again before each attach that should skip defaults.
     */
    public boolean defaultsDisabled;
    /**
     * Stays null when no source yields settings; refresh then shows the customization error toast
     * and changes nothing.
     */
    public WidgetSettings settings;

    private ImageView dialView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Holds the last measured dial width, which is later read back as the backplate width.
     */
    private TimeOffsetHolder dialSizer;
    private int dialResId;

    private Bitmap[] secondBitmaps;
    private ImageView secondView;
    /**
     * True from the start of a rotation until it completes or fails; ticks skip rotating while it
     * is set, so rotations never overlap.
     */
    private boolean secondBusy;
    private Time time;
    private Ticker ticker;
    private boolean running;
    /**
     * Fixed at construction. A live clock keeps drawing after detach and stops its ticker after
     * each finished rotation.
     */
    private boolean live;

    public ClockWidget() {
        this(false);
    }

    public ClockWidget(boolean live) {
        this.live = live;
    }

    public void attach(View root, Activity host) {
        this.rootView = root;
        running = true;
        // Clearing first makes loadSettings read the intent again; its null guard would otherwise
        // keep the previous settings.
        settings = null;
        loadSettings(host);
        loadDefaultSettings();
        loadStoredSettings();
        defaultsDisabled = false;
        dialSizer = new TimeOffsetHolder(SWApplication.appContext);
        dialView = (ImageView) rootView.findViewById(R.id.clock_dial);
        // The dial's width is zero until it is laid out, so the backplate width is recomputed on
        // every global layout pass.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayout();
            }
        };
        dialView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        dialResId = R.drawable.clock_bg3x3;
        // Creates the ticker on the first attach only, so the start below works on every attach
        // and reuses the same listener.
        initSecondHand();
        ticker.start();
    }

    public void refresh() {
        if (settings == null) {
            Toast.makeText(SWApplication.appContext, SWApplication.appContext.getResources().getString(R.string.customization_error), Toast.LENGTH_SHORT).show();
            return;
        }
        applyTextStyles();
        // The width is updated before the backplate is shown, so it matches the current dial.
        if (settings.isBackplateToggleOn()) {
            updateLayout();
            ((ImageView)rootView.findViewById(R.id.widget_backplate)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)rootView.findViewById(R.id.widget_backplate)).setVisibility(View.INVISIBLE);
        }
        // The label and date use GONE, which frees their layout space; the backplate and second
        // hand use INVISIBLE, which keeps theirs.
        if (settings.isLabelToggleOn()) {
            ((TextView)rootView.findViewById(R.id.label_text)).setVisibility(View.VISIBLE);
        } else {
            ((TextView)rootView.findViewById(R.id.label_text)).setVisibility(View.GONE);
        }
        if (settings.isDateToggleOn()) {
            ((TextView)rootView.findViewById(R.id.date_text)).setVisibility(View.VISIBLE);
        } else {
            ((TextView)rootView.findViewById(R.id.date_text)).setVisibility(View.GONE);
        }
        updateDialBitmap();
        // Hiding the view is paired with the tick listener, which also skips rotation while this
        // toggle is off.
        if (settings.isSecondHandToggleOn()) {
            rootView.findViewById(R.id.clock_second).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.clock_second).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Once running is false, ticks return early unless this clock is live. The layout listener
     * of attach is removed, so attaching again adds only one.
     */
    public void detach() {
        ticker.stop();
        dialView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        running = false;
    }

    /**
     * Loads the settings of the widget whose id the launching intent carries.
     */
    protected void loadSettings(Activity host) {
        if ( settings == null ) {
            // grab the extras from the intent
            Intent intent = host.getIntent();
            Bundle extras = intent.getExtras();
            // Starts invalid, so missing extras or a missing id key leave settings null for the
            // later fallbacks.
            int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
            if ( extras != null ) {
                widgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if ( widgetId != AppWidgetManager.INVALID_APPWIDGET_ID ) {
                // A true result marks a widget without stored settings. Extras cannot be null
                // here, because the id only becomes valid when extras exist.
                boolean newWidget = WatchRepository.getInstance(SWApplication.appContext)
                        .ensureSettings(widgetId);

                settings = WatchRepository.getInstance(SWApplication.appContext).getSettings();
                if (newWidget) {
                    // Only new widgets take their type from the intent and save it at once;
                    // existing widgets keep their stored type.
                    settings.setWidgetType( extras.getString( "EXTRA_WIDGET_TYPE" ) );
                    WatchRepository.getInstance(SWApplication.appContext).saveSettings( settings );
                }
            }
        }
    }

    private void loadStoredSettings() {
        if (settings == null) {
            settings = WatchRepository.getInstance(SWApplication.appContext).reloadSettings();
        }
    }

    private void loadDefaultSettings() {
        // Reached only when the intent gave no settings.
        if ((settings == null) && !defaultsDisabled) {
            settings = WidgetSettingsHolder.getInstance().getSettings();
        }
    }

    /**
     * Label and date alpha are on a 0–100 scale and backplate alpha on a 0–255 scale. For example,
     * label alpha 50 gives 0.5, and backplate alpha 51 gives 0.2.
     */
    private void applyTextStyles() {
        TextView label = (TextView) rootView.findViewById(R.id.label_text);
        label.setTypeface(TypefaceLoader.loadTypeface(settings.getLabelFont(), SWApplication.appContext));
        label.setText(AppInstallUtils.formatText(WidgetHelper.applyCaseTransform(settings.getLabel(),settings.getLabelCaseMode()),settings.getLabelFont()));
        label.setTextColor(settings.getLabelColor());
        label.setAlpha(settings.getLabelAlpha() / 100.0f);
        TextView date = (TextView) rootView.findViewById(R.id.date_text);
        date.setTypeface(TypefaceLoader.loadTypeface(settings.getDateFont(), SWApplication.appContext));
        date.setTextColor(settings.getDateColor());
        date.setAlpha(settings.getDateAlpha() / 100.0f);
        showDate(date,settings.getDateFormat().getName());
        // Resizes the backplate before its color and alpha are set, so both apply to the current
        // dial width.
        updateLayout();
        ImageView backplate = (ImageView) rootView.findViewById(R.id.widget_backplate);
        backplate.setBackgroundColor(settings.getBackplateColor());
        backplate.setAlpha(settings.getBackplateAlpha()/255.0f);
    }

    /**
     * Shows the current date in the given format; "System" uses the system date format.
     */
    public void showDate(TextView view, String pattern) {
        String format = pattern;
        final Calendar calendar = Calendar.getInstance();
        final String textDate;
        // The "System" match ignores case and uses the locale's date format. Any other value is
        // used as a SimpleDateFormat pattern; "EEE", for example, gives the short weekday name.
        if (format.equalsIgnoreCase("System")) {
            textDate = DateFormat.getDateFormat(SWApplication.appContext).format(calendar.getTime());
            String str = WidgetHelper.applyCaseTransform(textDate,settings.getDateCaseMode());
            view.setText(AppInstallUtils.formatText(str,settings.getDateFont()));
            view.requestLayout();
            return;
        }
        // An invalid pattern makes this constructor throw IllegalArgumentException.
        final SimpleDateFormat formatter = new SimpleDateFormat(format);
        textDate = formatter.format(calendar.getTime());
        String str = WidgetHelper.applyCaseTransform(textDate,settings.getDateCaseMode());
        view.setText(AppInstallUtils.formatText(str,settings.getDateFont()));
        view.requestLayout();
    }

    /** When our widget dial has been laid out, ensure we resize the backplate */
    public void updateLayout() {
        updateDialScale();
        updateBackplateWidth();
    }

    /**
     * The width is in pixels, copied from the last dial measurement.
     */
    private void updateBackplateWidth() {
        ((ImageView)rootView.findViewById(R.id.widget_backplate)).getLayoutParams().width = dialSizer.getOffset();
    }

    private void updateDialScale() {
        ImageView dialView = (ImageView) rootView.findViewById(R.id.clock_dial);
        // This reads zero before the first layout; the listener added in attach runs it again once
        // the dial has a width.
        dialSizer.setOffset(dialView.getWidth());
    }

    public void updateDialBitmap()
    {
        // load the background dial image
        final ImageView dial = dialView;
        // Wrapped in a one-element array because the callback form of applyHsvaFilter works on arrays.
        final Bitmap[] image = { BitmapFactory.decodeResource(
                SWApplication.appContext.getResources(), dialResId, null) };

        ClockColor c;
        // With the auto color toggle on, the dial color comes from pickDial over the stored colors.
        // Otherwise the chosen dial color is used.
        if ( settings.isAutoColorToggleOn() )
        {
            WatchRepository repo = WatchRepository.getInstance(SWApplication.appContext);
            // With auto color on, pickDial chooses among the repository's stored clock colors; the
            // user's dial color is ignored.
            c = SWUpdateService.pickDial(repo.getClockColors());
        }
        else
        {
            c = settings.getDialColor();
        }

        // calculate the hsv shift for the dial color
        float[] oldhsv = BitmapFilters.toHsvaFloats(new int[]{c.getHue(), c.getSaturation(), c.getValue(), settings.getDialAlpha()});

        // apply the shift to the dial bitmap
        BitmapFilters.applyHsvaFilter(image, oldhsv[0], oldhsv[1], oldhsv[2], oldhsv[3], new BitmapCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Bitmap[] bitmaps) {
                // Only the first bitmap is used, matching the single decoded dial. On error, the
                // dial keeps its previous image.
                dial.setImageBitmap(bitmaps[0]);
            }

            @Override
            public void onError(String errorMessage) {
            }
        });

    }

    /**
     * The second-hand bitmap is decoded again on every attach, but the ticker and its listener are
     * built only once.
     */
    private void initSecondHand()
    {
        secondBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(SWApplication.appContext.getResources(), R.drawable.clock_second3x3, null)
        };

        time = new Time();
        secondView = (ImageView) rootView.findViewById(R.id.clock_second);

        secondBusy = false;
        if ( ticker == null )
        {
            ticker = new Ticker();
            ticker.setListener(new TickListener() {
                @Override
                public void onTick() {

                    // only tick while attached or in live mode
                    if ((!live) && (!running)) {
                        return;
                    }

                    // skip while the previous second hand is still being drawn
                    if (settings.isSecondHandToggleOn() && !secondBusy) {
                        time.setToNow();
                        // The integer product is divided as a float, so second 15 gives 5400 / 60
                        // = 90 degrees and second 59 gives 354.
                        float degree = time.second * 360 / 60.0f;
                        BitmapFilters.applyRotation(secondBitmaps, degree, new BitmapCallback() {
                            @Override
                            public void onStart() {
                                secondBusy = true;
                            }

                            @Override
                            public void onComplete(Bitmap[] bitmaps) {
                                secondView.setImageBitmap(bitmaps[0]);
                                secondView.invalidate();
                                secondBusy = false;
                                if ( live ) {
                                    // A live clock draws one second hand per start, so the ticker
                                    // is stopped once the image is set.
                                    ticker.stop();
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // Clearing the flag lets the next tick try again instead of
                                // stopping rotation for good.
                                secondBusy = false;
                                if ( live ) {
                                    ticker.stop();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
