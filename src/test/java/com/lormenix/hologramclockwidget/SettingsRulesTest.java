/*
 * Checks the rules the settings screens rest on by calling TabSettingsActivity's setters directly.
 * Each setter should change its preview view, and collectOptions(false) should name the
 * UpdateOption the pending change maps to; each call returns only what changed since the previous
 * call. Further tests cover the backplate opacity's trip between percent and the 0 to 255 scale
 * through the dialog, and the order of what back does on the widget screen: tutorial, then
 * notification or rate dialog. They also check when the defaults are written: only on a confirmed
 * back from the defaults screen, or on pause with the save-as-defaults box checked. Screens come
 * from SettingsJobTest.openForWidget and are driven with its helpers.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriria.fragments.BackplateOptionsFragment;
import com.jalriria.fragments.SettingsOptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.UpdateOption;
import unnamed.WatchRepository;

import static android.os.Looper.getMainLooper;
import static com.lormenix.hologramclockwidget.SettingsJobTest.openForWidget;
import static com.lormenix.hologramclockwidget.SettingsJobTest.page;
import static com.lormenix.hologramclockwidget.SettingsJobTest.seekAndOk;
import static com.lormenix.hologramclockwidget.SettingsJobTest.summary;
import static com.lormenix.hologramclockwidget.SettingsJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the settings screens rest on: field mapping and change tracking, opacity, save and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends TestHost.WithServer {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachSettingReachesItsPreviewViewAndItsUpdateOption() throws Exception {
        TabSettingsActivity settings = openForWidget().get();
        TextView label = (TextView) settings.findViewById(R.id.label_text);
        TextView date = (TextView) settings.findViewById(R.id.date_text);
        View backplate = settings.findViewById(R.id.widget_backplate);
        // A freshly opened screen with nothing changed reports General alone.
        assertEquals(Arrays.asList(UpdateOption.General), settings.collectOptions(false));

        settings.setNameColor(0xFF112233);
        settings.setNameAlpha(40);
        settings.setClockEnabled(false);
        assertEquals(0xFF112233, label.getCurrentTextColor());
        assertEquals(0.4f, label.getAlpha(), 0.001f);
        // Turning the clock off hides the label with GONE, so it takes no space.
        assertEquals(View.GONE, label.getVisibility());
        settings.setName("Kitchen");
        settings.setCapsText("UPPERCASE");
        // Case is applied on display only: "NONE" brings back the name as typed.
        assertEquals("KITCHEN", label.getText().toString());
        settings.setCapsText("NONE");
        assertEquals("Kitchen", label.getText().toString());
        // All the name, color, alpha, clock and case changes fold into a single ClockName.
        assertEquals(Arrays.asList(UpdateOption.ClockName), settings.collectOptions(false));

        settings.setSecondHandEnabled(false);
        // The second hand is hidden with INVISIBLE rather than GONE, unlike the label.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.clock_second).getVisibility());
        // Only Seconds is listed, since the previous call already consumed ClockName.
        assertEquals(Arrays.asList(UpdateOption.Seconds), settings.collectOptions(false));
        settings.setBgAlpha(60);
        assertEquals(Arrays.asList(UpdateOption.DialHSVA), settings.collectOptions(false));

        settings.setBackplateEnabled(true);
        settings.setBackplateColor(0xFF0000FF);
        // Opacity is on a 0 to 255 scale: 51 gives a view alpha of 51/255 = 0.2.
        settings.setOpacity(51);
        assertEquals(View.VISIBLE, backplate.getVisibility());
        assertEquals(0xFF0000FF, ((ColorDrawable) backplate.getBackground()).getColor());
        assertEquals(0.2f, backplate.getAlpha(), 0.001f);
        assertEquals(Arrays.asList(UpdateOption.BackplateHSVA), settings.collectOptions(false));

        settings.setDateColor(0xFF445566);
        settings.setDateAlpha(70);
        settings.setDateCase(settings.getDateFont(), "", "UPPERCASE");
        assertEquals(0xFF445566, date.getCurrentTextColor());
        assertEquals(0.7f, date.getAlpha(), 0.001f);
        assertEquals(date.getText().toString().toUpperCase(), date.getText().toString());
        settings.setName("Desk");
        settings.setDateShown(false);
        assertEquals(View.GONE, date.getVisibility());
        // Date and name changes made in one batch are both reported, Date first.
        assertEquals(Arrays.asList(UpdateOption.Date, UpdateOption.ClockName), settings.collectOptions(false));
    }

    @Test
    public void backplateOpacityKeepsItsPercentThroughTheDialog() throws Exception {
        TabSettingsActivity settings = openForWidget().get();
        ((ViewPager) settings.findViewById(R.id.vp_container)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        View backplate = page(settings, BackplateOptionsFragment.class);
        // Checking the backplate enables its alpha row, which tap requires.
        tap(backplate, R.id.check_bkp);
        // 50% stores round(127.5) = 128 and 33% stores round(84.15) = 84; back as percent, 84/2.55
        // is about 32.94, so 33 only shows if the conversion rounds rather than truncates.
        for (int percent : new int[]{50, 33}) {
            tap(backplate, R.id.cvsd_bk_alpha);
            seekAndOk(ShadowDialog.getLatestDialog(), percent);
            int stored = settings.getOpacity();
            // OK pressed again without moving the bar changes nothing
            for (int i = 0; i < 2; i++) {
                tap(backplate, R.id.cvsd_bk_alpha);
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The reopened dialog must show the percent that was chosen, not a drifted value.
                assertEquals(percent, ((SeekBar) dialog.findViewById(R.id.seek_bar)).getProgress());
                tap(dialog.findViewById(R.id.ok_button));
            }
            assertEquals(stored, settings.getOpacity());
            assertEquals(Math.round(percent * 2.55f), stored);
            assertEquals(percent + "%", summary(backplate, R.id.cvsd_bk_alpha));
            // The preview's alpha is the stored value over 255, such as 128/255 ≈ 0.502.
            assertEquals(stored / 255f, settings.findViewById(R.id.widget_backplate).getAlpha(), 0.001f);
        }
    }

    @Test
    public void widgetScreenBackShowsTheTutorialFirstThenTheRateNotificationAndDialog() throws Exception {
        ActivityController<TabSettingsActivity> first = openForWidget();
        first.get().onBackPressed();
        // The first back on the widget screen shows the swipe tutorial and keeps the screen open.
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.ll_swipe_tutorial).getVisibility());
        assertFalse(first.get().isFinishing());
        first.get().onBackPressed();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The second back posts exactly one notification and closes, since the rate dialog is not
        // yet due.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue("the rate dialog was not due", first.get().isFinishing());

        // Moving the rate timestamp 25 hours back (90,000,000 ms) is what the test expects to make
        // the rate dialog due.
        app.getSharedPreferences("PrefsForWidget", 0).edit()
                .putLong("AlarmRateTimestamp", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        TabSettingsActivity second = openForWidget().get();
        second.onBackPressed();
        second.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This time the dialog shows and holds the screen open.
        assertFalse(second.isFinishing());
    }

    @Test
    public void defaultsScreenAsksOnBackAndWritesNothingUnlessYes() throws Exception {
        ActivityController<DefaultSettingsActivity> screen = Robolectric.buildActivity(DefaultSettingsActivity.class,
                new Intent(app, DefaultSettingsActivity.class)).setup();
        DefaultSettingsActivity settings = screen.get();
        settings.setName("Unsaved");
        // Pausing the defaults screen writes nothing, so the name can only reach storage through
        // the back dialog.
        screen.pause().resume();
        settings.onBackPressed();
        shadowOf(getMainLooper()).idle();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(settings.isFinishing());
        // reloadSettings reads the stored defaults, which a negative answer leaves as they were.
        assertNotEquals("Unsaved", WatchRepository.getInstance(app).reloadSettings().getLabel());
    }

    @Test
    public void saveAsDefaultsIsOfferedForAWidgetAndWritesTheDefaultsOnlyWhenChecked() throws Exception {
        ActivityController<TabSettingsActivity> screen = openForWidget();
        TabSettingsActivity settings = screen.get();
        ((ViewPager) settings.findViewById(R.id.vp_container)).setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        View options = page(settings, SettingsOptionsFragment.class);
        assertEquals(View.VISIBLE, options.findViewById(R.id.cvsd_set_tap_action).getVisibility());
        // For a widget, the screen offers setting a tap action but not resetting all of them.
        assertEquals(View.GONE, options.findViewById(R.id.cvsd_reset_tap_action).getVisibility());
        WatchRepository repository = WatchRepository.getInstance(app);

        settings.setName("Widget only");
        screen.pause().resume();
        // Pausing saves the widget's own settings but leaves the defaults alone while the box is
        // unchecked.
        assertNotEquals("Widget only", repository.reloadSettings().getLabel());
        tap(options, R.id.check_default_save);
        settings.setName("For all");
        screen.pause();
        // With save-as-defaults checked, the next pause also writes the name into the defaults.
        assertEquals("For all", repository.reloadSettings().getLabel());

        // The defaults keep no tap action: the defaults screen offers only its reset
        DefaultSettingsActivity defaults = Robolectric.buildActivity(DefaultSettingsActivity.class,
                new Intent(app, DefaultSettingsActivity.class)).setup().get();
        ((ViewPager) defaults.findViewById(R.id.vp_container)).setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        options = page(defaults, SettingsOptionsFragment.class);
        // On the defaults screen the checkbox and the set row are hidden and only the reset row is
        // offered.
        assertEquals(View.GONE, options.findViewById(R.id.check_default_save).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.cvsd_set_tap_action).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.cvsd_reset_tap_action).getVisibility());
    }
}
