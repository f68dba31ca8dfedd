package unnamed;

/**
 * Process-wide single holder for the WidgetData being edited. getInstance has no locking, so calls
 * from two threads can each create an instance.
 */
public class WidgetSettingsHolder {

    private static WidgetSettingsHolder instance;
    private WidgetData settings;

    public static WidgetSettingsHolder getInstance() {
        if (instance == null) {
            instance = new WidgetSettingsHolder();
        }
        return instance;
    }

    public WidgetData getSettings() {
        return settings;
    }

    public void setSettings(WidgetData settings) {
        this.settings = settings;
    }
}
