// Stand-in for the ad network's loaded ad; the stand-in never has one.
package unnamed;

public class AdUnit {
}
