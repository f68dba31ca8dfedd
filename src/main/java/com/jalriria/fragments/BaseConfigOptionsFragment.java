/*
 * Shared base for settings pages that show a promotion driven by ConfigToggle events on the Otto
 * bus obtained from BusHolder. A listener object is registered when the view is created and again
 * on resume, and is unregistered and dropped on pause. Each event it receives either fills and
 * shows promoView or hides it. Subclasses must assign promoView before an event can arrive, and
 * must supply logEvent for the show and click events.
 */
package com.jalriria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormenix.hologramclockwidget.R;
import com.jalriria.customviews.CustomPromoView;
import com.squareup.otto.Subscribe;

import unnamed.AppInstallUtils;
import unnamed.BusHolder;
import unnamed.ConfigModel;
import unnamed.ConfigToggle;

public abstract class BaseConfigOptionsFragment extends BaseFragment {
	protected CustomPromoView promoView;
	private ConfigListener configListener;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registerConfigListener();	
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerConfigListener();
	}
	
	@Override
	public void onPause() {		
		super.onPause();
		unregisterConfigListener();
	}
	
	class ConfigListener {		
		@Subscribe
	    public void onConfigReady(ConfigToggle event) {			
	        if(event.isEnabled()) {
	        	bindPromo(event.getConfig());
	        }
        	else {
	        	hidePromo();
	        }
	    }
	}
	
	protected void bindPromo(final ConfigModel configModel) {
		// The text, icon and package name all come from the event's promotion, and the click
		// listener keeps the same ConfigModel, so a later event replaces both the content and the
		// store target.
		promoView.setSummaryText(configModel.getPromotion().getSummary());
		promoView.setTvText(configModel.getPromotion().getText());
    	promoView.setImage(configModel.getPromotion().getIconBitmap());
    	promoView.setVisibility(View.VISIBLE);
    	
    	logEvent("ShowPromo", configModel.getPromotion().getPackageName());
    	promoView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				logEvent("ClickPromo", configModel.getPromotion().getPackageName());
				
				// Both shimmers stop only when both exist.
				if(promoView.getShimmerAnimationTitle()!=null && promoView.getShimmerAnimationSummary()!=null) {
					promoView.getShimmerAnimationTitle().cancel();
					promoView.getShimmerAnimationSummary().cancel();
				}
				
				AppInstallUtils.openStoreListing(getActivity(), configModel.getPromotion().getPackageName(), getString(R.string.promo_source_tracking));				
			}
		});
	}
	
	protected void hidePromo() {		
		promoView.setVisibility(View.GONE);
	}
	
	private void registerConfigListener() {
		// The listener is created lazily and discarded on unregister, so each pause and resume
		// cycle registers a new object.
		if(configListener==null)
			configListener = new ConfigListener();
		
		BusHolder.getBus().register(configListener);
	}
	
	private void unregisterConfigListener() {
		if(configListener!=null) {
			BusHolder.getBus().unregister(configListener);
			configListener = null;
		}
	}
	
	public abstract void logEvent(String eventName, String label);
}
