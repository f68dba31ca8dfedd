package unnamed;

import android.app.Activity;

import com.lormenix.hologramclockwidget.R;

import java.io.Serializable;

public class WidgetSettings implements Serializable {

	int widgetId;
	String clockToggle;
	int refreshInterval;
	String wallpaperPath;
	String secondsToggle;
	String weatherToggle;
	String pulseToggle;
	int fontSize;
	int opacity;
	String timezone;
	String dateToggle;
	String fontName;
	int cornerRadius;
	NamedId primaryColor;
	int padding;
	Dimensions size;
	ClockColor accentColor;
	String gradientToggle;
	String hapticToggle;
	int layoutIndex;
	String actionLabel;
	String actionTarget;
    int columns;
    int rows;
    String title;
    String subtitle;

    public WidgetSettings() {
	}

	public WidgetSettings(WidgetSettings ws){
		if (ws == null) return;

		this.widgetId = ws.widgetId;
		this.clockToggle = ws.clockToggle;
		this.dateToggle = ws.dateToggle;
		this.timezone = ws.timezone;
		this.fontName = ws.fontName;
		this.weatherToggle = ws.weatherToggle;
		this.primaryColor = new NamedId(ws.primaryColor);
		this.pulseToggle = ws.pulseToggle;
		this.size = new Dimensions(ws.size);
		this.accentColor = new ClockColor(ws.accentColor);
		this.gradientToggle = ws.gradientToggle;
		this.secondsToggle = ws.secondsToggle;
		this.fontSize = ws.fontSize;
		this.opacity = ws.opacity;
		this.refreshInterval = ws.refreshInterval;
		this.cornerRadius = ws.cornerRadius;
		this.padding = ws.padding;
		this.wallpaperPath = ws.wallpaperPath;
		this.hapticToggle = ws.hapticToggle;
		this.layoutIndex = ws.layoutIndex;
		this.actionLabel = ws.actionLabel;
		this.actionTarget = ws.actionTarget;
		this.columns = ws.columns;
		this.rows = ws.rows;
		this.title = ws.title;
		this.subtitle = ws.subtitle;
	}

	public String getClockToggle() {
		return clockToggle;
	}
	public void setClockToggle(String clockToggle) {
		this.clockToggle = clockToggle;
	}
	public int getRefreshInterval() {
		return refreshInterval;
	}
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
	public String getWallpaperPath() {
		return wallpaperPath;
	}
	public void setWallpaperPath(String wallpaperPath) {
		this.wallpaperPath = wallpaperPath;
	}
	public boolean isSecondsToggleOn() {
		return secondsToggle.equalsIgnoreCase("ON");
	}
	public String getSecondsToggle() {
		return secondsToggle;
	}
	public void setSecondsToggle(String secondsToggle) {
		this.secondsToggle = secondsToggle;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getOpacity() {
		return opacity;
	}
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
	public int getWidgetId() {
		return widgetId;
	}
	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public boolean isDateToggleOn(){
		return dateToggle.equalsIgnoreCase("ON");
	}
	public String getDateToggle() {
		return dateToggle;
	}
	public void setDateToggle(String dateToggle) {
		this.dateToggle = dateToggle;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public int getCornerRadius() {
		return cornerRadius;
	}
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	public boolean isWeatherToggleOn(){
		return weatherToggle.equalsIgnoreCase("ON");
	}
	public void setWeatherToggle(String weatherToggle) {
		this.weatherToggle = weatherToggle;
	}
	public NamedId getPrimaryColor() {
		return primaryColor;
	}
	public void setPrimaryColor(NamedId primaryColor) {
		this.primaryColor = primaryColor;
	}
	public int getPadding() {
		return padding;
	}
	public void setPadding(int padding) {
		this.padding = padding;
	}
	public boolean isClockToggleOn(){
		return clockToggle.equalsIgnoreCase("ON");
	}
	public boolean isPulseToggleOn(){
		return pulseToggle.equalsIgnoreCase("ON");
	}
	public boolean isGradientToggleOn(){
		return gradientToggle.equalsIgnoreCase("ON");
	}
	public boolean isHapticToggleOn(){
		return hapticToggle.equalsIgnoreCase("ON");
	}
	public void setPulseToggle(String pulseToggle) {
		this.pulseToggle = pulseToggle;
	}
	public Dimensions getSize() {
		return size;
	}
	public void setSize(Dimensions size) {
		this.size = size;
	}
	public String getWeatherToggle() {
		return weatherToggle;
	}
	public String getPulseToggle() {
		return pulseToggle;
	}
	public ClockColor getAccentColor() {
		return accentColor;
	}
	public void setAccentColor(ClockColor accentColor) {
		this.accentColor = accentColor;
	}
	public String getGradientToggle() {
		return gradientToggle;
	}
	public void setGradientToggle(String gradientToggle) {
		this.gradientToggle = gradientToggle;
	}
	public String getHapticToggle() {
		return hapticToggle;
	}
	public void setHapticToggle(String hapticToggle) {
		this.hapticToggle = hapticToggle;
	}
	public int getLayoutIndex() {
		return layoutIndex;
	}
	public void setLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
	}
	public String getActionLabel() {
		return actionLabel;
	}
	public void setActionLabel(String actionLabel) {
		this.actionLabel = actionLabel;
	}
	public String getActionTarget() {
		return actionTarget;
	}
	public void setActionTarget(String actionTarget) {
		this.actionTarget = actionTarget;
	}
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
