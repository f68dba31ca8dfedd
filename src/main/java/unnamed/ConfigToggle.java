/*
 * Pairs an enabled flag with a ConfigModel; the constructor sets both, and the class itself only
 * reads them back through its getters.
 */
package unnamed;

public class ConfigToggle {

    private boolean enabled;
    private ConfigModel config;

    public ConfigToggle(boolean enabled, ConfigModel config) {
        this.enabled = enabled;
        this.config = config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ConfigModel getConfig() {
        return config;
    }
}
