/*
 * Holds one advertising rule read by Gson: a place name and the interstitial count for it, under
 * the JSON keys place and interstitial_count.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AdModel {

    public AdModel(String place, Integer interstitialCount) {
        this.place = place;
        this.interstitialCount = interstitialCount;
    }

    @SerializedName("place")
    String place;
    /**
     * Boxed Integer, so a missing JSON value stays null; ConfigModel.getInterstitialCount then
     * uses 2 for it.
     */
    @SerializedName("interstitial_count")
    Integer interstitialCount;

    public String getPlace() {
        return place;
    }

    public Integer getInterstitialCount() {
        return interstitialCount;
    }

    @Override
    public String toString() {
        return "AdModel{" +
                "place='" + place + '\'' +
                ", interstitialCount=" + interstitialCount +
                '}';
    }
}
