/*
 * Uses the settings screens end to end. A widget is placed through TestHost, and the per-widget
 * tab screen is opened from the widget's tap intent through the splash. Values are edited in the
 * row dialogs, and after the screen pauses the test checks that WatchRepository holds them and
 * that the widget's drawing changed. A second test edits the defaults screen, resets tap actions
 * on placed widgets, saves on back, and checks that a later widget starts from the saved defaults.
 * The static helpers (openForWidget, page, tap, summary, seekAndOk) are shared with
 * SettingsRulesTest.
 */
package com.lormenix.hologramclockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriria.customviews.CustomViewSummaryAndDialog;
import com.jalriria.fragments.ClockOptionsFragment;
import com.jalriria.fragments.DateOptionsFragment;
import com.jalriria.fragments.SettingsOptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.WatchRepository;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget's settings screen and the default settings, used as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest extends TestHost.WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void widgetScreenSavesWhatWasChangedAndRedrawsTheWidget() throws Exception {
        TestHost.registerUpdateService();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = TestHost.placeWidget(SWAppWidgetProvider3x3.class, R.layout.widget_layout3x3, ConfigActivity3x3.class);
        // The label's bitmap before any edit, compared at the end to prove the widget was redrawn.
        Bitmap labelBefore = WidgetJobTest.bitmapOf(widgets.getViewFor(id), R.id.label);
        // The intent the widget's tap sends, through the splash
        Activity splash = Robolectric.buildActivity(SplashSettingsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Four seconds covers the splash's wait before it starts the tab screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The controller is kept so the screen can be paused later, which is what triggers the
        // save checked below.
        ActivityController<TabSettingsActivity> screen = Robolectric.buildActivity(TabSettingsActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        TabSettingsActivity settings = screen.get();

        View clock = page(settings, ClockOptionsFragment.class);
        tap(clock, R.id.cvsd_label);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Kitchen");
        // Lets the text change settle before the dialog's layout is measured.
        TestHost.settle(100);
        // The layout, measured whole, fits in the dialog's fixed height
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        View layout = content.getChildAt(0);
        // An exact width with an unspecified height yields the layout's natural height; if this is
        // more than the content area, the bottom rows, the buttons, are clipped.
        layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue("CANCEL and OK are cut off", layout.getMeasuredHeight() <= content.getHeight());
        tap(dialog.findViewById(R.id.ok_button));
        assertEquals("Kitchen", summary(clock, R.id.cvsd_label));
        // The preview label follows the dialog's OK at once, before anything is saved.
        assertEquals("Kitchen", ((TextView) settings.findViewById(R.id.label_text)).getText().toString());

        // Child 0 of the tabs view is the tab strip and its child 2 is the third tab; the date
        // page is then looked up by its fragment class.
        tap(((ViewGroup) ((ViewGroup) settings.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2));
        View date = page(settings, DateOptionsFragment.class);
        tap(date, R.id.cvsd_date_alpha);
        seekAndOk(ShadowDialog.getLatestDialog(), 70);
        assertEquals("70%", summary(date, R.id.cvsd_date_alpha));
        // A seek value of 70 is shown as "70%" and reaches the preview as an alpha of 70/100 =
        // 0.7.
        assertEquals(0.7f, settings.findViewById(R.id.date_text).getAlpha(), 0.001f);

        screen.pause();
        // After pausing, two seconds are allowed for the save and the widget update to finish
        // before the repository is read.
        TestHost.idle(2000);
        WatchRepository repository = WatchRepository.getInstance(app);
        // loadSettings must report success for this widget's id before its settings can be read.
        assertTrue(repository.loadSettings(id));
        assertEquals("Kitchen", repository.getSettings().getLabel());
        assertEquals(70, repository.getSettings().getDateAlpha());
        // sameAs is false only if the label's pixels changed, so the widget was drawn again with
        // the new label.
        assertFalse("the widget was not re-drawn", labelBefore.sameAs(WidgetJobTest.bitmapOf(widgets.getViewFor(id), R.id.label)));
    }

    @Test
    public void defaultSettingsAreSavedOnBackAndNewWidgetsStartFromThem() throws Exception {
        TestHost.registerUpdateService();
        int placed = TestHost.placeWidget(SWAppWidgetProvider2x2.class, R.layout.widget_layout2x2, ConfigActivity2x2.class);
        WatchRepository repository = WatchRepository.getInstance(app);
        repository.loadSettings(placed);
        // A tap action of 1 is stored first, so the reset further down has something to clear.
        repository.getSettings().setTapAction(1);
        repository.saveSettings(repository.getSettings());

        // As the hub's Settings button opens it
        DefaultSettingsActivity settings = Robolectric.buildActivity(DefaultSettingsActivity.class,
                new Intent(app, DefaultSettingsActivity.class)).setup().get();
        View clock = page(settings, ClockOptionsFragment.class);
        tap(clock, R.id.cvsd_label);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Office");
        tap(dialog.findViewById(R.id.ok_button));

        ((ViewPager) settings.findViewById(R.id.vp_container)).setCurrentItem(3);
        // Idle so the pager settles on page 3, the settings-options page, before it is looked up.
        shadowOf(getMainLooper()).idle();
        tap(page(settings, SettingsOptionsFragment.class), R.id.cvsd_reset_tap_action);
        // The reset acts on widgets already placed, not only on the defaults: this widget's stored
        // tap action returns to 0.
        assertEquals(app.getString(R.string.message_reset_tap_action_success_dialog), ShadowToast.getTextOfLatestToast());
        repository.loadSettings(placed);
        assertEquals(0, repository.getSettings().getTapAction());

        settings.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back on the defaults screen asks first; the positive button saves and closes.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());

        int later = TestHost.placeWidget(SWAppWidgetProvider4x4.class, R.layout.widget_layout4x4, ConfigActivity4x4.class);
        repository.loadSettings(later);
        // A widget placed after the save takes the default label but keeps its own widget type,
        // here "4x4".
        assertEquals("Office", repository.getSettings().getLabel());
        assertEquals("4x4", repository.getSettings().getWidgetType());
    }

    /** The settings screen for a placed widget, opened with the extras of the widget's tap intent. */
    static ActivityController<TabSettingsActivity> openForWidget() throws Exception {
        // Places a 3x3 widget and builds its tap intent with the same factory the provider uses,
        // then retargets it with setClass straight to TabSettingsActivity, skipping the splash and
        // its wait.
        TestHost.registerUpdateService();
        int id = TestHost.placeWidget(SWAppWidgetProvider3x3.class, R.layout.widget_layout3x3, ConfigActivity3x3.class);
        Intent tap = SWAppWidgetProvider.createWidgetIntent(RuntimeEnvironment.getApplication(), id, "3x3", 0);
        return Robolectric.buildActivity(TabSettingsActivity.class, tap.setClass(RuntimeEnvironment.getApplication(),
                TabSettingsActivity.class)).setup();
    }

    /**
     * The tab fragments are children of the fragment in ll_frag_container, so their views are
     * found through its child fragment manager; the first one of the given class wins, and an
     * AssertionError is thrown if none matches.
     */
    static View page(TabSettingsActivity settings, Class<? extends Fragment> tab) {
        Fragment host = settings.getSupportFragmentManager().findFragmentById(R.id.ll_frag_container);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    static void tap(View page, int id) {
        tap(page.findViewById(id));
    }

    static void tap(View view) {
        // performClick runs the listener even on a disabled view, so this check keeps a test from
        // passing through a row a user could not tap.
        assertTrue("a disabled row was tapped", view.isEnabled());
        view.performClick();
        // Idling after each click lets dialogs and posted updates appear before the next step.
        shadowOf(getMainLooper()).idle();
    }

    static String summary(View page, int id) {
        return ((CustomViewSummaryAndDialog) page.findViewById(id)).getSummary();
    }

    /**
     * Sets the dialog's bar to the given percent, then confirms with OK through tap, so the row
     * must be enabled.
     */
    static void seekAndOk(Dialog dialog, int percent) {
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(percent);
        tap(dialog.findViewById(R.id.ok_button));
    }
}
