/*
 * Opens the widget tutorial from the hub with a particular home-screen launcher set up, and checks
 * the seven step rows. It checks their numbers, widths and pictures, that the pictures are the
 * ones for that launcher, and that the last two rows carry action links. One action link opens a
 * web page and the other opens a chooser for an email. The list is measured and laid out by hand
 * so that every row exists as a child view.
 */
package com.lormenix.hologramclockwidget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget tutorial, opened from the hub. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobTest extends TestHost.WithServer {
    @Test
    public void hubTutorialShowsTheStepsForTheLauncherAndItsLinks() {
        // The device's home screen is the Google (Nexus) launcher.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.google.android.apps.nexuslauncher";
        home.activityInfo.name = "com.android.launcher3.Launcher";
        // Makes this activity the one that resolves the home intent, so the tutorial chooses its
        // pictures for this launcher.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

        IntroActivity hub = Robolectric.buildActivity(IntroActivity.class).setup().get();
        hub.findViewById(R.id.ll_tutorial).performClick();
        // The hub's tutorial row only records a start intent, so the tutorial is built from that
        // intent.
        WidgetTutorialActivity tutorial = Robolectric.buildActivity(WidgetTutorialActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) tutorial.findViewById(R.id.tutorial_list);
        // RecyclerView creates children only for the area it can show; a 10000-pixel-high layout
        // lets all seven rows be created at 480 pixels wide.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);

        assertEquals(7, list.getChildCount());
        for (int i = 0; i < 7; i++) {
            View row = list.getChildAt(i);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.tv_step_number)).getText().toString());
            assertEquals(480, row.getWidth());
            ImageView picture = (ImageView) row.findViewById(R.id.iv_step);
            // Rows 1 to 6 show a picture and row 7 hides it; the drawable must be set either way,
            // and only rows 6 and 7 show an action link.
            assertEquals(i < 6 ? View.VISIBLE : View.GONE, picture.getVisibility());
            assertNotNull(picture.getDrawable());
            assertEquals(i >= 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_step_action).getVisibility());
        }
        ImageView secondPicture = (ImageView) list.getChildAt(1).findViewById(R.id.iv_step);
        // Row index 1, the second step, uses the picture made for this launcher.
        assertEquals(R.drawable.step3_nexus, shadowOf(secondPicture.getDrawable()).getCreatedFromResId());
        assertEquals("Find " + tutorial.getString(R.string.app_name) + " in the list.", text(list, 2));

        list.getChildAt(5).findViewById(R.id.tv_step_action).performClick();
        Intent more = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(tutorial.getString(R.string.developer_link)), more.getData());

        // The mail action opens a chooser around a message/rfc822 intent that is addressed to
        // our_email and has a subject made of the help subject plus the app name.
        list.getChildAt(6).findViewById(R.id.tv_step_action).performClick();
        Intent mail = shadowOf(tutorial).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(tutorial.getString(R.string.our_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(tutorial.getString(R.string.help_mail_subject) + " " + tutorial.getString(R.string.app_name),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }

    /**
     * Reads the description text of the row at the given child index.
     */
    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_step_description)).getText().toString();
    }
}
