/*
 * Splash variant leading to RateActivity, which skips the ad and waits 1.5 seconds.
 */
package com.lormenix.hologramclockwidget;

public class SplashRateActivity extends SplashActivity {
		
	@Override
	protected Class getNextActivity() {
		return RateActivity.class;
	}
}
