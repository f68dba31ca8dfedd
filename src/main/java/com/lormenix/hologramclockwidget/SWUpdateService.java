/*
 * Renders clock widgets into RemoteViews as a bound, sticky service driven by Messenger messages
 * from SWApplication and by an optional per-second Ticker. handleUpdateRequest filters requests by
 * screen state and resolves widget ids. updateWidget gates each widget, picks its size layout,
 * click wiring and dial color on the main thread, then runs an AsyncTask that builds the
 * backplate, label, date, dial and second-hand bitmaps and pushes them to AppWidgetManager in
 * onPostExecute. A BitmapHolder cached per widget in widgetStates lets each update rebuild only
 * the layers its options invalidate. A per-widget busy flag queues options that arrive during a
 * render and replays them when it ends. Static helpers schedule the repeating alarms that
 * broadcast the ITS_TIME action.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.AnalyticsTracker;
import unnamed.AppInstallUtils;
import unnamed.BitmapFilters;
import unnamed.BitmapHolder;
import unnamed.ClockColor;
import unnamed.ForegroundMonitor;
import unnamed.ResourceStore;
import unnamed.Ticker;
import unnamed.TickListener;
import unnamed.UpdateOption;
import unnamed.WatchElementUtils;
import unnamed.WatchRepository;
import unnamed.WidgetHelper;
import unnamed.WidgetRef;
import unnamed.WidgetRefList;
import unnamed.WidgetSettings;

public class SWUpdateService extends StateService  {

	// Message types handled by IncomingHandler
	static final int MSG_UPDATE = 1;
	/**
	 * These values must match what SWApplication puts in Message.what. Any other value goes to
	 * Handler's default handling.
	 */
	static final int MSG_WIDGET_STATE = 2;
	static final int MSG_UNREGISTER = 3;

	//Bitmap resource cache
	private ResourceStore<BitmapHolder> widgetStates;

	// hours at which the dial color changes
	private final static int[] HOURS = { 6, 12, 19, 22 }; 

	/**
	 * Non-null exactly while per-second updates run. setTickerEnabled and onDestroy are the only
	 * places that change it.
	 */
	private Ticker ticker;
	/**
	 * The handler is created while the service is constructed, on the main thread, so it takes the
	 * main looper. Messages are therefore handled on the same thread as onPostExecute, which keeps
	 * widgetStates touched from one thread only.
	 */
	final Messenger messenger = new Messenger(new IncomingHandler());

	// layers to set
	private static HashMap<String, Pair<Integer, Integer>[]> sizeLayouts;

	static {
	    // Key is the size string from getWidgetType. Index 0 is the dial drawable and view,
	    // index 3 the second hand; both must have a non-null view id because updateViews uses
	    // them. 5x4 reuses the 4x4 drawables. A size not listed here skips rendering.
	    sizeLayouts = new HashMap<String, Pair<Integer, Integer>[]>();
	    sizeLayouts.put("1x1",
	    		new Pair[] { 
	    		new Pair<Integer, Integer>(R.drawable.clock_bg1x1, R.id.clock_dial), 
	    		new Pair<Integer, Integer>(R.drawable.clock_hour1x1, null), 
	    		new Pair<Integer, Integer>(R.drawable.clock_minute1x1, null),
	    		new Pair<Integer, Integer>(R.drawable.clock_second1x1, R.id.clock_second)});
	    sizeLayouts.put("2x2",
	    		new Pair[] { 
	    		new Pair<Integer, Integer>(R.drawable.clock_bg2x2, R.id.clock_dial), 
	    		new Pair<Integer, Integer>(R.drawable.clock_hour2x2, null), 
	    		new Pair<Integer, Integer>(R.drawable.clock_minute2x2, null),
	    		new Pair<Integer, Integer>(R.drawable.clock_second2x2, R.id.clock_second)});
	    sizeLayouts.put("3x3",
	    		new Pair[] { 
	    		new Pair<Integer, Integer>(R.drawable.clock_bg3x3, R.id.clock_dial), 
	    		new Pair<Integer, Integer>(R.drawable.clock_hour3x3, null), 
	    		new Pair<Integer, Integer>(R.drawable.clock_minute3x3, null),
	    		new Pair<Integer, Integer>(R.drawable.clock_second3x3, R.id.clock_second)});
	    sizeLayouts.put("4x4", 
	    		new Pair[] { 
	    		new Pair<Integer, Integer>(R.drawable.clock_bg4x4, R.id.clock_dial), 
	    		new Pair<Integer, Integer>(R.drawable.clock_hour4x4, null), 
	    		new Pair<Integer, Integer>(R.drawable.clock_minute4x4, null),
	    		new Pair<Integer, Integer>(R.drawable.clock_second4x4, R.id.clock_second)});
	    sizeLayouts.put("5x4",
	    		new Pair[] { 
	    		new Pair<Integer, Integer>(R.drawable.clock_bg4x4, R.id.clock_dial), 
	    		new Pair<Integer, Integer>(R.drawable.clock_hour4x4, null), 
	    		new Pair<Integer, Integer>(R.drawable.clock_minute4x4, null),
	    		new Pair<Integer, Integer>(R.drawable.clock_second4x4, R.id.clock_second)});
		//... add more layouts (dimensions) here
	}
    	
	public SWUpdateService() {
		widgetStates = new ResourceStore<>();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The ticker state is set here from all widgets, so ticks start even before any
		// MSG_WIDGET_STATE arrives.
		setTickerEnabled(WidgetHelper.needsTicker(this, WidgetRefList.loadAllWidgets(this)));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		//make sure service restarts
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops ticks so that no callback reaches a destroyed service.
		if (ticker != null) {
			ticker.stop();
			ticker = null;
		}
	}

	/**
	 * When binding to the service, we return an interface to our messenger
	 * for sending messages to the service.
	 */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

	/**
	 * Drops an update while the screen is off unless it carries Date or DialHSVA. A ticker request
	 * holding only TicTacSeconds is skipped, while an ITS_TIME alarm (DialHSVA plus Date) still
	 * renders.
	 */
	private void handleUpdateRequest(Bundle params) {

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

		// isInteractive exists only from API 20. Older releases fall back to isScreenOn.
		boolean isInteractive = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) ? powerManager.isScreenOn() : powerManager.isInteractive();

		if (params != null) {
			//when the screen is off, only allow date and dial updates
			if (!isInteractive
					&& !WatchElementUtils.containsAny((
							ArrayList<UpdateOption>)params.getSerializable("SW_UPDATE_OPTIONS_KEY"),
							UpdateOption.Date, UpdateOption.DialHSVA)) {
				return;
			}

			// A missing id list means all widgets. Only in that case are cached states of deleted
			// widgets pruned, because only then is the full id set known.
			WidgetRefList refs = (WidgetRefList) params.getSerializable("appWidgetIds");

			if (refs == null) {
				// no ids given: retrieve all active widgets
				refs = WidgetRefList.loadAllWidgets(this);

				//remove any deleted widgets
				widgetStates.removeMissing(refs.getWidgetIds());
			}

			if (!refs.isEmpty()) {
				ArrayList<UpdateOption> options = new ArrayList<>();

				if (params != null && params.containsKey("SW_UPDATE_OPTIONS_KEY")) {
					options = (ArrayList<UpdateOption>)params.getSerializable("SW_UPDATE_OPTIONS_KEY");
				}

				// options defaults to an empty list when the bundle has no options key.
				updateAllWidgets(refs, options);
			}
		}
	}

	/**
	 * Every widget in one request shares a single timestamp taken one second ahead. The options
	 * are expanded once with their dependencies before the loop.
	 */
	private void updateAllWidgets(WidgetRefList refs, ArrayList<UpdateOption> options){

		Time now = new Time();
		now.setToNow();

		//render for the upcoming second
		now.second = now.second + 1;

		long hours = now.hour;
		long minutes = now.minute;
		long seconds = now.second;

		options = WatchElementUtils.expandDependencies(options);

		// Update requested widget
		for (WidgetRef ref : refs){
			updateWidget(ref, hours, minutes, seconds, options);
		}
	}

	/**
	 * Gates run in order: invalid id, render already in flight, tick while in the foreground. The
	 * last two keep the options so that a later render applies them.
	 */
	private void updateWidget(WidgetRef ref, long hours, long minutes, long seconds, ArrayList<UpdateOption> options) {

		int appWidgetId = ref.getId();
		String type = ref.getType();

		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;

		// If already processing, cache options (and don't add animation)
		if (widgetStates.isProcessing(appWidgetId)) {
			//mark changed while processing (queues changes to minimize events)
			widgetStates.addPendingOptions(appWidgetId, options);
			return;
		}

		// Don't render tick updates while the app is in the foreground, only keep the options
		if(WatchElementUtils.containsAny(options, UpdateOption.TicTacSeconds) && ForegroundMonitor.getInstance().isInForeground()) {

			//cache options
			widgetStates.addPendingOptions(appWidgetId, options);

			return;
		}

		WidgetSettings widgetSettings = WidgetHelper.getWidgetData(appWidgetId, type, this);

		// The size string picks the drawable and view-id stack. A size with no entry renders
		// nothing and does not mark the widget as processing.
		Pair<Integer, Integer>[] stack = sizeLayouts.get(widgetSettings.getWidgetType());

		if (stack != null) {

			BitmapHolder holder = widgetStates.getResource(appWidgetId);

			if(holder == null || !holder.hasDial()){
				//Delta options not supported. Build a full set update.
				options = WatchElementUtils.defaultElements();
			}

			if(holder == null){
				holder = new BitmapHolder();
			}

			// Resolves the layout by name from the widget type. For example, type "2x2" looks up
			// widget_layout2x2. getIdentifier returns 0 when no such layout exists.
			int id = getResources().getIdentifier("widget_layout" + type, "layout", getPackageName());

			final RemoteViews views;

			views = new RemoteViews(getPackageName(), id);

			// May be null. The backplate then falls back to a transparent 1x1 bitmap and is left
			// out of layerCount.
			final int[] dimensions = AppInstallUtils.getWidgetSize(this, appWidgetId);

			if(dimensions == null){
				AnalyticsTracker.trackEvent("General", "getWidgetSize", "null");
			}

			// Actions 0, 1 and 3 make the background clickable. Action 2 wires the settings
			// button, then falls through to case 4, which disables the background. Any other value
			// changes neither view.
			switch (widgetSettings.getTapAction()) {
				case 0:
				case 1:
				case 3:
					views.setBoolean(R.id.widget_bg, "setEnabled", true);
					views.setOnClickPendingIntent(R.id.widget_bg, SWAppWidgetProvider.createPendingIntent(this, widgetSettings));
					break;
				case 2:
					views.setOnClickPendingIntent(R.id.settings_button, SWAppWidgetProvider.createPendingIntentForType(this, widgetSettings, 0));
				case 4:
					views.setBoolean(R.id.widget_bg, "setEnabled", false);
					break;
			}

			float[] dialHsva = null;

			//create conditional update
			if (WatchElementUtils.shouldShow(options, UpdateOption.DialHSVA)) {

				ClockColor baseColor = null;

				//Select accent vs hue spin
				if (widgetSettings.isAutoColorToggleOn()) {
					baseColor = pickDial(WatchRepository.getInstance(this).getClockColors());
				} else {
					//accent color
					baseColor = widgetSettings.getDialColor();
				}

				// Only computed when DialHSVA is requested, yet the dial is also rendered whenever
				// the cached dial is null; the full-set rule above keeps those two cases
				// aligned.
				dialHsva = BitmapFilters.toHsvaFloats(
						new int[]{baseColor.getHue(), baseColor.getSaturation(), baseColor.getValue(),
								widgetSettings.getDialAlpha()});
			}

			// From here until updateViews calls markEndProcessing, further updates for this widget
			// only add pending options.
			widgetStates.markStartProcessing(appWidgetId);

			// Render animation in background thread
			new AsyncTask<Object, Void, Object[]>() {

				// return stateful parts of widget
				@Override
				protected Object[] doInBackground(Object... params) {

					// unpack parameters
					WidgetSettings widgetSettings = (WidgetSettings) params[ 0];
					int appWidgetId = (int) params[ 1];
					RemoteViews views = (RemoteViews) params[ 2];
					Pair<Integer, Integer>[] stack = (Pair<Integer, Integer>[]) params[ 3];
					long seconds = (long) params[ 4];
					float[] dialHsva = (float[]) params[ 5];
					int[] widgetSize = (int[]) params[ 6];
					ArrayList<UpdateOption> options = (ArrayList<UpdateOption>) params[ 7];
					BitmapHolder holder = (BitmapHolder) params[ 8];
					Context context = (Context) params[ 9];

					// result container
					Object[] result = new Object[ 13];
					result[ 0] = widgetSettings;
					result[ 1] = appWidgetId;
					result[ 2] = views;
					result[ 3] = stack;
					result[ 4] = seconds;
					result[ 5] = options;
					result[ 6] = holder;
					result[ 7] = context;

					//TASK START
					float layerCount = 0;

					if (widgetSettings.isBackplateToggleOn() && widgetSize != null) {
						layerCount = layerCount + 1;
					}

					//create conditional update
					if (WatchElementUtils.shouldShow(options, UpdateOption.BackplateHSVA)) {
						holder.setBackplate(null);
					}

					if (holder.getBackplate() == null) {
						if (widgetSettings.isBackplateToggleOn() && widgetSize != null) {

							//Backplate
							Bitmap backPlate = AppInstallUtils.createBitmap(SWUpdateService.this,
									Color.argb(widgetSettings.getBackplateAlpha(), Color.red(widgetSettings.getBackplateColor()), Color.green(widgetSettings.getBackplateColor()), Color.blue(widgetSettings.getBackplateColor())),
									widgetSize[0], widgetSize[1]);
							result[ 8] = backPlate;
						} else {
							// transparent 1x1 backplate
							Bitmap backplate = AppInstallUtils.createBitmap(SWUpdateService.this, Color.TRANSPARENT, 1, 1);
							result[ 8] = backplate;
						}
						holder.setBackplate((Bitmap) result[ 8]);
					} else {
						result[ 8] = holder.getBackplate();
					}

					//create conditional update
					if (WatchElementUtils.shouldShow(options, UpdateOption.ClockName)) {
						holder.setLabel(null);
					}

					//clock name label
					if (holder.getLabel() == null) {
						if (widgetSettings.isLabelToggleOn()) {

							int labelSize;
							// Text sizes grow with widget size. 5x4 shares the 4x4 value, and an
							// unknown size gets the largest.
							switch (widgetSettings.getWidgetType()){
								case "4x4":
								case "5x4":
									labelSize = 30;
									break;
								case "3x3":
									labelSize = 21;
									break;
								case "2x2":
									labelSize = 18;
									break;
								case "1x1":
									labelSize = 14;
									break;
								default:
									labelSize = 30;
									break;
							}

							Bitmap label = AppInstallUtils.createTextBitmap(context, WidgetHelper.applyCaseTransform(AppInstallUtils.formatText(
									widgetSettings.getLabel(),widgetSettings.getLabelFont()), widgetSettings.getLabelCaseMode()),
									labelSize, widgetSettings.getLabelColor(), widgetSettings.getLabelFont(), widgetSettings.getLabelAlpha());

							result[ 9] = label;

						} else {
							// With the label off, null is cached, so each update enters this
							// branch again and stores null once more.
							result[ 9] = null;
						}

						holder.setLabel((Bitmap) result[ 9]);
					} else {
						result[ 9] = holder.getLabel();
					}

					//create conditional update
					if (WatchElementUtils.shouldShow(options, UpdateOption.Date)) {
						holder.setDate(null);
					}

					//date text
					if (holder.getDate() == null) {
						if (widgetSettings.isDateToggleOn()) {

							String format = widgetSettings.getDateFormat().getName();

							Calendar cal = Calendar.getInstance();

							int dateSize;

							switch (widgetSettings.getWidgetType()){
								case "4x4":
								case "5x4":
									dateSize = 35;
									break;
								case "3x3":
									dateSize = 25;
									break;
								case "2x2":
									dateSize = 20;
									break;
								case "1x1":
									dateSize = 15;
									break;
								default:
									dateSize = 35;
									break;
							}

							// "System" uses the device's date format. Any other name is used
							// directly as a SimpleDateFormat pattern.
							if(format.equalsIgnoreCase("System")){
								java.text.DateFormat sdf = DateFormat.getDateFormat(context);

								Bitmap date = AppInstallUtils.createTextBitmap(context, WidgetHelper.applyCaseTransform(AppInstallUtils.formatText(sdf.format(cal.getTime()),
										widgetSettings.getDateFont()), widgetSettings.getDateCaseMode()), dateSize, widgetSettings.getDateColor(), widgetSettings.getDateFont(), widgetSettings.getDateAlpha());
								result[ 10] = date;
							}
							else {

								SimpleDateFormat sdf = new SimpleDateFormat(format);

								Bitmap date = AppInstallUtils.createTextBitmap(context, WidgetHelper.applyCaseTransform(AppInstallUtils.formatText(sdf.format(cal.getTime()),
										widgetSettings.getDateFont()), widgetSettings.getDateCaseMode()), dateSize, widgetSettings.getDateColor(), widgetSettings.getDateFont(), widgetSettings.getDateAlpha());
								result[ 10] = date;
							}
						} else {
							result[ 10] = null;
						}

						holder.setDate((Bitmap) result[ 10]);
					} else {
						result[ 10] = holder.getDate();
					}

					if (widgetSettings.isSecondHandToggleOn()) {
						layerCount = layerCount + 1;
					}

					//shadow radius from screen density, smaller when more layers are shown
					long shadowRadius = (long) (0.8F * 1.5 * 4 * AppInstallUtils.getDensityX(context) * AppInstallUtils.getDensityY(context) / (1 + layerCount));

					//create conditional update
					if (WatchElementUtils.shouldShow(options, UpdateOption.DialHSVA)) {
						holder.setDial(null);
					}

					//Dial
					if (holder.getDial() == null) {

						// The dial is decoded, tinted with dialHsva, then blurred by shadowRadius,
						// and the result is cached until a later DialHSVA request clears it.
						Bitmap noShadow = BitmapFactory.decodeResource(getResources(), stack[ 0].first, null);

						Bitmap noShadowHue = BitmapFilters.applyHsvaFilter(noShadow, dialHsva[ 0], dialHsva[ 1], dialHsva[ 2], dialHsva[ 3]);
						Bitmap withShadowHue = BitmapFilters.applyBlur(noShadowHue, shadowRadius);

						result[ 11] = withShadowHue;

						holder.setDial((Bitmap) result[ 11]);
					} else {
						result[ 11] = holder.getDial();
					}

					//create conditional update
					if (WatchElementUtils.shouldShow(options, UpdateOption.Seconds, UpdateOption.TicTacSeconds)) {
						holder.setSecondHand(null); //seconds were included, need to recalculate seconds animation
					}

					//second hand
					if (holder.getSecondHand() == null) {
						if (widgetSettings.isSecondHandToggleOn()) {
							// One second is 6 degrees. For example, seconds 15 gives 90 degrees
							// and seconds 45 gives 270.
							float degrees = 360L * seconds / 60.0F;

							Bitmap noShadow = BitmapFactory.decodeResource(context.getResources(), stack[ 3].first, null);
							Bitmap noShadowHue = BitmapFilters.applyRotation(noShadow, degrees);
							Bitmap withShadowHue = BitmapFilters.applyBlur(noShadowHue, shadowRadius);

							result[ 12] = withShadowHue;
						} else {
							result[ 12] = null;
						}

						holder.setSecondHand((Bitmap) result[ 12]);
					}
					else {
						result[ 12] = holder.getSecondHand();
					}
					//TASK END

					return result;
				}

				// send the stateful parts of the widget to the UI thread
				@Override
				protected void onPostExecute(Object[] result) {

					// Runs on the main thread, where AppWidgetManager and widgetStates are used.
					updateViews(result);
				}

				protected void updateViews(Object[] result) {

					if (result != null){

						// unpack parameters
						WidgetSettings widgetSettings = (WidgetSettings) result[ 0];
						int appWidgetId = (int) result[ 1];
						RemoteViews views = (RemoteViews) result[ 2];
						Pair<Integer, Integer>[] stack = (Pair<Integer, Integer>[]) result[ 3];
						long seconds = (long) result[ 4];
						ArrayList<UpdateOption> options = (ArrayList<UpdateOption>) result[ 5];
						BitmapHolder holder = (BitmapHolder) result[ 6];
						Context context = (Context) result[ 7];
						Bitmap backplateBitmap = (Bitmap) result[ 8];
						Bitmap labelBitmap = (Bitmap) result[ 9];
						Bitmap dateBitmap = (Bitmap) result[10];
						Bitmap dialBitmap = (Bitmap) result[11];
						Bitmap secondHandBitmap = (Bitmap) result[12];

						// MANUAL UPDATE of the views
						views.setImageViewBitmap(R.id.widget_bg, backplateBitmap);

						// If label is turned on, show it
						if (widgetSettings.isLabelToggleOn()) {
							views.setViewVisibility(R.id.label, View.VISIBLE);
							views.setImageViewBitmap(R.id.label, labelBitmap);
						} else {
							views.setViewVisibility(R.id.label, View.GONE);
						}

						// If date is turned on, show it
						if (widgetSettings.isDateToggleOn()) {
							views.setViewVisibility(R.id.date, View.VISIBLE);
							views.setImageViewBitmap(R.id.date, dateBitmap);
						} else {
							views.setViewVisibility(R.id.date, View.GONE);
						}

						// Index 0 of the stack gives the dial view id, which every layout defines.
						views.setImageViewBitmap(stack[ 0].second, dialBitmap);

						if (widgetSettings.isSecondHandToggleOn()) {
							// if "second hand" is on, reference and show it
							views.setImageViewBitmap(stack[ 3].second, secondHandBitmap);
							// The hidden hand uses INVISIBLE, so its view keeps its layout space.
							// Label and date use GONE instead.
							views.setViewVisibility(stack[ 3].second, View.VISIBLE);
						} else {
							// if "second hand" is off, hide it
							views.setViewVisibility(stack[ 3].second, View.INVISIBLE);
						}

						// The button is shown only for tap action 2, the one case that gave it a
						// click intent.
						if (widgetSettings.getTapAction() == 2) {
							views.setViewVisibility(R.id.settings_button, View.VISIBLE);
						} else {
							views.setViewVisibility(R.id.settings_button, View.GONE);
						}

						// Instruct the widget manager to update the widget
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

						try {
							// Failures are reported to analytics and swallowed, so the state below
							// is still stored and the busy flag is still cleared.
							appWidgetManager.updateAppWidget(appWidgetId, views);
						} catch (Exception e) {
							AnalyticsTracker.trackEvent("General", "SWUpdateService.updateAppWidget.error", e != null && e.getMessage() != null ? e.getMessage() : "no_error");
						}
						//END MANUAL UPDATE

						// hold onto widget state references
						widgetStates.putResource(appWidgetId, holder);
						widgetStates.markEndProcessing(appWidgetId);

						//if cached options, use them
						if (widgetStates.hasPendingOptions(appWidgetId)) {
							updateAllWidgets(
									WidgetRefList.fromRef(new WidgetRef(widgetSettings.getWidgetId(), widgetSettings.getWidgetType())),
									widgetStates.extractPendingOptions(appWidgetId));
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, widgetSettings, appWidgetId, views, stack, seconds, dialHsva, dimensions, options, holder, this);
		}
	}

	public static ClockColor pickDial(ArrayList<ClockColor> colors){

		return pickDialForTime(colors, Calendar.getInstance());
	}

	/**
	 * Shifts hours so that HOURS[0] becomes 0, then finds the interval. With HOURS {6, 12, 19,
	 * 22}: hour 8 gives offset 2 < 6, so index 0; hour 20 gives 14 < 16, so index 2; hour 3 gives
	 * -3 + 24 = 21, past every range, so index 3.
	 */
	public static ClockColor pickDialForTime(ArrayList<ClockColor> colors, Calendar cal){

		int index;
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int firstHour = HOURS[0];
		int offsetHour = currentHour - firstHour;

		//handle negative values
		if(offsetHour < 0){
			offsetHour += 24;
		}

		// get interval by cumulative comparison
		int max = HOURS.length - 1;
		index = max;

		for(int i = 1; i < HOURS.length; i++){

			int offsetRange = HOURS[i] - firstHour;

			if(offsetHour < offsetRange){
				index = i-1;
				break;
			}
		}

		// colors needs at least HOURS.length (4) entries, one per interval.
		return colors.get(index);
	}

	/**
	 * Acts only when the requested state differs from the current one, so repeated enables never
	 * create a second ticker.
	 */
	private void setTickerEnabled(boolean isEnabled) {
		if (isEnabled && ticker == null || !isEnabled && ticker != null) {
			if (isEnabled == false) {
				ticker.stop();
				ticker = null;
			} else {
				// options sent on every tick
				final ArrayList<UpdateOption> options = new ArrayList<>();
				options.add(UpdateOption.TicTacSeconds);

				ticker = new Ticker();
				ticker.setListener(new TickListener() {
					@Override
					public void onTick() {

						// Update all
						handleUpdateRequest(WidgetHelper.buildBundle(null, options));
					}
				});
				ticker.start();
			}
		}
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE:
					handleUpdateRequest(msg.getData());
					break;
				case MSG_WIDGET_STATE:
					// arg1 is 1 when SWApplication found that a widget needs ticks.
					setTickerEnabled(msg.arg1 == 1);
					break;
				case MSG_UNREGISTER:
					setTickerEnabled(false);
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	/**
	 * Called from SWApplication.onCreate and from SWDateAndTimeChangeReceiver for every action
	 * except ITS_TIME. A day of 86,400,000 ms fits in an int.
	 */
	public static void scheduleAlarms(Context context) {

		int day = 24 * 60 * 60 * 1000; // in ms

		// Schedule the dial change alarms
		scheduleHourlyAlarms(context, day);

		scheduleDailyAlarm(context, day);
	}

	private static void scheduleHourlyAlarms(Context context, int dayInterval) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Schedule alarm for each hour, then repeat every 24 hours 
		for (int i = 0; i < HOURS.length; i++) {

			// Request codes 0 to 3 keep the four otherwise equal broadcasts apart as separate
			// PendingIntents. Cancelling first replaces any alarm left from an earlier call.
			PendingIntent updateIntent = PendingIntent.getBroadcast(
					context,
					i, // id must be different for alarms to run
					createTimeTickIntent(), 0);

			//cancel any previous alarm with this id
			alarmManager.cancel(updateIntent);

			int hour = HOURS[i];

			Calendar calendar = Calendar.getInstance();

			int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

			calendar.setTimeInMillis(System.currentTimeMillis());

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// For example, at 14:30 the alarms for 6 and 12 move to tomorrow and those for 19 and
			// 22 fire today. At exactly 12:00, hour 12 also moves to tomorrow.
			if (hour <= currentHour) {
				// hour already reached today, start tomorrow
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), dayInterval,
					updateIntent);
		}
	}

	private static void scheduleDailyAlarm(Context context, int dayInterval) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Request code 10101 lies outside the hourly codes 0 to 3, so this alarm does not cancel
		// or replace any of them.
		PendingIntent updateIntent = PendingIntent.getBroadcast(
				context,
				10101, // id must be different for alarms to run
				createTimeTickIntent(), 0);

		Calendar calendar = Calendar.getInstance();

		// The first trigger is set to 00:00:05 of the current day, with no day added, then repeats
		// every dayInterval.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 5);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), dayInterval,
				updateIntent);
	}

	private static Intent createTimeTickIntent() {

		Intent timeTickIntent = new Intent();
		timeTickIntent.setAction("com.lormenix.hologramclockwidget.ITS_TIME");
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach this app's receiver even while
		// the package is in the stopped state.
		timeTickIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		return timeTickIntent;
	}
}
