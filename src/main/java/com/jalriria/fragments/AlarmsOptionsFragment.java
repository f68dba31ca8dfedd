/*
 * Builds the alarms settings page: it inflates a layout with an alarm row and a promotion row,
 * fills both with text and images, and wires their clicks. A click on the alarm row hands a
 * Runnable to AlarmClockPromo.showPromoWithFallback, and that Runnable logs the event and opens
 * the system alarm screen. A click on the promotion row logs the click, opens a store listing and
 * stops the row's shimmer animations. setupViews must run before setupListeners, because the
 * listeners are attached to the views that setupViews looks up.
 */
package com.jalriria.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.jalriria.customviews.CustomPromoView;
import com.jalriria.customviews.CustomViewSummaryAndDialog;
import com.romainpiel.shimmer.Shimmer;

import unnamed.AlarmClockPromo;
import unnamed.AppInstallUtils;

public class AlarmsOptionsFragment extends BaseFragment {
	private TabSettingsActivity settingsActivity;
	private CustomViewSummaryAndDialog alarmsSummary;
	private CustomPromoView promoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.alarms_options_fragment, container, false);
		setupViews(rootView);
		setupListeners();
		return rootView;
	}

	private void setupViews(View rootView) {
		// The host activity must be a TabSettingsActivity, or this cast throws ClassCastException.
		this.settingsActivity = (TabSettingsActivity)this.getActivity();
		//Settings option
		this.alarmsSummary = (CustomViewSummaryAndDialog)rootView.findViewById(R.id.cvsd_set_alarms);
		alarmsSummary.setSummaryText(this.settingsActivity.getResources().getString(R.string.settings_set_alarms_summary));		

		this.promoView = (CustomPromoView)rootView.findViewById(R.id.cvsd_alarm_promo);
		this.promoView.setSummaryText(this.getResources().getString(R.string.install_alarmclock_promo_msg));
		this.promoView.setImage(this.settingsActivity.getResources().getDrawable(R.drawable.alarm_icon));
		// The promotion row is visible only while the promoted alarm app's package is not
		// installed on the device.
		if(AppInstallUtils.isAppInstalled(this.settingsActivity, "com.limitlessapps.alarmclock"))
			this.promoView.setVisibility(View.GONE);
		else
			this.promoView.setVisibility(View.VISIBLE);

	}

	private void setupListeners() {
		this.alarmsSummary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AlarmClockPromo.showPromoWithFallback(settingsActivity, "SettingsAct", new Runnable(){

					@Override
					public void run() {

						settingsActivity.trackEvent("SetAlarms","Ok");

						Intent intent;			
						// ACTION_SHOW_ALARMS exists only from KitKat (API 19) on, so older
						// releases use ACTION_SET_ALARM, which opens the set-alarm screen instead
						// of the alarm list.
						if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
							intent = new Intent(AlarmClock.ACTION_SET_ALARM);
						else
							intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
						// NEW_TASK lets the alarm app start in its own task instead of being
						// stacked on the settings activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						startActivity(intent);
					}});
			}
		});
		
		promoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsActivity.trackEvent("ClickButton", "DownloadAlarm");
				// The store page is opened with a tracking source string taken from resources.
				AppInstallUtils.openStoreListing(settingsActivity, "com.limitlessapps.alarmclock", settingsActivity.getString(R.string.alarmclock_source_tracking));
				
				// Either shimmer may be null, so each one is checked on its own before it stops.
				Shimmer shimmerAnimation = promoView.getShimmerAnimation();
				Shimmer shimmerSummaryAnimation = promoView.getShimmerSummaryAnimation();
				if(shimmerAnimation!=null)
					shimmerAnimation.cancel();
				if(shimmerSummaryAnimation!=null)
					shimmerSummaryAnimation.cancel();
				
			}
		});

	}

}
