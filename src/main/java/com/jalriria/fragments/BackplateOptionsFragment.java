/*
 * Builds the backplate settings page: a checkbox that turns the backplate on or off, an opacity
 * row and a color row that are enabled only while it is on, and a promotion row that opens the
 * wallpaper screen. Every value is read from and written back to the host TabSettingsActivity,
 * which also logs each choice through trackEvent. The opacity and color rows each open a custom
 * dialog whose Ok button stores the new value and whose Cancel button leaves the stored value
 * unchanged. setupViews must run before setupListeners, which attaches listeners to the views it
 * finds.
 */
package com.jalriria.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.lormenix.hologramclockwidget.WallpaperActivity;
import com.flask.pickacolor.ColorPickerView;
import com.flask.pickacolor.slider.LightnessSlider;
import com.jalriria.customviews.CustomPromoView;
import com.jalriria.customviews.CustomViewCheckBox;
import com.jalriria.customviews.CustomViewSummaryAndDialog;
import com.romainpiel.shimmer.Shimmer;

import unnamed.AppInstallUtils;
import unnamed.OrientationUtils;

public class BackplateOptionsFragment extends BaseFragment {
	private TabSettingsActivity settingsActivity;
	//The backplate check button
	private CustomViewCheckBox backplateCheckBox;
	//Backplate opacity settings
	private CustomViewSummaryAndDialog opacitySummary;
	//Backplate color settings
	private CustomViewSummaryAndDialog colorSummary;

	private CustomPromoView wallpaperPromo;
	
	
	/**
	 * A plain factory with no arguments; the fragment takes all its values from the host activity
	 * when its view is created.
	 */
	public static BackplateOptionsFragment newInstance() {
		BackplateOptionsFragment fragment = new BackplateOptionsFragment();
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.backplate_options_fragment, container, false);
		setupViews(rootView);
		setupListeners();
		return rootView;
	}

	private void setupViews(View rootView) {
		// The host must be a TabSettingsActivity, since every setting getter and setter used below
		// lives there.
		this.settingsActivity = (TabSettingsActivity)this.getActivity();
		//Settings options
		//Backplate alpha settings
		opacitySummary =(CustomViewSummaryAndDialog)rootView.findViewById(R.id.cvsd_bk_alpha);
		// Opacity is stored as 0-255 and shown as a rounded percent, so 128 shows as 50%.
		opacitySummary.setSummaryText(Math.round(settingsActivity.getOpacity()*100f/255)+"%");
		//Backplate color settings
		colorSummary =(CustomViewSummaryAndDialog)rootView.findViewById(R.id.cvsd_bk_color);
		colorSummary.setSummaryText(getResources().getString(R.string.backplate_color_summary));
		//backplate check button
		backplateCheckBox=(CustomViewCheckBox)rootView.findViewById(R.id.check_bkp);
		// The checkbox starts from the stored setting, and both value rows copy its state, so they
		// are greyed out whenever the backplate is off.
		backplateCheckBox.checkBox.setChecked(settingsActivity.isBackplateEnabled());
		opacitySummary.setEnabled(backplateCheckBox.checkBox.isChecked());
		colorSummary.setEnabled(backplateCheckBox.checkBox.isChecked());
		
		this.wallpaperPromo = (CustomPromoView)rootView.findViewById(R.id.cvsd_set_wallpaper);
		this.wallpaperPromo.setSummaryText(this.getResources().getString(R.string.summary_for_set_wallpaper));
		this.wallpaperPromo.setImage(this.settingsActivity.getResources().getDrawable(R.drawable.see_wallp));

	}
	
	private void setupListeners() {
		//Click on the backplate check toggles the backplate and its settings
		backplateCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomViewCheckBox check=(CustomViewCheckBox)v;
				// Flips the inner checkbox, then pushes the new state to both rows and to the
				// stored setting, so the box, the rows and the setting stay in step.
				check.checkBox.setChecked(!check.isChecked());
				opacitySummary.setEnabled(check.isChecked());
				colorSummary.setEnabled(check.isChecked());
				settingsActivity.setBackplateEnabled(check.isChecked());
				settingsActivity.trackEvent("CheckBackplate",(backplateCheckBox.isChecked()?"true":"false"));
			}
		});
		//Click on backplate opacity settings
		opacitySummary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// custom dialog
				final Dialog dialog = new Dialog(settingsActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.radio_dialog_layout_seek_bar);
				
				
				
		        // Copies the window's current attributes and overrides only the size: 400dp wide
		        // on tablets, full width on phones, and a fixed 250dp tall.
		        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				params.copyFrom(window.getAttributes());
				if(OrientationUtils.isTablet(getActivity()))
					params.width = AppInstallUtils.dpToPx(getActivity(), 400);
				else
					params.width = LayoutParams.MATCH_PARENT;
				params.height = AppInstallUtils.dpToPx(settingsActivity, 250);
				
				window.setAttributes(params);
				
				//set custom dialog title
				TextView titlu_dialog=(TextView)dialog.findViewById(R.id.titlu_dialog);
				titlu_dialog.setText(getResources().getString(R.string.backplate_opacity));

				//show current transparency
				final TextView progress_alpha=(TextView)dialog.findViewById(R.id.text_progres);
				progress_alpha.setText(Math.round(settingsActivity.getOpacity()*100f/255)+"%");
				//set the seek bar
				final SeekBar seek=(SeekBar)dialog.findViewById(R.id.seek_bar);
				//set seekBar to current backplate transparency
				seek.setProgress(Math.round(settingsActivity.getOpacity()*100f/255));
				//when seek bar changes:
				//change the text in the textUI
				seek.setOnSeekBarChangeListener (new  OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Only the label follows the drag; the stored opacity changes only when Ok
						// is pressed.
						progress_alpha.setText(seekBar.getProgress()+"%");
					}
				});


				
				LinearLayout cancel_button_dialog =(LinearLayout)dialog.findViewById(R.id.cancel_button);
				cancel_button_dialog.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Any exception from dismiss is swallowed so that the cancel is still
						// logged.
						try {
						dialog.dismiss();
						} catch (Exception e) {
						}
						
						settingsActivity.trackEvent("BackplateTransparency",  "Cancel");
					}
				});

				LinearLayout ok_button_dialog =(LinearLayout)dialog.findViewById(R.id.ok_button);
				ok_button_dialog.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// The summary shows the chosen percent directly instead of recomputing it
						// from the stored 0-255 value.
						opacitySummary.setSummaryText(seek.getProgress()+"%");
						// Percent is turned back to 0-255 rounded, so 50% stores 128 and a round
						// trip keeps the percent.
						settingsActivity.setOpacity(Math.round(seek.getProgress()*255f/100));

						try {
						dialog.dismiss();
						} catch (Exception e) {
						}
						
						// The logged label is the percent, not the 0-255 value that was stored.
						settingsActivity.trackEvent("BackplateTransparency", String.valueOf(seek.getProgress()));
					}
				});
				
				dialog.show();

				
			}
		});
		
		//set the summary for the backplate color
		colorSummary.setSummaryText(getResources().getString(R.string.backplate_color_summary));
		//set click listener for the backplate color view
		colorSummary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared dialogShowing flag lets only one color dialog open at a time. It is
				// cleared only by Ok or Cancel, and the dialog cannot be cancelled, so one of
				// those buttons must be pressed to open the picker again.
				if(!settingsActivity.dialogShowing){
					settingsActivity.dialogShowing=true;

					// custom dialog
					final Dialog dialog = new Dialog(settingsActivity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.radio_dialog_layout_color_picker);
					dialog.setCancelable(false);
					
					final ColorPickerView colorPickerView = (ColorPickerView) dialog.findViewById(R.id.color_picker_view);
					LightnessSlider vLightnessSlider = (LightnessSlider) dialog.findViewById(R.id.v_lightness_slider);



					
			        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					Window window = dialog.getWindow();
					params.copyFrom(window.getAttributes());
					if(OrientationUtils.isTablet(getActivity()))
						params.width = AppInstallUtils.dpToPx(getActivity(), 400);
					else
						params.width = LayoutParams.MATCH_PARENT;
					// The height wraps the picker and slider, unlike the fixed 250dp height of the
					// opacity dialog.
					params.height = LayoutParams.WRAP_CONTENT;
					
					window.setAttributes(params);
					
					//set custom dialog title
					TextView titlu_dialog=(TextView)dialog.findViewById(R.id.titlu_dialog);
					titlu_dialog.setText(getResources().getString(R.string.backplate_color_title));
					
					//Cancel change of the color
					LinearLayout cancel_button_dialog =(LinearLayout)dialog.findViewById(R.id.cancel_button);
					cancel_button_dialog.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Errors from dismiss are ignored so that dialogShowing is still
							// reset; otherwise the color row would stay locked.
							try {
							dialog.dismiss();
							} catch (Exception e) {
							}
							settingsActivity.dialogShowing=false;
							settingsActivity.trackEvent("SetBackplateColor","Cancel");
						}
						
					});
					
					
					//Set the color only after pressing Ok
					LinearLayout ok_button_dialog =(LinearLayout)dialog.findViewById(R.id.ok_button);
					ok_button_dialog.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						    // The picked color is stored before the dialog closes; Cancel skips
						    // this step, so the old color stays.
						    settingsActivity.setBackplateColor(colorPickerView.getSelectedColor());
						    try {
							dialog.dismiss();
						    } catch (Exception e) {
						    }
						    
							settingsActivity.dialogShowing=false;
							settingsActivity.trackEvent("SetBackplateColor","Ok");
						}
					});
					
					dialog.show();
					// The picker is preset to the stored backplate color once the dialog is
					// showing, so Ok with no change writes back the same color.
					colorPickerView.setInitialColor(settingsActivity.getBackplateColor(), true);

				}
			}
			
		});

		wallpaperPromo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsActivity.trackEvent("ClickButton", "WallpapersButton");
				
				// WallpaperActivity is opened with its back button shown and its settings button
				// hidden, and afterwards each shimmer animation that exists is stopped.
				Intent intent = new Intent(BackplateOptionsFragment.this.getActivity(),WallpaperActivity.class);
				intent.putExtra("ShowBackButton", true);
				intent.putExtra("ShowSettingsButton", false);
				startActivity(intent);
				
				Shimmer shimmerAnimation = wallpaperPromo.getShimmerAnimation();
				Shimmer shimmerSummaryAnimation = wallpaperPromo.getShimmerSummaryAnimation();
				if(shimmerAnimation!=null)
					shimmerAnimation.cancel();
				if(shimmerSummaryAnimation!=null)
					shimmerSummaryAnimation.cancel();
				
			}
		});

	}
	
	
}
