/*
 * Runs the app's start under Robolectric against a StandInServer. The server is started before the
 * test, its base URL is published in the jalriria.server system property, and it is stopped after
 * the test. The test resolves and runs the launcher activity, builds the activity it started and
 * idles the main looper for about a second. It then prints the visible texts of that screen and
 * writes a PNG of it.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. Starts the stand-in server, launches the MAIN/LAUNCHER activity of the
 * manifest as a launcher does, lets the splash go on, prints the next screen's visible texts and saves its
 * picture to target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so the base URL is read back from it. Setting
        // the property in @Before puts it in place before any activity starts.
        server = StandInServer.start(0, new File("stubs/server/data"));
        System.setProperty("jalriria.server", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first match is taken. With no MAIN/LAUNCHER activity in the manifest, get(0) throws.
        String launcher = found.get(0).activityInfo.name;
        launch.setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume. Idling the main looper then runs the splash's
        // posted work.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        shadowOf(getMainLooper()).idle();

        // Robolectric only records started activities, so the next screen is built by hand from
        // the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went on to no screen", next);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Fifty rounds of a 20 ms sleep followed by an idle give background work about a second to
        // post its results to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Launcher: " + launcher + " -> " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
        // height is 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden branches are skipped whole, since isShown is false for any view with a
        // non-visible ancestor.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
