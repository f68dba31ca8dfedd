/*
 * Remote configuration read by Gson from the keys promo and ad: an optional promotion and a list
 * of interstitial counts per place. createDefault builds a local config with no promotion and
 * three places. The static helpers accept a null config and check it before touching its
 * promotion.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigModel implements Serializable {

    @SerializedName("promo")
    PromotionModel promotion;

    @SerializedName("ad")
    ArrayList<AdModel> advertising;

    public static ConfigModel createDefault() {
        ConfigModel result = new ConfigModel();
        result.promotion = null;
        result.advertising = new ArrayList<>();
        // Default counts are 5 for tutorial, 2 for settings and 5 for wallpapers.
        result.advertising.add(new AdModel("tutorial", 5));
        result.advertising.add(new AdModel("settings", 2));
        result.advertising.add(new AdModel("wallpapers", 5));
        return result;
    }

    public static boolean hasValidPromotion(ConfigModel config) {
        return config != null && config.getPromotion() != null && config.getPromotion().isValid();
    }

    /**
     * Ready is stricter than valid, because PromotionModel.isReady also needs the icon bitmap to
     * be set.
     */
    public static boolean isPromotionReady(ConfigModel config) {
        return hasValidPromotion(config) && config.getPromotion().isReady();
    }

    public PromotionModel getPromotion() {
        return promotion;
    }

    /**
     * Returns the count of the first entry whose place matches, ignoring case. An unmatched place,
     * or a match with a null count, gives 2. With the default config, "Settings" gives 2,
     * "WALLPAPERS" gives 5 and "home" gives 2.
     */
    public int getInterstitialCount(String place) {
        for (AdModel adModel : advertising) {
            if (adModel.getPlace().equalsIgnoreCase(place))
                return adModel.getInterstitialCount() == null ? 2 : adModel.getInterstitialCount();
        }
        return 2;
    }

    @Override
    public String toString() {
        return "ConfigModel{" +
                "promotion=" + promotion +
                ", advertising=" + advertising +
                '}';
    }
}
