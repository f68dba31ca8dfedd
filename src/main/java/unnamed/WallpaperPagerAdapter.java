/*
 * Pages through a list of WallpaperModel, creating one BgImageFragment per position from the model
 * at that index, with the page count equal to the list size. The fragment manager comes from the
 * given activity. The list is kept by reference and read directly by getItem and getCount, so it
 * must not be null.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.jalriria.fragments.BgImageFragment;
import com.jalriria.model.WallpaperModel;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends FragmentPagerAdapterCompat {

    private ArrayList<WallpaperModel> wallpapers;

    public WallpaperPagerAdapter(FragmentActivity fragmentActivity, ViewPager mViewPager, ArrayList<WallpaperModel> mList) {
        super(fragmentActivity.getSupportFragmentManager());
        wallpapers = mList;
    }

    @Override
    public Fragment getItem(int position) {
        return BgImageFragment.newInstance(wallpapers.get(position));
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

}
