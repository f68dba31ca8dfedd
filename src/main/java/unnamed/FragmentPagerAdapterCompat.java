package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentPagerAdapter that remembers the fragments it has instantiated, so the host can reach
 * the fragment of a page; null for a page that is not instantiated.
 */
public abstract class FragmentPagerAdapterCompat extends FragmentPagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentPagerAdapterCompat(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call may return a fragment that the FragmentManager already holds, not a new
        // one from getItem. Recording it here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed first, so getFragment returns null once the page is destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Keyed by position only.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
