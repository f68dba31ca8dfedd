/*
 * Drives the rate screen as a user would, through Robolectric: it is reached from the hub's rate
 * button, or through the splash after the notification delay, and then its love, hate, rate-now,
 * share and later buttons and its confirm dialogs are answered. Each path checks the intent that
 * was started and whether the activity finishes. It then reads "ShowAgain" back from the
 * "PrefsForWidget" preferences. All tests share that preferences file, so it is cleared before any
 * check whose expected value an earlier answer may already have left. openRate builds the screen
 * with or without its back button, and answer clicks a dialog button and drains the main looper.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate screen and what each answer leaves in "ShowAgain". */
@RunWith(RobolectricTestRunner.class)
public class RateJobTest extends TestHost.WithServer {
    /**
     * The same preferences file the activity writes, read back directly; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsForWidget", 0);

    @Test
    public void loveThenRateNowOpensTheStoreAndStopsAsking() {
        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        hub.findViewById(R.id.ll_rate_btn).performClick();
        // The intent the hub's click recorded is what builds the rate screen, so the screen gets
        // exactly the extras the hub sends.
        RateActivity rate = Robolectric.buildActivity(RateActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // The rate-it panel starts hidden and appears only after a like answer.
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.rate_it_view).getVisibility());
        // The Yes word reads on its face
        int word = ((TextView) rate.findViewById(R.id.love_text)).getCurrentTextColor();
        // calculateContrast gives a ratio from 1 to 21; 3 is the usual floor for large text.
        assertTrue(ColorUtils.calculateContrast(word, rate.getResources().getColor(R.color.theme_deselect_color)) >= 3);

        rate.findViewById(R.id.like_button).performClick();
        // The main looper is paused, so its clock is moved 900 ms for the switch from the love
        // panel to the rate panel to finish; the alpha check below allows no tolerance.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.rate_it_view).getVisibility());
        assertEquals(1f, rate.findViewById(R.id.rate_it_view).getAlpha(), 0f);
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.love_it_view).getVisibility());

        rate.findViewById(R.id.rate_now_button).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name, so it holds for any application
        // id.
        assertEquals(Uri.parse("market://details?id=" + rate.getPackageName()), store.getData());
        assertTrue(rate.isFinishing());
        // The default here is true, so false proves the answer wrote the key.
        assertFalse(prefs.getBoolean("ShowAgain", true));
    }

    @Test
    public void laterAsksAgainWhileShareAndEitherHateAnswerStopAsking() {
        RateActivity rate = openRate(false);
        rate.findViewById(R.id.later_button).performClick();
        assertTrue(rate.isFinishing());
        // The default is flipped to false, so true proves that "later" wrote true rather than
        // leaving the key absent.
        assertTrue(prefs.getBoolean("ShowAgain", false));

        rate = openRate(false);
        rate.findViewById(R.id.like_button).performClick();
        rate.findViewById(R.id.share_button).performClick();
        assertEquals(SharingActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        // Unlike rate-now, sharing leaves the rate screen open behind the share screen.
        assertFalse(rate.isFinishing());
        assertFalse(prefs.getBoolean("ShowAgain", true));

        // Sharing just left false, so without this clear the hate checks below would pass on the
        // old value.
        prefs.edit().clear().commit();
        rate = openRate(false);
        rate.findViewById(R.id.hate_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive answer starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = shadowOf(rate).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(rate.getString(R.string.mail_subject_hate) + " " + rate.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(rate.isFinishing());
        assertFalse(prefs.getBoolean("ShowAgain", true));

        prefs.edit().clear().commit();
        rate = openRate(false);
        rate.findViewById(R.id.hate_button).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The negative answer starts nothing but still stops the asking.
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertTrue(rate.isFinishing());
        assertFalse(prefs.getBoolean("ShowAgain", true));
    }

    @Test
    public void withoutTheBackButtonBackAndHomeAskWhetherToAskLater() {
        // The rate notification opens the screen through SplashRateActivity, after 1.5 s, without a back button.
        SplashRateActivity splash = Robolectric.buildActivity(SplashRateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashRateActivity.class)).setup().get();
        // 1000 ms is short of the splash's 1.5 s, so nothing has started yet; the 600 ms that
        // follow take the total to 1.6 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        RateActivity rate = Robolectric.buildActivity(RateActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // With no back button, back shows a dialog and keeps the screen open until it is answered.
        rate.onBackPressed();
        assertFalse(rate.isFinishing());
        // Positive means "ask later", so ShowAgain becomes true.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(rate.isFinishing());
        assertTrue(prefs.getBoolean("ShowAgain", false));

        rate = openRate(false);
        // The toolbar's home item follows the same rule as back when the back button is hidden.
        shadowOf(rate).clickMenuItem(android.R.id.home);
        assertFalse(rate.isFinishing());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rate.isFinishing());
        assertFalse(prefs.getBoolean("ShowAgain", true));

        prefs.edit().clear().commit();
        rate = openRate(true);
        // The dialog count is taken before back so the check after it proves no new dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        rate.onBackPressed();
        assertTrue(rate.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // With the back button shown, back just closes the screen and writes no preference at all.
        assertTrue(prefs.getAll().isEmpty());
    }

    /**
     * The "ShowBackButton" extra decides whether back closes the screen directly or asks first.
     */
    private static RateActivity openRate(boolean backButton) {
        return Robolectric.buildActivity(RateActivity.class, new Intent().putExtra("ShowBackButton", backButton)).setup().get();
    }

    /**
     * Asserts the latest dialog is showing, clicks the given button, then idles the main looper so
     * handlers posted by the click run before the caller checks.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
