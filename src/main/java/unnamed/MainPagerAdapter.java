/*
 * Supplies the five option pages of a fragment pager. getItem creates a fresh fragment for
 * positions 0 to 4, and getPageTitle returns the matching tab title from string resources, read
 * through the Context given to the constructor. Both switch statements must stay in step with each
 * other and with the page count, because the pager asks for a page and its title by the same
 * position.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lormenix.hologramclockwidget.R;
import com.jalriria.fragments.BackplateOptionsFragment;
import com.jalriria.fragments.BaseFragment;
import com.jalriria.fragments.ClockOptionsFragment;
import com.jalriria.fragments.DateOptionsFragment;
import com.jalriria.fragments.MoreByOptionsFragment;
import com.jalriria.fragments.SettingsOptionsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Every position from 0 to PAGE_COUNT - 1 needs a case in both getItem and getPageTitle.
     */
    private static int PAGE_COUNT = 5;
    private Context context;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Each call builds a new fragment through that page's newInstance factory; the base class
        // calls this when it has no fragment yet for the position.
        switch (position) {
            case 0:
                fragment = ClockOptionsFragment.newInstance();
                break;
            case 1:
                fragment = BackplateOptionsFragment.newInstance();
                break;
            case 2:
                fragment = DateOptionsFragment.newInstance();
                break;
            case 3:
                fragment = SettingsOptionsFragment.newInstance();
                break;
            case 4:
                fragment = MoreByOptionsFragment.newInstance();
                break;
            default:
                // Positions outside 0 to 4 return null; getCount keeps the pager from requesting
                // them.
                fragment = null;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.clock);
            case 1:
                return context.getResources().getString(R.string.backplate);
            case 2:
                return context.getResources().getString(R.string.date);
            case 3:
                return context.getResources().getString(R.string.settings);
            case 4:
                return context.getResources().getString(R.string.tutorial_see_more);
            default:
                // An unknown position gets an empty title rather than null.
                return "";
        }
    }

}
