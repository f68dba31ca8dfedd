/*
 * Lays out one selectable option as a horizontal row: a radio indicator on the left and a label
 * that takes the remaining width. The label text and a stored value (dbRecord) are kept apart, so
 * the shown text can differ from the value that is saved. An integer record id is kept alongside
 * them. getId and setId are overridden to use a private field instead of the view's own id.
 */
package com.jalriria.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;

import unnamed.AppInstallUtils;
import unnamed.TypefaceLoader;

public class CustomRadioButton extends LinearLayout{

	TextView labelView;
	/**
	 * Public so that owners set the checked state directly. The button is not clickable, so taps
	 * reach the row instead.
	 */
	public RadioButton radioButton;
	String dbRecord;
	int viewId;
	int dbRecordId;
	
	public int getDb_record_id() {
		return dbRecordId;
	}

	public void setDb_record_id(int dbRecordId) {
		this.dbRecordId = dbRecordId;
	}

	@Override
	public int getId()
	{
		// Returns the value given to setId. Because setId does not call super, the framework's own
		// view id is left unchanged.
		return viewId;
	}
	
	@Override
	public void setId(int id)
	{
		viewId = id;
	}
	
	public CustomRadioButton(Context context) {
		super(context);
		initView();
	}

	public TextView getTextView() {
		return labelView;
	}

	public String getDb_record() {
		return dbRecord;
	}

	public void setDb_record(String dbRecord)
	{
		this.dbRecord = dbRecord;
	}
	
	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lParams);
		this.setBackgroundResource(R.drawable.custom_option_appearance);
		
		
		
		// Padding is 10dp on the left and 8dp top and bottom, with none on the right.
		this.setPadding(AppInstallUtils.dpToPx(getContext(), 10), AppInstallUtils.dpToPx(getContext(), 8), 0, AppInstallUtils.dpToPx(getContext(), 8));
		
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setWeightSum(1);
		
		radioButton = new RadioButton(getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_VERTICAL;
		radioButton.setLayoutParams(param);
		radioButton.setButtonDrawable(this.getResources().getDrawable(R.drawable.radiobutton_selector));
		radioButton.setClickable(false);
		
		this.addView(radioButton);
		
		labelView = new TextView(getContext());
		labelView.setText("none");
		labelView.setTextSize(22);
		labelView.setTextColor(getResources().getColor(R.color.alb));
		
		// Zero width with weight 1 gives the label all the width left over after the radio
		// indicator.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		param1.weight = 1;
		param1.gravity = Gravity.CENTER_VERTICAL;
		labelView.setLayoutParams(param1);
		labelView.setPadding(AppInstallUtils.dpToPx(getContext(), 10), 0, 0, 0);
		this.addView(labelView);
	}
	
	/**
	 * Uses the label as the stored value too; the two-argument form keeps them separate.
	 */
	public void setRadioLabel(String label)
	{
		labelView.setText(label);
		setDb_record(label);
	}
	
	public void setRadioLabel(String label, String db_record)
	{
		labelView.setText(label);
		setDb_record(db_record);
	}
	
	public void setFont(final String fontName)
	{
		// A null name leaves the current typeface in place.
		if(fontName != null)
		{
			labelView.setTypeface(TypefaceLoader.loadTypeface(fontName, SWApplication.appContext));
			labelView.invalidate();
		}
	}
}
