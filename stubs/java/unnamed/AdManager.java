// Stand-in for the ad network's SDK entry point: keeps the ad units; never has an ad.
package unnamed;

import android.content.Context;

public class AdManager {

    private static final AdManager instance = new AdManager();

    private AdUnits adUnits;

    public static AdManager getInstance() {
        return instance;
    }

    public AdManager init(Context context) {
        return this;
    }

    public void setAdUnits(AdUnits adUnits) {
        this.adUnits = adUnits;
    }

    public void resume() {
        // No ad is running.
    }

    public void pause() {
        // No ad is running.
    }
}
