/*
 * Maps activity and fragment classes to fixed screen names and reports screen views and events
 * through the shared analytics Tracker held by SWApplication. trackScreen looks up the name for a
 * class and passes it to sendScreen, which sends no hit when the class has no entry. trackEvent
 * builds an event hit from its three strings and sends it at once. Both paths read
 * SWApplication.tracker on every call, so that field must be set before either is used.
 */
package unnamed;

import com.lormenix.hologramclockwidget.DefaultSettingsActivity;
import com.lormenix.hologramclockwidget.IntroActivity;
import com.lormenix.hologramclockwidget.RateActivity;
import com.lormenix.hologramclockwidget.SWApplication;
import com.lormenix.hologramclockwidget.SharingActivity;
import com.lormenix.hologramclockwidget.SplashIntroActivity;
import com.lormenix.hologramclockwidget.SplashRateActivity;
import com.lormenix.hologramclockwidget.SplashSettingsActivity;
import com.lormenix.hologramclockwidget.SplashWallpaperActivity;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.lormenix.hologramclockwidget.WallpaperActivity;
import com.lormenix.hologramclockwidget.WidgetTutorialActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalriria.fragments.AlarmsOptionsFragment;
import com.jalriria.fragments.BackplateOptionsFragment;
import com.jalriria.fragments.ClockOptionsFragment;
import com.jalriria.fragments.DateOptionsFragment;
import com.jalriria.fragments.MoreByOptionsFragment;
import com.jalriria.fragments.SettingsOptionsFragment;

import java.util.HashMap;

public class AnalyticsTracker {


    /**
     * Lookup is by exact Class key, so a subclass of a listed activity or fragment has no entry
     * and is not reported. The map is filled once in the static block and only read afterwards.
     */
    private static final HashMap<Class, String> SCREEN_NAMES = new HashMap<Class, String>();

    static {
        SCREEN_NAMES.put(SplashIntroActivity.class, "SplashIntroScreen");
        SCREEN_NAMES.put(SplashRateActivity.class, "SplashRateScreen");
        SCREEN_NAMES.put(SplashSettingsActivity.class, "SplashSettingsScreen");
        SCREEN_NAMES.put(SplashWallpaperActivity.class, "SplashWallpaperScreen");
        SCREEN_NAMES.put(IntroActivity.class, "IntroScreen");
        SCREEN_NAMES.put(RateActivity.class, "RateScreen");
        SCREEN_NAMES.put(SharingActivity.class, "SharingScreen");
        SCREEN_NAMES.put(DefaultSettingsActivity.class, "DefaultSettingsScreen");
        SCREEN_NAMES.put(TabSettingsActivity.class, "SettingsScreen");
        SCREEN_NAMES.put(WidgetTutorialActivity.class, "TutorialScreen");
        SCREEN_NAMES.put(WallpaperActivity.class, "WallpapersScreen");

        SCREEN_NAMES.put(BackplateOptionsFragment.class, "BackplateOptionsFragmentScreen");
        SCREEN_NAMES.put(ClockOptionsFragment.class, "ClockOptionsFragmentScreen");
        SCREEN_NAMES.put(DateOptionsFragment.class, "DateOptionsFragmentScreen");
        SCREEN_NAMES.put(MoreByOptionsFragment.class, "MoreByOptionsFragmentScreen");
        SCREEN_NAMES.put(SettingsOptionsFragment.class, "SettingsOptionsFragmentScreen");
        SCREEN_NAMES.put(AlarmsOptionsFragment.class, "AlarmsOptionsFragmentScreen");
    }


    /**
     * Always passes a null callback, so the screen name stays set on the tracker after the hit is
     * sent.
     */
    public static void trackScreen(Class screen) {
        sendScreen(getScreenName(screen), null);
    }

    private static String getScreenName(Class screen) {
        // A null class returns null before the map is touched; a null name from either path makes
        // sendScreen skip the hit.
        return screen == null ? null : SCREEN_NAMES.get(screen);
    }

    private static void sendScreen(String name, ScreenCallback callback) {
        // With no name nothing is sent, but the callback is still invoked, so callers get
        // onFinished whether or not a hit went out.
        if (name == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        Tracker tracker = SWApplication.tracker;
        // The name is stored on the tracker itself, so it goes with this screen-view hit and with
        // later hits until it is changed.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (callback != null) {
            callback.onFinished();
            // Runs only when a callback was given, and clears the name after onFinished has
            // returned.
            tracker.setScreenName(null);
        }
    }

    public static void trackEvent(String category, String action, String label) {
        Tracker tracker = SWApplication.tracker;
        // The hit also carries whatever screen name sendScreen last left on the tracker.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }


    /**
     * Notified by sendScreen once it is done, whether a hit was sent or skipped.
     */
    interface ScreenCallback {
        void onFinished();
    }

}
