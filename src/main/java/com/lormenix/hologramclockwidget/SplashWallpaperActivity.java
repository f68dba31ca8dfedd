/*
 * Splash variant that continues to WallpaperActivity after the ad step.
 */
package com.lormenix.hologramclockwidget;

public class SplashWallpaperActivity extends SplashActivity {
		
	@Override
	protected Class getNextActivity() {
		return WallpaperActivity.class;
	}
}
