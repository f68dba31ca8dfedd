/*
 * Tests the hub screen with Robolectric against the inherited server. They cover the launcher
 * route through the splash, the hub's buttons and menu, the update dialog, the rate prompt on
 * back, and the share dialog's intents with their browser and toast fallbacks. The tests move time
 * by writing the PrefsForWidget and update_checker shared preferences directly. Helpers pick
 * started intents and showing dialogs out of Robolectric's records.
 */
package com.lormenix.hologramclockwidget;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;
import unnamed.AppInstallUtils;
import unnamed.ShareUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the hub, its share dialog, the update check and the rate dialog on back. */
@RunWith(RobolectricTestRunner.class)
public class HubJobTest extends TestHost.WithServer {
    /**
     * Gives the update test a fresh folder for its own server data, deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The rate prompt's timestamp and its AlarmRateShowed flag are read and written through these
     * preferences.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PrefsForWidget", 0);

    @Test
    public void launcherOpensTheHubWhoseButtonsOpenTheirScreens() throws Exception {
        // The launch intent comes from the manifest's launcher entry. The "from" extra checks that
        // the splash passes its extras on.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("from", "launcher");
        assertEquals(SplashIntroActivity.class.getName(), launch.getComponent().getClassName());
        SplashIntroActivity splash = Robolectric.buildActivity(SplashIntroActivity.class, launch).setup().get();
        // Idling runs the splash's posted work, so by now it has started its next activity.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No ad is ready, so the splash goes on at once and hands its extras over.
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("launcher", next.getStringExtra("from"));
        assertTrue(splash.isFinishing());

        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        // Each target must be a registered activity.
        shadowOf(app).checkActivities(true);
        int[] buttons = {R.id.ll_wallpapers, R.id.ll_default_settings, R.id.ll_tutorial, R.id.ll_share, R.id.ll_rate_btn};
        Class<?>[] screens = {WallpaperActivity.class, DefaultSettingsActivity.class, WidgetTutorialActivity.class,
                SharingActivity.class, RateActivity.class};
        Intent opened = null;
        // Buttons and screens are paired by index. The last intent opened, for the rate screen, is
        // kept for the check below.
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            opened = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The rate screen opened from here has its back button (what back then does: RateJobTest).
        RateActivity rate = Robolectric.buildActivity(RateActivity.class, opened).setup().get();
        // DISPLAY_HOME_AS_UP is a bit flag, so it is tested with a mask rather than by equality.
        assertTrue((rate.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The more-and-feedback button shows a dialog with the mail row. The menu key must show a
        // new one, so the dismissed dialog cannot satisfy the later check.
        hub.findViewById(R.id.ll_more_and_feedback).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing() && more.findViewById(R.id.cvsd_send_mail) != null);
        more.dismiss();
        // A true return means the hub consumed the menu key.
        assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != more && menu.isShowing() && menu.findViewById(R.id.cvsd_send_mail) != null);
    }

    @Test
    public void updateDialogOnlyForANewerVersionAndOncePerDay() throws Exception {
        SharedPreferences checker = app.getSharedPreferences("update_checker", 0);
        // The server's data names version 1.1 (code 2); the installed code is 1.
        ActivityController<IntroActivity> hub = Robolectric.buildActivity(IntroActivity.class).setup();
        Dialog update = updateDialog();
        assertTrue(((TextView) update.findViewById(R.id.message_dialog)).getText().toString().contains("1.1"));
        // Cancel dismisses the dialog and stores today as check_day. After that, a pause and
        // resume the same day shows nothing.
        update.findViewById(R.id.cancel_button).performClick();
        assertFalse(update.isShowing());
        assertEquals(AppInstallUtils.getTodayDate(), checker.getString("check_day", null));
        hub.pause().resume();
        assertNull(updateDialog());

        // Clearing update_checker forgets the day, so the next resume asks again and the dialog
        // returns.
        checker.edit().clear().commit();
        hub.pause().resume();
        update = updateDialog();
        update.findViewById(R.id.ok_button).performClick();
        // OK opens the app's own store page and also stores today as check_day.
        assertEquals(Uri.parse(ShareUtils.getMarketUrl(app.getPackageName(), null)), shadowOf(hub.get()).getNextStartedActivity().getData());
        assertEquals(AppInstallUtils.getTodayDate(), checker.getString("check_day", null));

        // A server whose latest version is the installed one.
        server.stop();
        // The server is replaced by one reading a temporary folder whose update_check.json names
        // code 1, the installed code. Port 0 gives a new port, so the property is set again.
        File data = folder.newFolder();
        Files.write(new File(data, "update_check.json").toPath(),
                "{\"latestVersion\":\"1.0\",\"latestVersionCode\":1}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(0, data);
        System.setProperty("jalriria.server", server.getBaseUrl());
        checker.edit().clear().commit();
        hub.pause().resume();
        assertNull(updateDialog());
        // When the version is not newer, no dialog appears and no check_day is stored.
        assertNull(checker.getString("check_day", null));
    }

    @Test
    public void backAsksForARatingOnceADayUntilRatedOrRefused() throws Exception {
        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        hub.onBackPressed();
        // The first back only starts the clock.
        assertTrue(hub.isFinishing());
        // The first back stores the current time as AlarmRateTimestamp and lets the hub finish.
        assertTrue(prefs.getLong("AlarmRateTimestamp", 0) > 0);
        // 23 hours after the stored time is less than a day, so back still finishes without a
        // prompt.
        assertTrue(backAfterHours(23).isFinishing());

        // Once more than a day has passed (here 25 hours), back shows the rate dialog and keeps
        // the hub open.
        hub = backAfterHours(25);
        Dialog later = rateDialog();
        assertFalse(hub.isFinishing());
        // Cancel closes the dialog, and a second back on the same hub then finishes.
        later.findViewById(R.id.cancel_button).performClick();
        assertFalse(later.isShowing());
        hub.onBackPressed();
        assertTrue(hub.isFinishing());

        // The prompt appearing again shows that cancel did not set AlarmRateShowed.
        backAfterHours(25);
        // Never sets AlarmRateShowed, after which back finishes even with more than a day gone.
        rateDialog().findViewById(R.id.never_button).performClick();
        assertTrue(prefs.getBoolean("AlarmRateShowed", false));
        assertTrue(backAfterHours(25).isFinishing());

        // Removing the flag re-enables the prompt for the OK path. OK opens the store page and
        // sets the same flag.
        prefs.edit().remove("AlarmRateShowed").commit();
        hub = backAfterHours(25);
        rateDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(Uri.parse(ShareUtils.getMarketUrl(app.getPackageName(), null)), shadowOf(hub).getNextStartedActivity().getData());
        assertTrue(prefs.getBoolean("AlarmRateShowed", false));
        assertTrue(backAfterHours(25).isFinishing());
    }

    @Test
    public void shareDialogSendsStoreShareAndMailIntentsWithTheirFallbacks() throws Exception {
        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        String pkg = app.getPackageName();
        hub.showShareDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.cvsd_more_analog_widgets).performClick();
        assertEquals(Uri.parse(hub.getString(R.string.developer_link)), shadowOf(hub).getNextStartedActivity().getData());
        dialog.findViewById(R.id.cvsd_rate_widget).performClick();
        assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(hub).getNextStartedActivity().getData());
        dialog.findViewById(R.id.cvsd_share_widget).performClick();
        Intent share = chosen(hub);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + pkg + hub.getString(R.string.share_source_tracking)));
        dialog.findViewById(R.id.cvsd_send_mail).performClick();
        Intent mail = chosen(hub);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{hub.getString(R.string.our_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is mail_subject and app_name joined by one space.
        assertEquals(hub.getString(R.string.mail_subject) + " " + hub.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // A device with a browser but no store app and no mail app.
        String developerPage = hub.getString(R.string.developer_link_browser);
        String storePage = "https://play.google.com/store/apps/details?id=" + pkg;
        // From here, unresolved starts throw. The developer and rate rows fall back to their https
        // pages, which the browser entries resolve. The mail row, with no client, starts nothing
        // and shows the no_mail_clients toast.
        shadowOf(app).checkActivities(true);
        for (String page : new String[]{developerPage, storePage}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Main";
            // Each browser entry matches only an ACTION_VIEW intent for that exact URI, so only
            // these two pages resolve.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        dialog.findViewById(R.id.cvsd_more_analog_widgets).performClick();
        assertEquals(Uri.parse(developerPage), shadowOf(hub).getNextStartedActivity().getData());
        dialog.findViewById(R.id.cvsd_rate_widget).performClick();
        assertEquals(Uri.parse(storePage), shadowOf(hub).getNextStartedActivity().getData());
        dialog.findViewById(R.id.cvsd_send_mail).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(hub.getString(R.string.no_mail_clients), ShadowToast.getTextOfLatestToast());
    }

    private IntroActivity backAfterHours(int hours) {
        // Backdates the timestamp by 3600000 ms per hour; 25 hours puts it 90000000 ms before now.
        // A fresh hub is then built and back is pressed on it.
        prefs.edit().putLong("AlarmRateTimestamp", System.currentTimeMillis() - hours * 3600000L).commit();
        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        hub.onBackPressed();
        return hub;
    }

    /**
     * Unwraps a chooser: the started intent must be ACTION_CHOOSER, and its EXTRA_INTENT must be
     * an ACTION_SEND, which is returned for checks.
     */
    private static Intent chosen(IntroActivity hub) {
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        return target;
    }

    private static Dialog rateDialog() {
        // The never button is found only in the rate dialog, so it picks that dialog among those
        // shown.
        return showing(R.id.never_button);
    }

    /** Waits for the update check's answer; returns the update dialog it showed, if any. */
    private static Dialog updateDialog() throws InterruptedException {
        TestHost.idle(1500);
        return showing(R.id.message_dialog);
    }

    /**
     * Searches newest first, so the most recent showing dialog that contains the view wins.
     * Dismissed dialogs and those without the view are skipped, and null is returned if none
     * matches.
     */
    private static Dialog showing(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
