/*
 * Service that records in private shared preferences whether it is running, writing true when
 * created and false when destroyed. The key is the runtime class's canonical name, so each
 * subclass keeps its own flag, and binding is not supported since onBind returns null.
 */
package com.lormenix.hologramclockwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.general.utils.android.VerboseService;

public class StateService extends VerboseService {

	@Override
	public IBinder onBind(Intent intent) { return null; }

	@Override
	public void onCreate() {
		super.onCreate();
		saveRunningState(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		saveRunningState(false);
	}

	public void saveRunningState(boolean isRunning) {
		// getClass() is the runtime class, so a subclass writes under its own name, not
		// StateService's.
		final String key = getClass().getCanonicalName();
		final SharedPreferences.Editor editor = getSharedPreferences("SERVICE_RUNING", MODE_PRIVATE).edit();
		editor.putBoolean(key, isRunning);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
}
