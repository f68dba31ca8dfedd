/*
 * Serializable settings for one widget: toggles kept as strings, alphas, colours and the tap
 * action as ints, plus nested NamedId, Dimensions and ClockColor values. The copy constructor
 * deep-copies those three nested objects, so editing the copy leaves the source unchanged.
 * actionName maps a tap action index to a localized label.
 */
package unnamed;

import android.app.Activity;

import com.lormenix.hologramclockwidget.R;

import java.io.Serializable;

public class WidgetSettings implements Serializable {

	int widgetId;
	/**
	 * Toggle strings count as on only when they equal "ON", ignoring case. Any other value is off,
	 * and each is...On check needs its string to be non-null.
	 */
	String saveDefaultToggle;
	int dialAlpha;
	String widgetType;
	String backplateToggle;
	String dateToggle;
	String weatherToggle;
	int backplateAlpha;
	int backplateColor;
	String location;
	String labelToggle;
	String label;
	int labelColor;
	NamedId dateFormat;
	int dateColor;
	Dimensions refreshRate;
	ClockColor dialColor;
	String autoColorToggle;
	String secondHandToggle;
	/**
	 * Index as understood by actionName: 0 settings, 1 wallpapers, 2 none, 3 alarms, 4 purenone.
	 */
	int tapAction;
	String labelFont;
	String dateFont;
    int labelAlpha;
    int dateAlpha;
    String labelCaseMode;
    String dateCaseMode;

    /**
     * Leaves every field at its Java default: null strings and nested objects, and zero ints.
     */
    public WidgetSettings() {
	}

	public WidgetSettings(WidgetSettings ws){
		// A null source gives the same all-default object as the no-argument constructor.
		if (ws == null) return;

		this.widgetId = ws.widgetId;
		this.saveDefaultToggle = ws.saveDefaultToggle;
		this.labelToggle = ws.labelToggle;
		this.location = ws.location;
		this.label = ws.label;
		this.dateToggle = ws.dateToggle;
		// These three go through their own copy constructors. dateFormat, refreshRate and
		// dialColor must therefore be non-null in the source, or the copy throws.
		this.dateFormat = new NamedId(ws.dateFormat);
		this.weatherToggle = ws.weatherToggle;
		// The new Dimensions and ClockColor are separate objects, so changing them on the copy
		// does not affect ws.
		this.refreshRate = new Dimensions(ws.refreshRate);
		this.dialColor = new ClockColor(ws.dialColor);
		this.autoColorToggle = ws.autoColorToggle;
		this.backplateToggle = ws.backplateToggle;
		this.backplateAlpha = ws.backplateAlpha;
		this.backplateColor = ws.backplateColor;
		this.dialAlpha = ws.dialAlpha;
		this.labelColor = ws.labelColor;
		this.dateColor = ws.dateColor;
		this.widgetType = ws.widgetType;
		this.secondHandToggle = ws.secondHandToggle;
		this.tapAction = ws.tapAction;
		this.labelFont = ws.labelFont;
		this.dateFont = ws.dateFont;
		this.labelAlpha = ws.labelAlpha;
		this.dateAlpha = ws.dateAlpha;
		this.labelCaseMode = ws.labelCaseMode;
		this.dateCaseMode = ws.dateCaseMode;
	}

	public String getSaveDefaultToggle() {
		return saveDefaultToggle;
	}
	public void setSaveDefaultToggle(String saveDefaultToggle) {
		this.saveDefaultToggle = saveDefaultToggle;
	}
	public int getDialAlpha() {
		return dialAlpha;
	}
	public void setDialAlpha(int dialAlpha) {
		this.dialAlpha = dialAlpha;
	}
	public String getWidgetType() {
		return widgetType;
	}
	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}
	/**
	 * Throws if backplateToggle was never set. "on", "On" and "ON" all return true.
	 */
	public boolean isBackplateToggleOn() {
		return backplateToggle.equalsIgnoreCase("ON");
	}
	public String getBackplateToggle() {
		return backplateToggle;
	}
	public void setBackplateToggle(String backplateToggle) {
		this.backplateToggle = backplateToggle;
	}
	public int getBackplateAlpha() {
		return backplateAlpha;
	}
	public void setBackplateAlpha(int backplateAlpha) {
		this.backplateAlpha = backplateAlpha;
	}
	public int getBackplateColor() {
		return backplateColor;
	}
	public void setBackplateColor(int backplateColor) {
		this.backplateColor = backplateColor;
	}
	public int getWidgetId() {
		return widgetId;
	}
	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * Same rule as the backplate check: labelToggle must be non-null.
	 */
	public boolean isLabelToggleOn(){
		return labelToggle.equalsIgnoreCase("ON");
	}
	public String getLabelToggle() {
		return labelToggle;
	}
	public void setLabelToggle(String labelToggle) {
		this.labelToggle = labelToggle;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getLabelColor() {
		return labelColor;
	}
	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}
	/**
	 * dateToggle must be set first, for example by the copy constructor or setDateToggle.
	 */
	public boolean isDateToggleOn(){
		return dateToggle.equalsIgnoreCase("ON");
	}
	public void setDateToggle(String dateToggle) {
		this.dateToggle = dateToggle;
	}
	public NamedId getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(NamedId dateFormat) {
		this.dateFormat = dateFormat;
	}
	public int getDateColor() {
		return dateColor;
	}
	public void setDateColor(int dateColor) {
		this.dateColor = dateColor;
	}
	/**
	 * These four checks need saveDefaultToggle, weatherToggle, autoColorToggle and
	 * secondHandToggle to be non-null before they are called.
	 */
	public boolean isSaveDefaultToggleOn(){
		return saveDefaultToggle.equalsIgnoreCase("ON");
	}
	public boolean isWeatherToggleOn(){
		return weatherToggle.equalsIgnoreCase("ON");
	}
	public boolean isAutoColorToggleOn(){
		return autoColorToggle.equalsIgnoreCase("ON");
	}
	public boolean isSecondHandToggleOn(){
		return secondHandToggle.equalsIgnoreCase("ON");
	}
	public void setWeatherToggle(String weatherToggle) {
		this.weatherToggle = weatherToggle;
	}
	public Dimensions getRefreshRate() {
		return refreshRate;
	}
	public void setRefreshRate(Dimensions refreshRate) {
		this.refreshRate = refreshRate;
	}
	public String getDateToggle() {
		return dateToggle;
	}
	public String getWeatherToggle() {
		return weatherToggle;
	}
	public ClockColor getDialColor() {
		return dialColor;
	}
	public void setDialColor(ClockColor dialColor) {
		this.dialColor = dialColor;
	}
	public String getAutoColorToggle() {
		return autoColorToggle;
	}
	public void setAutoColorToggle(String autoColorToggle) {
		this.autoColorToggle = autoColorToggle;
	}
	public String getSecondHandToggle() {
		return secondHandToggle;
	}
	public void setSecondHandToggle(String secondHandToggle) {
		this.secondHandToggle = secondHandToggle;
	}
	public int getTapAction() {
		return tapAction;
	}
	public void setTapAction(int tapAction) {
		this.tapAction = tapAction;
	}
	public String getLabelFont() {
		return labelFont;
	}
	public void setLabelFont(String labelFont) {
		this.labelFont = labelFont;
	}
	public String getDateFont() {
		return dateFont;
	}
	public void setDateFont(String dateFont) {
		this.dateFont = dateFont;
	}
	/**
	 * Uses the actionIndex argument, not the tapAction field. Any index outside 0 to 4 gets the
	 * settings label, the same as 0; for example, 3 gives the alarms label and 7 gives the
	 * settings label.
	 */
	public String actionName(Activity activity, int actionIndex) {
		String result;
		switch (actionIndex) {
			case 2:
				result = activity.getResources().getString(R.string.action_none);
				break;
			case 3:
				result = activity.getResources().getString(R.string.action_alarms);
				break;
			case 1:
				result = activity.getResources().getString(R.string.action_wallpapers);
				break;
			case 0:
				result = activity.getResources().getString(R.string.action_settings);
				break;
			case 4:
				result = activity.getResources().getString(R.string.action_purenone);
				break;
			default:
				result = activity.getResources().getString(R.string.action_settings);
				break;
		}
		return result;
	}

    /**
     * Case-mode strings are stored and returned unchanged, with no checks in this class.
     */
    public String getLabelCaseMode() {
        return labelCaseMode;
    }

    public void setLabelCaseMode(String labelCaseMode) {
        this.labelCaseMode = labelCaseMode;
    }

    public String getDateCaseMode() {
        return dateCaseMode;
    }

    public void setDateCaseMode(String dateCaseMode) {
        this.dateCaseMode = dateCaseMode;
    }

    /**
     * The label and date alphas are plain ints that the copy constructor copies along with the
     * other fields.
     */
    public int getLabelAlpha() {
        return labelAlpha;
    }

    public void setLabelAlpha(int labelAlpha) {
        this.labelAlpha = labelAlpha;
    }

    public int getDateAlpha() {
        return dateAlpha;
    }

    public void setDateAlpha(int dateAlpha) {
        this.dateAlpha = dateAlpha;
    }
}
