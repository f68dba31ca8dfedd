package unnamed;

/**
 * Process-wide single holder for the WidgetSettings being edited. getInstance has no locking, so calls
 * from two threads can each create an instance.
 */
public class WidgetSettingsHolder {

    private static WidgetSettingsHolder instance;
    private WidgetSettings settings;

    public static WidgetSettingsHolder getInstance() {
        if (instance == null) {
            instance = new WidgetSettingsHolder();
        }
        return instance;
    }

    public WidgetSettings getSettings() {
        return settings;
    }

    public void setSettings(WidgetSettings settings) {
        this.settings = settings;
    }
}
