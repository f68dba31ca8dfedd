/*
 * Splash screen that shows a transparent, non-cancelable progress dialog, tries to show an
 * interstitial ad and then opens the activity each subclass names in getNextActivity. When that
 * activity is RateActivity it simply waits 1.5 seconds; otherwise it proceeds at once if an ad is
 * ready, or loads one and proceeds when it loads or fails, or after 3 seconds through message 1010
 * on delayHandler, whichever comes first.
 */
package com.lormenix.hologramclockwidget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.AdEventListener;
import unnamed.AdUnit;
import unnamed.AdsController;
import unnamed.AnalyticsTracker;
import unnamed.OrientationUtils;

public abstract class SplashActivity extends BaseActivity {

	private ProgressDialog progressDialog;

	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears any other pending message so one timer fire cannot be followed by another.
			delayHandler.removeCallbacksAndMessages(null);
			switch (msg.what) {
				case 1010:
					showAdAndProceed();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrientationUtils.lockOrientation(this);
		// Runs on recreation too: the messages of a destroyed instance are dropped in onDestroy.
		progressDialog = new ProgressDialog(this, R.style.TransparentDialog);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The rate path skips the ad and uses only the fixed delay.
		if (getNextActivity() != RateActivity.class) {
			proceedWhenReady();
		}
		else {
			scheduleProceed(1500);
		}
	}

	@Override
	protected void onDestroy() {
		delayHandler.removeCallbacksAndMessages(null);
		// Dismissed here so the dialog window does not outlive the activity.
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(getClass());
	}

	private void proceedWhenReady() {
		if (AdsController.getInstance().getInterstitial().isReady()) {
			showAdAndProceed();
		}
		else {
			requestAdAndWait();
		}
	}
	
	private void requestAdAndWait() {
		AdsController.getInstance().getInterstitial().load(new AdEventListener<AdUnit>() {
			@Override
			public void onAdLoaded(AdUnit ad) {
				showAdAndProceed();
			}

			@Override
			public void onAdClicked(AdUnit ad) { }

			@Override
			public void onAdFailed(AdUnit ad) {
				showAdAndProceed();
			}
		});
		
		// fall back to proceeding if the ad does not answer in time
		scheduleProceed(3000);
	}
	
	private void scheduleProceed(long delay) {
		delayHandler.removeCallbacksAndMessages(null);
		// Delays under 500 ms are sent at once: 300 fires immediately, 1500 fires after 1.5
		// seconds.
		if (delay < 500) {
			delayHandler.sendEmptyMessage(1010);
		}
		else {
			delayHandler.sendEmptyMessageDelayed(1010, delay);
		}
	}
	
	private void showAdAndProceed() {
	    // Once finish() has run, a later ad callback or timer fire does not launch a second time.
	    if (!isFinishing()) {
            AdsController.getInstance().getInterstitial().show();
            launchNextActivity();
        }
	}
	
	private void launchNextActivity() {
		Intent intent = new Intent(this, getNextActivity());
		// Forwards this activity's extras so the next screen receives what started the splash.
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		if (finishAfterLaunch()) {
			startActivity(intent);
			finish();
		}
		else {
			// The splash stays underneath and waits for a result with request code 0.
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Subclasses override to keep the splash in the back stack instead of finishing it.
	 */
	protected boolean finishAfterLaunch() {
		return true;
	}
		
	protected abstract Class getNextActivity();
	
}
