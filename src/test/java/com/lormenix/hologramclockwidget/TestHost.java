package com.lormenix.hologramclockwidget;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;
import unnamed.ForegroundMonitor;
import unnamed.WatchRepository;
import unnamed.WidgetSettingsHolder;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: what the device around the app does (server, service binding, time passing). */
final class TestHost {

    private TestHost() {
    }

    /** Starts the stand-in server on a free port and points the app at it. */
    static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        System.setProperty("jalriria.server", server.getBaseUrl());
        return server;
    }

    /** Lets bindService reach SWUpdateService, as the system would. Returns the running service. */
    static SWUpdateService registerUpdateService() {
        SWUpdateService service = Robolectric.buildService(SWUpdateService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SWUpdateService.class), binder);
        return service;
    }

    /** Runs the main looper while background work (AsyncTask, network) goes on, for about the given time. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper and moves its clock on with the real time, so layouts and delayed posts run too. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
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
        if (instance.get(null) != null) {
            Field database = WatchRepository.class.getDeclaredField("database");
            database.setAccessible(true);
            ((SQLiteOpenHelper) database.get(instance.get(null))).close();
        }
        instance.set(null, null);
        Field resumed = ForegroundMonitor.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        resumed.set(ForegroundMonitor.getInstance(), 0);
    }
}
