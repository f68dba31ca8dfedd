// Stand-in for the ad network's interstitial controller: the interstitial is never ready and every
// load fails.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class AdsController {

    private static final AdsController instance = new AdsController();

    private final Interstitial interstitial = new Interstitial();

    public static AdsController getInstance() {
        return instance;
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    public static class Interstitial {

        public boolean isReady() {
            return false;
        }

        /**
         * Reports the failure on the main thread, after the caller has returned, as a network
         * answer would.
         */
        public void load(final AdEventListener<AdUnit> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(null);
                }
            });
        }

        public void show() {
            // Never ready, so nothing to show.
        }
    }
}
