package com.general.utils.android;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

/**
 * A Service that logs each step of its lifecycle under its own class name.
 */
public abstract class VerboseService extends Service {

    private void log(String step) {
        Log.v(getClass().getSimpleName(), step);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }
}
