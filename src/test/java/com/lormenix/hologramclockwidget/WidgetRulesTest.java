/*
 * Robolectric tests with native graphics, so widget parts are really drawn, covering these widget
 * rules: which dial colour an hour picks, how update options expand and match, how the per-widget
 * store queues options while a widget is busy, the four text case modes, which drawn parts each
 * time broadcast replaces, the daily alarms present at start, and what each tap-action type opens.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.AlarmClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeSet;

import unnamed.ClockColor;
import unnamed.ResourceStore;
import unnamed.UpdateOption;
import unnamed.WatchElementUtils;
import unnamed.WidgetHelper;
import unnamed.WidgetSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.UpdateOption.BackplateHSVA;
import static unnamed.UpdateOption.ClockName;
import static unnamed.UpdateOption.Date;
import static unnamed.UpdateOption.DialHSVA;
import static unnamed.UpdateOption.General;
import static unnamed.UpdateOption.Seconds;
import static unnamed.UpdateOption.TicTacSeconds;

/**
 * The rules the home-screen widget rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest extends TestHost.FreshProcess {

    /**
     * Copies into an ArrayList because Arrays.asList is fixed-size; ArrayList equality checks
     * order as well as elements, so each expected list below fixes the result's order too.
     */
    private static ArrayList<UpdateOption> list(UpdateOption... options) {
        return new ArrayList<>(Arrays.asList(options));
    }

    @Test
    public void dialColourFollowsTheTimeOfDay() {
        ArrayList<ClockColor> colors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // The four colours differ only in the value i, which the assertions read back through
            // getId, so the test checks which entry is picked, not its colour.
            colors.add(new ClockColor(null, i, null, 0, 0, 0));
        }
        // sunrise 6-12, daylight 12-19, sunset 19-22, night 22-6
        int[][] hourToColor = {{0, 3}, {5, 3}, {6, 0}, {11, 0}, {12, 1}, {18, 1}, {19, 2}, {21, 2}, {22, 3}, {23, 3}};
        Calendar cal = Calendar.getInstance();
        // The pairs bracket each switch hour, e.g. 5 gives 3 and 6 gives 0, so an off-by-one at a
        // band edge fails.
        for (int[] pair : hourToColor) {
            // Only the hour is set; minutes and seconds stay at the current time, so each edge is
            // tested at whatever minute the run happens in.
            cal.set(Calendar.HOUR_OF_DAY, pair[0]);
            assertEquals("hour " + pair[0], pair[1], SWUpdateService.pickDialForTime(colors, cal).getId());
        }
    }

    @Test
    public void updateOptionsExpandAndMatch() {
        // any colour or seconds change redraws the three together; other options stay alone
        assertEquals(list(Date, DialHSVA, BackplateHSVA, Seconds), WatchElementUtils.expandDependencies(list(DialHSVA, Date)));
        // Duplicates collapse to one Date, TicTacSeconds pulls in none of the colour trio, and
        // Date comes first although it was second in the input.
        assertEquals(list(Date, TicTacSeconds), WatchElementUtils.expandDependencies(list(TicTacSeconds, Date, Date)));
        // General shows every part, an empty or missing list none
        assertTrue(WatchElementUtils.shouldShow(WatchElementUtils.defaultElements(), ClockName));
        assertFalse(WatchElementUtils.shouldShow(list(), ClockName));
        assertFalse(WatchElementUtils.shouldShow(null, ClockName));
        // Seconds is absent but TicTacSeconds is present, so one match among several options is
        // enough.
        assertTrue(WatchElementUtils.shouldShow(list(Date, TicTacSeconds), Seconds, TicTacSeconds));
        assertFalse(WatchElementUtils.shouldShow(list(Date), DialHSVA));
        // containsAny takes General literally
        assertFalse(WatchElementUtils.containsAny(list(General), Date, DialHSVA));
        // A null list gives false rather than throwing.
        assertFalse(WatchElementUtils.containsAny(null, Date));
    }

    @Test
    public void busyWidgetKeepsItsPendingOptionsOnce() {
        ResourceStore<String> store = new ResourceStore<>();
        store.markStartProcessing(1);
        // Options can be queued only while the widget is marked as processing, so the start mark
        // comes first.
        store.addPendingOptions(1, list(Date));
        store.addPendingOptions(1, list(DialHSVA, Date));
        assertTrue(store.isProcessing(1));
        assertFalse(store.isProcessing(2));
        // An id the store has never seen answers false.
        assertFalse(store.hasPendingOptions(2));
        store.putResource(1, "drawn");
        store.markEndProcessing(1);
        assertFalse(store.isProcessing(1));
        // Date was queued twice but comes back once, in the order first queued; extracting also
        // empties the queue, as the next check shows.
        assertEquals(list(Date, DialHSVA), store.extractPendingOptions(1));
        assertFalse(store.hasPendingOptions(1));
        // widgets no longer on the home screen lose their cached parts
        store.putResource(2, "other");
        // The array lists the ids still placed, so widget 1, absent from it, loses its resource
        // while widget 2 keeps its own.
        store.removeMissing(new Integer[]{2});
        assertNull(store.getResource(1));
        assertEquals("other", store.getResource(2));
    }

    @Test
    public void caseModesTransformText() {
        String[] modes = {"NONE", "LOWERCASE", "UPPERCASE", "INITCAP"};
        String[] expected = {"hoLA mUNDO", "hola mundo", "HOLA MUNDO", "Hola Mundo"};
        // Index i gives the mode name, and that name drives the transform; INITCAP turns "hoLA
        // mUNDO" into "Hola Mundo" by raising each word's first letter and lowering the rest.
        for (int i = 0; i < 4; i++) {
            assertEquals(modes[i], WidgetHelper.getCaseModeName(i));
            assertEquals(expected[i], WidgetHelper.applyCaseTransform("hoLA mUNDO", modes[i]));
        }
    }

    private static Bitmap[] partsOf(View widget) {
        // This id order fixes the digit positions in the expected strings below: backplate, dial,
        // label, date, second hand.
        int[] ids = {R.id.widget_bg, R.id.clock_dial, R.id.label, R.id.date, R.id.clock_second};
        Bitmap[] parts = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            parts[i] = WidgetJobTest.bitmapOf(widget, ids[i]);
        }
        return parts;
    }

    @Test
    public void timeBroadcastsRedrawWhatTheyChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.registerUpdateService();
        int id = TestHost.placeWidget(SWAppWidgetProvider2x2.class, R.layout.widget_layout2x2, ConfigActivity2x2.class);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // parts: backplate, dial, label, date, second hand
        Object[][] redrawn = {
                {Intent.ACTION_DATE_CHANGED, "00010"},
                {"com.lormenix.hologramclockwidget.ITS_TIME", "11011"},
                {Intent.ACTION_TIME_CHANGED, "11001"},
                {Intent.ACTION_TIMEZONE_CHANGED, "11001"},
                {Intent.ACTION_BOOT_COMPLETED, "11111"}};
        for (Object[] entry : redrawn) {
            // The snapshot is taken right before each broadcast, so each entry is judged against
            // the state the previous one left.
            final Bitmap[] before = partsOf(widget);
            app.sendBroadcast(new Intent((String) entry[0]));
            // Waits until at least one part differs from the snapshot, then compares every part
            // once.
            TestHost.idleUntil(() -> !Arrays.equals(before, partsOf(widget)));
            Bitmap[] after = partsOf(widget);
            StringBuilder changed = new StringBuilder();
            for (int i = 0; i < before.length; i++) {
                // Identity comparison: a part counts as redrawn when the view now holds a
                // different Bitmap object; for ACTION_DATE_CHANGED, "00010" means only the date
                // was replaced.
                changed.append(before[i] == after[i] ? '0' : '1');
            }
            assertEquals((String) entry[0], entry[1], changed.toString());
        }
    }

    @Test
    public void dialAlarmsAreScheduledAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        TreeSet<Integer> hours = new TreeSet<>();
        Calendar cal = Calendar.getInstance();
        // Every alarm in the shadow is checked, so any alarm with another action or a non-daily
        // interval fails the test.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals("com.lormenix.hologramclockwidget.ITS_TIME", shadowOf(alarm.operation).getSavedIntent().getAction());
            cal.setTimeInMillis(alarm.getTriggerAtMs());
            // A TreeSet drops repeated hours and ignores the order the alarms were set in.
            hours.add(cal.get(Calendar.HOUR_OF_DAY));
        }
        // 6, 12, 19 and 22 are the band edges of the dial colour test, plus midnight.
        assertEquals(new TreeSet<>(Arrays.asList(0, 6, 12, 19, 22)), hours);
    }

    @Test
    public void tapActionChoosesTheTarget() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetSettings settings = new WidgetSettings();
        settings.setWidgetType("2x2");
        settings.setWidgetId(1);
        PendingIntent first = SWAppWidgetProvider.createPendingIntentForType(app, settings, 0);
        settings.setWidgetId(2);
        PendingIntent wallpapers = SWAppWidgetProvider.createPendingIntentForType(app, settings, 1);
        // Made only for its side effect: if widget 2's type-0 intent shared a PendingIntent with
        // the first one and updated its extras, the first's widget id would become 2, which the
        // check below catches.
        SWAppWidgetProvider.createPendingIntentForType(app, settings, 0);
        assertTrue(shadowOf(first).isActivityIntent());
        assertEquals(SplashSettingsActivity.class.getName(), shadowOf(first).getSavedIntent().getComponent().getClassName());
        // a second widget's tap leaves the first one's widget id alone
        assertEquals(1, shadowOf(first).getSavedIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(SplashWallpaperActivity.class.getName(), shadowOf(wallpapers).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(wallpapers).getSavedIntent().getBooleanExtra("ShowSettingsButton", false));
        // Types 2 and 4 give no PendingIntent at all; 0, 1 and 3 give an activity, an activity and
        // a broadcast.
        assertNull(SWAppWidgetProvider.createPendingIntentForType(app, settings, 2));
        assertNull(SWAppWidgetProvider.createPendingIntentForType(app, settings, 4));
        PendingIntent alarms = SWAppWidgetProvider.createPendingIntentForType(app, settings, 3);
        assertTrue(shadowOf(alarms).isBroadcastIntent());

        // the alarm tap opens the system alarms (the alarm clock app once it is installed: ConfigJobTest)
        new SWAlarmTapReceiver().onReceive(app, shadowOf(alarms).getSavedIntent());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
