/*
 * Splash variant that continues to TabSettingsActivity after the ad step.
 */
package com.lormenix.hologramclockwidget;

public class SplashSettingsActivity extends SplashActivity {
		
	@Override
	protected Class getNextActivity() {
		return TabSettingsActivity.class;
	}
}
