/*
 * Shows a vertical list of radio options in a RecyclerView. Each set*Items method builds a fresh
 * list of ThemeInfo rows and marks as enabled the row that matches the given selection. It then
 * replaces the adapter with a new RadioOptionsAdapter, discarding the previous list.
 * getSelectedRadioButton asks the current adapter, so one of the set methods must be called before
 * it.
 */
package com.jalriria.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lormenix.hologramclockwidget.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppInstallUtils;
import unnamed.ClockColor;
import unnamed.FontFiles;
import unnamed.NamedId;
import unnamed.RadioOptionsAdapter;
import unnamed.ThemeInfo;

public class CustomRadioButtonList extends LinearLayout{
	
	private RecyclerView recyclerView;
	private RadioOptionsAdapter adapter;

	/**
	 * Stored by initView and used to fetch the localized "System" word in setDateFormatItems.
	 */
	Context context;
	
	public CustomRadioButtonList(Context context) {
		super(context);

		initView(context);
	}
	
	public CustomRadioButtonList(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomRadioButtonList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomRadioButtonList(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

		initView(context);
	}

	private void initView(Context ctx)
	{
		context = ctx;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_VERTICAL;
		
		// Inflated with a null parent, so the layout attributes on the XML root are ignored and
		// the params set below apply instead.
		recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout.vertical_recycler_view, null);
       
        // Rows stack from top to bottom, not reversed.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
         
        recyclerView.setLayoutManager(llm);
        recyclerView.setLayoutParams(param);
        
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setBackgroundColor(getResources().getColor(R.color.culoare21));
        this.addView(recyclerView);
	}
	
	
	/**
	 * Each NamedId name is either "System", in any letter case, or a SimpleDateFormat pattern, and
	 * the row title previews the current date in that format. For the pattern "yyyy" the title is
	 * the current four-digit year. A pattern that SimpleDateFormat cannot parse throws
	 * IllegalArgumentException.
	 */
	public void setDateFormatItems(ArrayList<NamedId> labels, int selectedId)
	{
		
		ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
		
		// An item is marked enabled when its id equals selectedId; if none matches, no item starts
		// selected.
		for(int i=0; i<labels.size(); i++)
		{
			ThemeInfo ti = new ThemeInfo();
			ti.id = labels.get(i).getId();
			
			// A new Calendar for each row gives the current time at the moment that row is built.
			Calendar calendar = Calendar.getInstance();

			if(labels.get(i).getName().equalsIgnoreCase("System"))
			{
				// A System row uses the device's date format and shows the localized word followed
				// by the sample date in parentheses.
				Format formatter = DateFormat.getDateFormat(getContext());
				ti.title = (context != null ? context.getResources().getString(R.string.system) : "") + " (" +formatter.format(calendar.getTime())+")";
				// label keeps the raw name or pattern, separate from the preview in title.
				ti.label = labels.get(i).getName();
			}
			else
			{
				Format formatter = new SimpleDateFormat(labels.get(i).getName());
				ti.title = formatter.format(calendar.getTime());
				ti.label = labels.get(i).getName();
			}
				
			
			if(labels.get(i).getId() == selectedId)
				ti.enabled = true;
			else
				ti.enabled = false;
			
			data.add(ti);
		}
		adapter = new RadioOptionsAdapter(data);
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * Rows take their id and display name straight from each ClockColor; no label is set.
	 */
	public void setCustomItems(ArrayList<ClockColor> labels, int selectedId)
	{
		
		ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
		
		for(int i=0; i<labels.size(); i++){
			ThemeInfo ti = new ThemeInfo();
				ti.id = labels.get(i).getId();
				ti.title = labels.get(i).getName();
			
			if(labels.get(i).getId() == selectedId)
				ti.enabled = true;
			else
				ti.enabled = false;
			
			data.add(ti);
		}

		adapter = new RadioOptionsAdapter(data);
		recyclerView.setAdapter(adapter);
	}
	
	
	/**
	 * Builds one row per entry in FontFiles.fontFiles. Each row shows sampleText as returned by
	 * AppInstallUtils.formatText for that font name, and both text and label hold the font file
	 * name. A selectedIndex outside the array leaves every row unselected.
	 */
	public void setPatternItems(final String sampleText, int selectedIndex)
	{
		ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
		
		// Here selectedIndex is compared with the array index, not a stored id.
		for(int i=0; i<FontFiles.fontFiles.length; i++)
		{
			ThemeInfo ti = new ThemeInfo();
			ti.id = i;
			ti.text = FontFiles.fontFiles[i];

			
			// The sample text is formatted again for every font entry.
			ti.title = AppInstallUtils.formatText(sampleText, FontFiles.fontFiles[i]);
			ti.label = FontFiles.fontFiles[i];
			if(i== selectedIndex)
				ti.enabled = true;
			else
				ti.enabled = false;
			
			data.add(ti);
		}	

		adapter = new RadioOptionsAdapter(data);
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * Builds five fixed rows whose display order differs from their ids: the rows appear as ids 2,
	 * 4, 0, 1, 3. With selectedId 0, the third row (the settings action) is enabled. Ids outside 0
	 * to 4 select no row.
	 */
	public void setActionItems(int selectedId)
	{
		ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
		
		ThemeInfo settingsButtonItem = new ThemeInfo();
			settingsButtonItem.id = 2;
			settingsButtonItem.title = getResources().getString(R.string.action_none);
		if(2 == selectedId)
			settingsButtonItem.enabled = true;
		else
			settingsButtonItem.enabled = false;
		data.add(settingsButtonItem);
		
		ThemeInfo nothingItem = new ThemeInfo();
		nothingItem.id = 4;
		nothingItem.title = getResources().getString(R.string.action_purenone);
		if(4 == selectedId)
		nothingItem.enabled = true;
		else
		nothingItem.enabled = false;
		data.add(nothingItem);

		ThemeInfo openSettingsItem = new ThemeInfo();
			openSettingsItem.id = 0;
			openSettingsItem.title = getResources().getString(R.string.action_settings);
		if(0 == selectedId)
			openSettingsItem.enabled = true;
		else
			openSettingsItem.enabled = false;
		data.add(openSettingsItem);
		
		ThemeInfo openWallpapersItem = new ThemeInfo();
			openWallpapersItem.id = 1;
			openWallpapersItem.title = getResources().getString(R.string.action_wallpapers);
		if(1 == selectedId)
			openWallpapersItem.enabled = true;
		else
			openWallpapersItem.enabled = false;
		data.add(openWallpapersItem);
		
		ThemeInfo openAlarmsItem = new ThemeInfo();
			openAlarmsItem.id = 3;
			openAlarmsItem.title = getResources().getString(R.string.action_alarms);
		if(3 == selectedId)
			openAlarmsItem.enabled = true;
		else
			openAlarmsItem.enabled = false;
		data.add(openAlarmsItem);
		

		
		adapter = new RadioOptionsAdapter(data);
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * Builds four fixed rows in the display order of ids 0, 2, 1, 3, with count set equal to id.
	 * With selectedId 1, the third row (all lower case) is enabled.
	 */
	public void setCaseItems(int selectedId)
	{
		ArrayList<ThemeInfo> data = new ArrayList<>();

		ThemeInfo noCaseItem = new ThemeInfo();
		noCaseItem.id = 0;
		noCaseItem.title = getResources().getString(R.string.action_purenone);
		noCaseItem.count = 0;
		if(0 == selectedId)
			noCaseItem.enabled = true;
		else
			noCaseItem.enabled = false;
		data.add(noCaseItem);


		ThemeInfo upperCaseItem = new ThemeInfo();
		upperCaseItem.id = 2;
		upperCaseItem.title = getResources().getString(R.string.name_all_caps);
		upperCaseItem.count = 2;
		if(2 == selectedId)
			upperCaseItem.enabled = true;
		else
			upperCaseItem.enabled = false;
		data.add(upperCaseItem);
		ThemeInfo lowerCaseItem = new ThemeInfo();
		lowerCaseItem.id = 1;
		lowerCaseItem.title = getResources().getString(R.string.name_all_lower);
		lowerCaseItem.count = 1;
		if(1 == selectedId)
			lowerCaseItem.enabled = true;
		else
			lowerCaseItem.enabled = false;
		data.add(lowerCaseItem);
		ThemeInfo initCapsItem = new ThemeInfo();
		initCapsItem.id = 3;
		initCapsItem.title = getResources().getString(R.string.name_first_caps);
		initCapsItem.count = 3;
		if(3 == selectedId)
			initCapsItem.enabled = true;
		else
			initCapsItem.enabled = false;
		data.add(initCapsItem);

		adapter = new RadioOptionsAdapter(data);
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * adapter is assigned only by the set methods, so one of them must have run before this call.
	 */
	public ThemeInfo getSelectedRadioButton()
	{
		return adapter.getSelected();
	}
}
