/*
 * Tests the remote config with Robolectric against the inherited server. Activities fetch a
 * ConfigModel, store it as JSON in shared preferences, read interstitial counts by placement and
 * show a promotion card. Other tests parse ConfigModel with Gson directly and drive the show limit
 * of AlarmClockPromo. The helpers read back the stored JSON, find a card's icon drawable and pick
 * out the showing promo dialog.
 */
package com.lormenix.hologramclockwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalriria.customviews.CustomPromoView;
import com.jalriria.fragments.ClockOptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlarmClockPromo;
import unnamed.ConfigModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote config, its promotion and the alarm-clock promo. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobTest extends TestHost.WithServer {
    @Test
    public void screensStoreTheServersConfigAndShowItsPromotion() throws Exception {
        // TestHost.idle(1500) gives the config request time to answer and post its result before
        // the stored copy is read.
        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestHost.idle(1500);
        // The server's counts (tutorial 4, settings 3, wallpapers 6) differ from the defaults (5, 2, 5).
        ConfigModel stored = storedConfig();
        assertEquals("com.example.alarmclockpro", stored.getPromotion().getPackageName());
        // 3 is the server's value rather than a default, so the hub's live config came from the
        // answer.
        assertEquals(3, hub.config.getInterstitialCount(hub.getPlacementName()));

        hub.showShareDialog();
        // The share dialog holds the promotion card, which must be visible with the server's
        // title, summary and an icon drawable.
        CustomPromoView card = (CustomPromoView) ShadowDialog.getLatestDialog().findViewById(R.id.cpv_featured_clock);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Alarm Clock Pro", card.getTitle());
        assertEquals(stored.getPromotion().getSummary(), card.getSummary());
        assertNotNull(image(card));
        card.performClick();
        // Clicking the card opens the store URI of the promoted package with the
        // promo_source_tracking suffix appended.
        assertEquals(Uri.parse("market://details?id=com.example.alarmclockpro" + hub.getString(R.string.promo_source_tracking)),
                shadowOf(hub).getNextStartedActivity().getData());

        // A later screen reads the stored config before its own request answers.
        WidgetTutorialActivity tutorial = Robolectric.buildActivity(WidgetTutorialActivity.class).setup().get();
        // There is no idle here, so 4 can only come from the config the hub stored, not from this
        // screen's own request.
        assertEquals(4, tutorial.config.getInterstitialCount(tutorial.getPlacementName()));

        DefaultSettingsActivity settings = Robolectric.buildActivity(DefaultSettingsActivity.class).setup().get();
        TestHost.idle(1500);
        CustomPromoView row = null;
        // The fragment in ll_frag_container keeps its tabs in its child manager. The last
        // ClockOptionsFragment found supplies the promo row.
        for (Fragment tab : settings.getSupportFragmentManager().findFragmentById(R.id.ll_frag_container).getChildFragmentManager().getFragments()) {
            if (tab instanceof ClockOptionsFragment) {
                row = (CustomPromoView) tab.getView().findViewById(R.id.cvsd_featured_clock);
            }
        }
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Alarm Clock Pro", row.getTitle());
        assertNotNull(image(row));
    }

    @Test
    public void withTheServerDownScreensUseTheDefaultsAndShowNoPromotion() throws Exception {
        // Stopping the inherited server before any screen starts makes the config request fail.
        server.stop();
        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestHost.idle(1500);
        // Even after the failure a config is stored, without a promotion and holding the default
        // counts.
        ConfigModel stored = storedConfig();
        assertNull(stored.getPromotion());
        assertEquals(2, hub.config.getInterstitialCount(hub.getPlacementName()));
        assertEquals(5, stored.getInterstitialCount("tutorial"));
        assertEquals(5, stored.getInterstitialCount("wallpapers"));

        // Neither an update dialog nor a promotion card.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        hub.showShareDialog();
        // With no promotion, the card view still exists in the dialog but is GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cpv_featured_clock).getVisibility());
    }

    @Test
    public void countsAndPromotionValidity() {
        Gson gson = new Gson();
        String promo = "{\"text\":\"Ab\",\"summary\":\"Cd\",\"icon\":\"http://h/i.png\",\"package_name\":\"a.b\"}";
        // The test expects the following: "Tutorial" matches the lookup "tutorial" despite case,
        // and an entry without interstitial_count yields 2. A place with no entry at all, here
        // wallpapers, also yields 2.
        ConfigModel config = gson.fromJson("{\"promo\":" + promo
                + ",\"ad\":[{\"place\":\"Tutorial\",\"interstitial_count\":7},{\"place\":\"settings\"}]}", ConfigModel.class);
        assertEquals(7, config.getInterstitialCount("tutorial"));
        assertEquals(2, config.getInterstitialCount("settings"));
        assertEquals(2, config.getInterstitialCount("wallpapers"));

        // hasValidPromotion looks only at the parsed fields. isPromotionReady also needs the icon
        // bitmap, set here from a 2x2 bitmap.
        assertTrue(ConfigModel.hasValidPromotion(config));
        assertFalse(ConfigModel.isPromotionReady(config));
        config.getPromotion().setIconBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(ConfigModel.isPromotionReady(config));
        // The stored copy keeps the promotion but not its loaded icon.
        ConfigModel restored = gson.fromJson(gson.toJson(config), ConfigModel.class);
        assertTrue(ConfigModel.hasValidPromotion(restored));
        assertFalse(ConfigModel.isPromotionReady(restored));

        for (String field : new String[]{"text", "summary", "icon", "package_name"}) {
            // Each pass sets one field's value to the single letter "x" and expects the promo to
            // be rejected. So none of the four fields may be just "x".
            String shortField = promo.replaceFirst("\"" + field + "\":\"[^\"]*\"", "\"" + field + "\":\"x\"");
            assertFalse(field, ConfigModel.hasValidPromotion(gson.fromJson("{\"promo\":" + shortField + ",\"ad\":[]}", ConfigModel.class)));
        }
        // Both null and the default config, which has no promotion, count as invalid.
        assertFalse(ConfigModel.hasValidPromotion(null));
        assertFalse(ConfigModel.hasValidPromotion(ConfigModel.createDefault()));
    }

    @Test
    public void alarmClockPromoShowsAtMostFiveTimesUntilTheAppIsInstalled() {
        // A one-element array lets the anonymous Runnable change a counter captured from the
        // method, which a plain local int could not be.
        final int[] fallbacks = {0};
        Runnable fallback = new Runnable() {
            @Override
            public void run() {
                fallbacks[0]++;
            }
        };
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmClockPromo.showPromoWithFallback(settings, "test", fallback);
        // The first showing's action button opens the store page of the alarm app and does not run
        // the fallback.
        promoDialog().findViewById(R.id.tv_dialog_action_button).performClick();
        assertEquals(Uri.parse("market://details?id=com.limitlessapps.alarmclock" + settings.getString(R.string.alarmclock_source_tracking)),
                shadowOf(settings).getNextStartedActivity().getData());
        assertEquals(0, fallbacks[0]);
        // Showings 2 to 5 are closed with the close icon, and each close runs the fallback once.
        // So after showing n the count is n - 1.
        for (int shown = 2; shown <= 5; shown++) {
            AlarmClockPromo.showPromoWithFallback(settings, "test", fallback);
            promoDialog().findViewById(R.id.iv_close_dialog).performClick();
            assertEquals(shown - 1, fallbacks[0]);
        }
        // The sixth call shows no dialog and runs the fallback at once, raising the count from 4
        // to 5.
        AlarmClockPromo.showPromoWithFallback(settings, "test", fallback);
        assertNull(promoDialog());
        assertEquals(5, fallbacks[0]);

        // Once the package is installed, the call starts an activity in that package and leaves
        // the fallback count at 5.
        shadowOf(settings.getPackageManager()).installPackage(packageInfo("com.limitlessapps.alarmclock"));
        AlarmClockPromo.showPromoWithFallback(settings, "test", fallback);
        assertEquals("com.limitlessapps.alarmclock", shadowOf(settings).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(5, fallbacks[0]);
    }

    private static ConfigModel storedConfig() {
        // Reads the JSON saved under CONFIG_OBJECT_KEY in config_shared_prefs. Gson returns null
        // when nothing was stored.
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("config_shared_prefs", 0).getString("CONFIG_OBJECT_KEY", null);
        return new Gson().fromJson(json, ConfigModel.class);
    }

    /**
     * Searches depth-first and returns the drawable of the first ImageView that has one. An
     * ImageView without a drawable returns null, so the search goes on to its siblings.
     */
    private static Object image(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Object drawable = image(((ViewGroup) view).getChildAt(i));
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

    private static Dialog promoDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains the promo title view counts. A dismissed promo or
        // any other dialog reads as no promo.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_title) != null ? dialog : null;
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
