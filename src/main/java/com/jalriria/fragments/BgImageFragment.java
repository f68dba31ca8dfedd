/*
 * Shows one wallpaper on a page: the WallpaperModel passed to newInstance is kept in the fragment
 * arguments, and the image is fetched only when setActive(true) is called. A LoadState field
 * drives the spinner: NotStarted and Loading show it, and Error and Complete hide it. Entering
 * Loading starts a Glide request whose listener moves the state to Complete or Error. setActive
 * must be called after onCreateView, because setLoadState uses the spinner.
 */
package com.jalriria.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;
import com.jalriria.model.WallpaperModel;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BgImageFragment extends Fragment {

	private ImageView imageView;
	private ProgressBar spinner;
	private LoadState loadState;
	
	public static final BgImageFragment newInstance(WallpaperModel wallpaperModel) {
		BgImageFragment f = new BgImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY", wallpaperModel);
        f.setArguments(bundle);
        
		return f;
    }	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.bg_image_layout, container, false);
		imageView = (ImageView) rootView.findViewById(R.id.wp_image);
		
		spinner = (ProgressBar)rootView.findViewById(R.id.spinner_one);
		// Tints the indeterminate spinner with the theme title color.
		spinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_IN);
		
		setLoadState(LoadState.NotStarted);
		
		return rootView;
	}
		
	public void setActive(boolean isVisible) {
		// The image loads whenever the page becomes visible unless it has already finished, so a
		// failed load is retried on the next activation, and a call made while Loading starts a
		// new request.
		if(isVisible && this.loadState!=LoadState.Complete)
			setLoadState(LoadState.Loading);	
	}
	
	private RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {

		@Override
		public boolean onException(Exception e, String model,
				Target<GlideDrawable> target, boolean isFirstResource) {
			if(e!=null && e.getMessage()!=null)
				e.getMessage();
			
			setLoadState(LoadState.Error);
			// Returning false lets Glide handle the failure on the target as usual; the listener
			// only records the state.
			return false;
		}

		@Override
		public boolean onResourceReady(GlideDrawable resource, String model,
				Target<GlideDrawable> target, boolean isFromMemoryCache,
				boolean isFirstResource) {
			setLoadState(LoadState.Complete);
			// Returning false lets Glide put the image into the ImageView itself.
			return false;
		}
		
	};
	
	private void setLoadState(LoadState newState) {
		this.loadState = newState;
		switch (this.loadState) {
		case NotStarted:
			spinner.setVisibility(View.VISIBLE);
			break;
		case Loading:
			spinner.setVisibility(View.VISIBLE);
			loadImage();
			break;
		case Error:
			spinner.setVisibility(View.GONE);
			break;
		case Complete:
			spinner.setVisibility(View.GONE);
		}
	}	

	private void loadImage() {
		WallpaperModel wallpaperModel = (WallpaperModel)getArguments().getSerializable("BUNDLE_KEY");
		
		DrawableRequestBuilder<String> thumbnailRequest = SWApplication.loadImage(wallpaperModel.getThumbnailURL());
		DrawableRequestBuilder<String> fullImageRequest = SWApplication.loadImage(wallpaperModel.getPrevURL());

		// The thumbnail URL is requested alongside the preview URL and can be shown until the
		// preview arrives; both requests are built by SWApplication.loadImage.
		fullImageRequest.thumbnail(thumbnailRequest)
			.listener(requestListener)
			.into(imageView);
	}
	
	public enum LoadState {
		NotStarted,
		Loading,
		Error,
		Complete
	}
}
