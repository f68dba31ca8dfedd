/*
 * Builds a tappable settings row as a vertical LinearLayout. Inside is a horizontal row with an
 * optional 60dp image and a text column holding a shimmering title and summary, with an optional
 * 1dp separator beneath. Only the attribute constructors create these children, reading the title,
 * image and separator flags from the CustomPromoView styleable. The Context-only constructor sets
 * only the background, orientation, gravity and touch feedback. Both shimmer animations start
 * during construction; the public setters and getters then change or read the texts, image and
 * animations.
 */
package com.jalriria.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormenix.hologramclockwidget.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import unnamed.AppInstallUtils;

public class CustomPromoView extends LinearLayout{

	ShimmerTextView summaryView;
	ShimmerTextView titleView;
	LinearLayout contentLayout;
	ImageView imageView;
	/**
	 * True only when the cvHasImage attribute was set; imageView is created only in that case, so
	 * both setImage methods depend on it.
	 */
	boolean hasImage;

	Shimmer titleAnimation;
	Shimmer summaryAnimation;
	
	
	/**
	 * Returns the same Shimmer object as getShimmerAnimationTitle.
	 */
	public Shimmer getShimmerAnimation()
	{
		return titleAnimation;
	}
	
	/**
	 * Returns the same Shimmer object as getShimmerAnimationSummary.
	 */
	public Shimmer getShimmerSummaryAnimation()
	{
		return summaryAnimation;
	}
	
	/**
	 * Changes only the title text; the summary is changed through setSummaryText.
	 */
	public void setTvText(final String text)
	{
		titleView.setText(text);
	}
	
	
	/**
	 * Constructor for use from code: it leaves titleView, summaryView, contentLayout and imageView
	 * unassigned, since only initFromAttributes creates them.
	 */
	public CustomPromoView(Context context) {
		super(context);
		initView();
	}

	public CustomPromoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomPromoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomPromoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initFromAttributes(attrs);
	}
	
	private void initView()
	{
		initTouchFeedback();
		this.setBackgroundResource(R.drawable.custom_option_appearance);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		hasImage = false;
	}
	
	/**
	 * Builds the row in this order: the horizontal row, the optional separator, the optional image
	 * at the row's left, then the text column with the title and summary. Attribute defaults are
	 * separator shown, image absent and title null.
	 */
	private void initFromAttributes(AttributeSet attrs)
    {
    	initTouchFeedback();
    	this.setGravity(Gravity.CENTER_VERTICAL);
    	this.setOrientation(VERTICAL);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setWeightSum(1);
		this.setLayoutParams(lParams);
		this.setBackgroundResource(R.drawable.custom_option_appearance);
    	
		LinearLayout parentLayout1 = new LinearLayout(getContext());
		parentLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		parentLayout1.setGravity(Gravity.CENTER_VERTICAL);
		parentLayout1.setOrientation(HORIZONTAL);
		
		View separator = new View(getContext());
		LinearLayout.LayoutParams layoutParams =
		        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppInstallUtils.dpToPx(getContext(), 1), 1);
		// The separator is 1dp tall and starts 10dp in from the left edge. It is created every
		// time but added only when cvHasSeparator is true.
		layoutParams.leftMargin = AppInstallUtils.dpToPx(getContext(), 10);
		separator.setLayoutParams(layoutParams);
		separator.setBackgroundColor(this.getResources().getColor(R.color.theme_settings_background_separator_color));
		
		
		
		// Added before the separator so that the row sits above it in this vertical layout.
		this.addView(parentLayout1);
		
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomPromoView, 0, 0);
		
		boolean hasSeparator = a.getBoolean(R.styleable.CustomPromoView_cvHasSeparator, true);
		if(hasSeparator)
			this.addView(separator);
		
		hasImage = a.getBoolean(R.styleable.CustomPromoView_cvHasImage, false);
		if(hasImage)
		{
			imageView = new ImageView(getContext());
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(AppInstallUtils.dpToPx(getContext(), 60), AppInstallUtils.dpToPx(getContext(), 60));
			imageView.setLayoutParams(imageLayoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// INVISIBLE rather than GONE keeps the 60dp slot in the layout, so the text column
			// does not shift when setImage later shows the image.
			imageView.setVisibility(View.INVISIBLE);
			parentLayout1.addView(imageView);
		}
		
		contentLayout = new LinearLayout(getContext());
		// Weight 1 with MATCH_PARENT lets the text column take the width left over after the
		// image.
		LinearLayout.LayoutParams lParams1 =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		contentLayout.setLayoutParams(lParams1);
		// Padding is 10dp on the left and 8dp top and bottom, with none on the right.
		contentLayout.setPadding(AppInstallUtils.dpToPx(getContext(), 10), AppInstallUtils.dpToPx(getContext(), 8), 0, AppInstallUtils.dpToPx(getContext(), 8));
		
		// contentLayout must be created before addSummaryView, which adds the summary view to it.
		parentLayout1.addView(contentLayout);
		contentLayout.setOrientation(VERTICAL);

		// getString returns null when cvTitle is absent, and setText(null) then shows an empty
		// title.
		String title = a.getString(R.styleable.CustomPromoView_cvTitle);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleView = new ShimmerTextView(getContext());
		titleView.setText(title);
		// This 19 and the summary's 12 are in scaled pixels, the default unit of setTextSize.
		titleView.setTextSize(19);
		titleView.setTextColor(this.getResources().getColor(R.color.theme_settings_title_color));
		titleView.setReflectionColor(this.getResources().getColor(R.color.theme_done_button_color));

		contentLayout.addView(titleView);
		// The sweep lasts 1500 ms after a 300 ms delay and starts as soon as the view is built.
		// Callers reach it through the getters to stop or change it.
		titleAnimation = new Shimmer();
		titleAnimation.setDuration(1500);
		titleAnimation.setStartDelay(300);
		titleAnimation.start(titleView);

		
		// The summary shows the placeholder "none" until setSummaryText replaces it.
		addSummaryView("none");
		
		summaryAnimation = new Shimmer();
		summaryAnimation.setDuration(1500);
		summaryAnimation.setStartDelay(300);
		summaryAnimation.start(summaryView);
		
		// Recycled only after the last attribute read, since every read happens above.
		a.recycle();	
    }

	public Shimmer getShimmerAnimationTitle()
	{
		return titleAnimation;
	}
	
	public Shimmer getShimmerAnimationSummary()
	{
		return summaryAnimation;
	}
	
	
	/**
	 * Creates a new summary view on each call and appends it to contentLayout below the title;
	 * summaryView then refers to the newest one.
	 */
	private void addSummaryView(final String text)
	{
		summaryView = new ShimmerTextView(getContext());
		summaryView.setText(text);
		summaryView.setTextSize(12);
		summaryView.setTextColor(this.getResources().getColor(R.color.theme_settings_summary_color));
		summaryView.setReflectionColor(this.getResources().getColor(R.color.theme_done_button_color));
		
		contentLayout.addView(summaryView);
	}
	public void setSummaryText(final String text)
	{
		summaryView.setText(text);
	}
	
	/**
	 * Shows the image slot and fills it; this needs imageView, which exists only when cvHasImage
	 * was true.
	 */
	public void setImage(Bitmap bmp)
	{
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bmp);
	}
	
	public void setImage(Drawable drawable)
	{
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(drawable);
	}
	
	/**
	 * Dims the whole row to half opacity on press and restores full opacity on release or cancel.
	 * Returning false leaves the event to the view's own touch handling, so click listeners still
	 * run.
	 */
	private void initTouchFeedback()
	{
		this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
	                v.setAlpha(0.5f);
				else if(event.getAction() == MotionEvent.ACTION_UP)
					v.setAlpha(1f);
				else if(event.getAction() == MotionEvent.ACTION_CANCEL)
					v.setAlpha(1f);
				return false;
			}
		});
	}
	
	/**
	 * Reads the title's current text, whether it came from cvTitle or from setTvText.
	 */
	public String getTitle()
	{
		return titleView.getText().toString();
	}
	
	public String getSummary()
	{
		return summaryView.getText().toString();
	}
	
}
