package com.lormenix.hologramclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;
import unnamed.ForegroundMonitor;
import unnamed.WatchRepository;
import unnamed.WidgetSettingsHolder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: what the device around the app does (server, home screen, service binding, time passing). */
final class TestHost {

    private TestHost() {
    }

    /** Starts the stand-in server on a free port and points the app at it. */
    static StandInServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; the data folder is relative to the working
        // directory.
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        System.setProperty("jalriria.server", server.getBaseUrl());
        return server;
    }

    /** For test classes each of whose tests is a new process to the app (see freshProcess). */
    public abstract static class FreshProcess {
        /**
         * Run before and after, so a test neither sees the last test's state nor leaves its own.
         */
        @Before
        @After
        public void freshProcessAround() throws Exception {
            freshProcess();
        }
    }

    /** For test classes that run the stand-in server around each test; a test may stop it or put another in its place. */
    public abstract static class WithServer extends FreshProcess {
        /**
         * Not final: a test may replace it, and stopServer then stops the one in place at the end.
         */
        StandInServer server;

        @Before
        public void startServer() throws IOException {
            server = TestHost.startServer();
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    /** Lets bindService reach SWUpdateService, as the system would. Returns the running service. */
    static SWUpdateService registerUpdateService() {
        // One service instance; every bindService to its component gets this same binder.
        SWUpdateService service = Robolectric.buildService(SWUpdateService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SWUpdateService.class), binder);
        return service;
    }

    /** Runs the main looper while background work (AsyncTask, network) goes on, for about the given time. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The sleep gives background threads time; the loop runs at least once.
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // Runs what was posted during the last sleep.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper while the service draws in the background, until the check holds (at most 10 s). */
    static void idleUntil(Callable<Boolean> drawn) throws Exception {
        // 100 rounds of about 100 ms; returns without failing if the check never holds, so the
        // caller must assert.
        for (int i = 0; i < 100 && !drawn.call(); i++) {
            idle(100);
        }
    }

    /** As the home screen does: places the widget, tells its size, runs its configure activity. */
    static int placeWidget(Class<? extends AppWidgetProvider> provider, int layoutId, Class<? extends Activity> configure)
            throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(provider, layoutId);
        Bundle size = new Bundle();
        // 180 dp is what WidgetJobTest expects as the backplate width.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180);
        manager.updateAppWidgetOptions(id, size);
        // Only created: the configure activity must set RESULT_OK in onCreate.
        ActivityController<? extends Activity> config = Robolectric.buildActivity(configure,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create();
        assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());
        config.destroy();
        // Moves the looper clock so work posted with a short delay runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        final View widget = shadowOf(manager).getViewFor(id);
        idleUntil(() -> ((ImageView) widget.findViewById(R.id.clock_dial)).getDrawable() != null);
        return id;
    }

    /** Runs the main looper and moves its clock on with the real time, so layouts and delayed posts run too. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // idle lets real time pass for background work; idleFor moves the looper clock so delayed
        // posts come due.
        while (System.currentTimeMillis() < end) {
            idle(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Each test is a new process to the app: the singletons of the JVM forget what an earlier test left there.
     * WatchRepository keeps the Context, and with it the database, of the test that first asked for it (the old
     * database is closed), WidgetSettingsHolder the settings that test edited, ForegroundMonitor its resumed screens.
     */
    static void freshProcess() throws Exception {
        WidgetSettingsHolder.getInstance().setSettings(null);
        Field instance = WatchRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The instance is null when no test has asked for it yet.
        if (instance.get(null) != null) {
            Field database = WatchRepository.class.getDeclaredField("database");
            database.setAccessible(true);
            ((SQLiteOpenHelper) database.get(instance.get(null))).close();
        }
        // The database is closed before the instance is dropped, so no open helper is left behind.
        instance.set(null, null);
        Field resumed = ForegroundMonitor.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        // These reflected field names must match the classes' private fields.
        resumed.set(ForegroundMonitor.getInstance(), 0);
    }
}
