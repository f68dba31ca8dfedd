// Stand-in for the ad network's ad callbacks.
package unnamed;

public interface AdEventListener<T> {

    void onAdLoaded(T ad);

    void onAdClicked(T ad);

    void onAdFailed(T ad);
}
