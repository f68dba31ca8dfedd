// Stand-in for the ad network's banner controller and ad provider: never has an ad, so banners stay
// empty.
package unnamed;

import android.widget.RelativeLayout;

public class AdController {

    private static final AdController instance = new AdController();

    private final AdProvider adProvider = new AdProvider();

    public static AdController getInstance() {
        return instance;
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public void loadBanner(AdConfig.Network network, RelativeLayout bannerView) {
        // No banner to load.
    }

    public void onResume() {
    }

    public static class AdProvider {

        public void preload() {
            // No ad to preload.
        }

        public void destroyBanner(RelativeLayout bannerView) {
        }

        public void showInterstitial() {
            // No interstitial to show.
        }
    }
}
