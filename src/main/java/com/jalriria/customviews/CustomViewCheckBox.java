/*
 * Builds a settings row as a vertical LinearLayout: a title on the left and a 30dp tinted checkbox
 * on the right, followed by a 1dp separator. Only the attribute constructors create these
 * children, reading the title and a background flag from the CustomViewCheckBox styleable. The
 * Context-only constructor sets only the background, orientation, gravity and touch feedback. The
 * checkbox starts checked and is not clickable, so owners toggle it through the public checkBox
 * field and read it with isChecked.
 */
package com.jalriria.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;

import unnamed.AppInstallUtils;

public class CustomViewCheckBox extends LinearLayout{

	/**
	 * Public so that the owner can change the checked state, because the box is made non-clickable
	 * below.
	 */
	public CheckBox checkBox;
	private TextView titleView;
	private LinearLayout contentLayout;

	public CustomViewCheckBox(Context context) {
		super(context);
		initView();
	}

	public CustomViewCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomViewCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomViewCheckBox(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initFromAttributes(attrs);
	}

	private void initView()
	{
		initTouchFeedback();
		this.setBackgroundResource(R.drawable.custom_option_appearance);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initFromAttributes(AttributeSet attrs)
	{
		initTouchFeedback();
		// Recycled in the finally block below, so it is released even if a read throws.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomViewCheckBox, 0, 0);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setWeightSum(1);
		this.setLayoutParams(lParams);
		this.setOrientation(VERTICAL);

		LinearLayout parentLayout1 = new LinearLayout(getContext());
		parentLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		parentLayout1.setGravity(Gravity.CENTER_VERTICAL);
		parentLayout1.setOrientation(HORIZONTAL);

		View separator = new View(getContext());
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppInstallUtils.dpToPx(getContext(), 1), 1);
		layoutParams.leftMargin = AppInstallUtils.dpToPx(getContext(), 10);
		separator.setLayoutParams(layoutParams);
		separator.setBackgroundColor(this.getResources().getColor(R.color.theme_settings_background_separator_color));

		this.addView(parentLayout1);
		// The separator is always added, after the row, so it sits below it.
		this.addView(separator);

		contentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lParams1 =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		contentLayout.setLayoutParams(lParams1);
		// Padding is 10dp on the sides and 15dp top and bottom around the title and checkbox.
		contentLayout.setPadding(AppInstallUtils.dpToPx(getContext(), 10), AppInstallUtils.dpToPx(getContext(), 15), AppInstallUtils.dpToPx(getContext(), 10), AppInstallUtils.dpToPx(getContext(), 15));
		String title;
		boolean showBackground;
		int maxWidth;
		try {
			// Defaults to true; when it is false, no background resource is set at all.
			showBackground = a.getBoolean(R.styleable.CustomViewCheckBox_cvDefaultBackground, true);
			title = a.getString(R.styleable.CustomViewCheckBox_cvTitle);

			maxWidth = (int) a.getDimension(R.styleable.CustomViewCheckBox_cvMaxWidth, 0);
		} finally {
			a.recycle();
		}
		if(showBackground) {
			this.setBackgroundResource(R.drawable.custom_option_appearance);
		}

		parentLayout1.addView(contentLayout);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(getContext());

		titleView.setText(title);
		titleView.setTextSize(17);
		titleView.setTextColor(this.getResources().getColor(R.color.theme_settings_title_color));


		// Zero width with weight 1 lets the title fill the row and pushes the checkbox to the
		// right edge.
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layp.weight = 1;
		layp.gravity = Gravity.CENTER_VERTICAL;
		titleView.setLayoutParams(layp);
		contentLayout.addView(titleView);

		checkBox = new CheckBox(getContext());
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(AppInstallUtils.dpToPx(getContext(), 30), AppInstallUtils.dpToPx(getContext(), 30));
		lParams2.gravity = Gravity.CENTER_VERTICAL;
		checkBox.setLayoutParams(lParams2);

		// Wrapping is what lets DrawableCompat.setTintList tint this drawable.
		Drawable d = DrawableCompat.wrap((getResources().getDrawable(R.drawable.checkbox_selector)));

		// ColorStateList pairs each state spec with the color at the same index: unchecked gets
		// the title text color and checked gets the dominant check color.
		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_checked}, // unchecked
				new int[] {  android.R.attr.state_checked}  // checked
		};

		int[] colors = new int[] {
				getResources().getColor(R.color.theme_title_text_color),
				getResources().getColor(R.color.theme_dominant_check_color),
		};

		DrawableCompat.setTintList(d, new ColorStateList(states, colors));


		checkBox.setButtonDrawable(d);
		// Starts checked, regardless of any attribute.
		checkBox.setChecked(true);
		checkBox.setClickable(false);
		contentLayout.addView(checkBox);
	}

	/**
	 * Returns the title from cvTitle, or an empty string when that attribute was absent.
	 */
	public String getText()
	{
		return titleView.getText().toString();
	}


	public boolean isChecked()
	{
		return checkBox.isChecked();
	}

	/**
	 * Dims the row to half opacity on press and restores full opacity on release or cancel.
	 * Returning false keeps the view's own click handling running.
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
}
