// Stand-in for the ad network's ad unit ids (banner and interstitial); the stand-in loads no ads.
package unnamed;

public class AdUnits {

    private final String bannerId;
    private final String interstitialId;

    public AdUnits(String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
    }
}
