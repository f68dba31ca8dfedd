// Stand-in for the ad network's interstitial pacing: counts user actions and asks the provider for
// an interstitial at every count-th one (the provider never has one).
package unnamed;

public class InterstitialController {

    private final AdController.AdProvider provider;
    private int interstitialCount;
    private int actions;

    public InterstitialController(AdController.AdProvider provider, int interstitialCount) {
        this.provider = provider;
        this.interstitialCount = interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public void notifyAction() {
        actions++;
        if (actions >= interstitialCount) {
            showInterstitial();
        }
    }

    /**
     * A completed task asks for the interstitial at once.
     */
    public void notifySuccess() {
        showInterstitial();
    }

    private void showInterstitial() {
        actions = 0;
        provider.showInterstitial();
    }
}
