/*
 * Splash variant that continues to IntroActivity after the ad step.
 */
package com.lormenix.hologramclockwidget;

public class SplashIntroActivity extends SplashActivity {
		
	@Override
	protected Class getNextActivity() {
		return IntroActivity.class;
	}
}
