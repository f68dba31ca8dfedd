/*
 * Places a 3x3 clock widget the way a home screen would and follows it through its life. It checks
 * that the configure step leads to the settings screen and that the repository holds the widget's
 * row. It checks the default drawing, that the second hand moves, that a tap opens this widget's
 * settings, and that saved settings change the drawing. Last, it checks that deleting the widget
 * removes its row and stops the update service. TestHost.FreshProcess resets the app's singletons
 * around the test, and registerUpdateService makes the service reachable by bindService before the
 * widget is placed.
 */
package com.lormenix.hologramclockwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import unnamed.AppInstallUtils;
import unnamed.WatchElementUtils;
import unnamed.WatchRepository;
import unnamed.WidgetRefList;
import unnamed.WidgetSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clock widget on the home screen: placed, configured, drawn by the bound service, ticking, tapped, removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobTest extends TestHost.FreshProcess {

    /**
     * Expects the ImageView with that id to hold a BitmapDrawable and returns its bitmap.
     */
    static Bitmap bitmapOf(View widget, int viewId) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(viewId)).getDrawable()).getBitmap();
    }

    @Test
    public void placedWidgetIsDrawnTicksOpensItsSettingsAndGoesAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.registerUpdateService();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        // placeWidget reports a 180 dp size, runs ConfigActivity3x3, which must return RESULT_OK,
        // and waits until the dial has a drawable.
        int id = TestHost.placeWidget(SWAppWidgetProvider3x3.class, R.layout.widget_layout3x3, ConfigActivity3x3.class);

        // the configure step goes on to the widget's settings
        Intent settingsScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashSettingsActivity.class.getName(), settingsScreen.getComponent().getClassName());
        assertEquals(id, settingsScreen.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // loadSettings returns true only when a saved row exists for the id, and getSettings then
        // gives that row.
        WatchRepository repository = WatchRepository.getInstance(app);
        assertTrue(repository.loadSettings(id));
        WidgetSettings settings = repository.getSettings();
        assertEquals("3x3", settings.getWidgetType());

        // the defaults: no backplate, the dial in the time-of-day colour, label, date and second hand shown
        View widget = home.getViewFor(id);
        // A 1-pixel-wide bitmap stands for the switched-off backplate.
        assertEquals(1, bitmapOf(widget, R.id.widget_bg).getWidth());
        Bitmap dial = bitmapOf(widget, R.id.clock_dial);
        float[] hsv = new float[3];
        Color.colorToHSV(dial.getPixel(dial.getWidth() / 2, dial.getHeight() / 2), hsv);
        // The colour at the dial's centre must be within 3 degrees of hue of the dial that
        // pickDial chooses from the repository's clock colours.
        assertEquals(SWUpdateService.pickDial(repository.getClockColors()).getHue(), hsv[0], 3);
        for (int part : new int[]{R.id.label, R.id.date, R.id.clock_second}) {
            assertEquals(View.VISIBLE, widget.findViewById(part).getVisibility());
            assertNotNull(bitmapOf(widget, part));
        }
        assertEquals(View.GONE, widget.findViewById(R.id.settings_button).getVisibility());

        // in the background the ticker moves the second hand
        SWApplication.notifyWidgetChanged(WidgetRefList.loadAllWidgets(app));
        Bitmap second = bitmapOf(widget, R.id.clock_second);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestHost.idleUntil(() -> !second.sameAs(bitmapOf(widget, R.id.clock_second)));
        assertFalse(second.sameAs(bitmapOf(widget, R.id.clock_second)));

        // a tap opens the settings of this widget
        shadowOf(app).clearNextStartedActivities();
        widget.findViewById(R.id.widget_bg).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashSettingsActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(id, tapped.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // settings changed as the settings screen saves them: backplate on, label, date and second hand off
        settings.setBackplateToggle("ON");
        settings.setLabelToggle("OFF");
        settings.setDateToggle("OFF");
        settings.setSecondHandToggle("OFF");
        repository.saveSettings(settings);
        // Redraws with the default elements; the wait ends once the label is gone.
        SWApplication.updateWidgets(WidgetRefList.loadAllWidgets(app), WatchElementUtils.defaultElements());
        TestHost.idleUntil(() -> widget.findViewById(R.id.label).getVisibility() == View.GONE);
        // With the backplate on, its bitmap is as wide as the 180 dp that placeWidget reported,
        // converted to pixels.
        assertEquals(AppInstallUtils.dpToPx(app, 180), bitmapOf(widget, R.id.widget_bg).getWidth());
        assertEquals(View.GONE, widget.findViewById(R.id.label).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.date).getVisibility());
        // The second hand is made INVISIBLE rather than GONE, unlike the label and date.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.clock_second).getVisibility());

        // removed from the home screen: its row goes, and with the last widget the service stops
        AppWidgetProvider provider = home.getAppWidgetProviderFor(id);
        // The shadow manager's widgetInfos map is private, so reflection removes the id from it.
        // The provider then sees no remaining widget when the delete broadcast arrives.
        Field placed = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        placed.setAccessible(true);
        ((Map<?, ?>) placed.get(home)).remove(id);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The widget's row is gone, and the service is stopped because this was the last widget.
        assertFalse(repository.loadSettings(id));
        assertEquals(SWUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
