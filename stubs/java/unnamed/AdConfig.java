// Stand-in for the ad network's configuration: names the networks a banner can come from.
package unnamed;

public class AdConfig {

    public enum Network {
        admob
    }
}
