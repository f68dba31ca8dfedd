/*
 * Hosts the tabbed settings pager and manages a one-time swipe tutorial overlay. onCreateView
 * hides the overlay and sets the ShowSwipeForOptions preference back to true. It then binds a
 * MainPagerAdapter to the ViewPager and the tab strip, and selects the colors for tab 0. Each page
 * change that moves past the first tab may count and log a swipe, then clears the flag and fades
 * the overlay out. The static index-to-class table only names the screen reported to analytics for
 * each tab position.
 */
package com.jalriria.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.TabSettingsActivity;

import java.util.HashMap;

import unnamed.AnalyticsTracker;
import unnamed.AppInstallUtils;
import unnamed.MainPagerAdapter;

public class SettingsFragment extends Fragment {
    PagerSlidingTabStrip tabStrip;

    private SharedPreferences prefs;

    private LinearLayout swipeTutorialLayout;
    private ImageView swipeIcon;

    /**
     * Keys must match the pager's tab order, because updateTabColors looks up the class by
     * selected position.
     */
    private static final HashMap<Integer, Class> fragmentClasses = new HashMap<Integer, Class>();
    // Register here new fragment classes
    static {
        fragmentClasses.put(0, ClockOptionsFragment.class);
        fragmentClasses.put(1, BackplateOptionsFragment.class);
        fragmentClasses.put(2, DateOptionsFragment.class);
        fragmentClasses.put(3, SettingsOptionsFragment.class);
        fragmentClasses.put(4, MoreByOptionsFragment.class);
    }

    /**
     * Indexes outside 0–4 return null, which is then passed straight to trackScreen.
     */
    private static Class fragmentClassAt(int index) {
        return fragmentClasses.get(index);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("PrefsForWidget", Context.MODE_PRIVATE);

        View rootView = inflater.inflate(
                R.layout.sliding_tabs_fragment, container, false);

        swipeTutorialLayout = (LinearLayout) rootView.findViewById(R.id.ll_swipe_tutorial);
        // The overlay starts GONE, so setSwipeTutorialVisible(true) will actually fade it in,
        // while a false call is a no-op until it has been shown.
        swipeTutorialLayout.setVisibility(View.GONE);
        swipeIcon = (ImageView) rootView.findViewById(R.id.iv_swipe);

        // Runs on every view creation, so the tutorial flag is re-armed each time this fragment's
        // view is rebuilt.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ShowSwipeForOptions", true);
        editor.commit();

        // Initialize the ViewPager and set an adapter
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.vp_container);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Bind the tabs to the ViewPager
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
        // Applied once by hand because the page-change listener only fires on later selections,
        // not for the initial page.
        updateTabColors(0);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Log to analytics how many times user tried to swipe throught Options
                if (position > 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Counting continues while the stored count is at most 3, so it can reach 4;
                    // for example, the first swipe after creation sees count 0 and flag true,
                    // stores 1 and logs an event.
                    if (prefs.getInt("SwipeForOptionsCount", 0) <= 3
                            && (swipeTutorialLayout.getVisibility() == View.VISIBLE
                                || prefs.getBoolean("ShowSwipeForOptions", true))) {
                        editor.putInt("SwipeForOptionsCount",
                                prefs.getInt("SwipeForOptionsCount", 0) + 1);
                        editor.commit();
                        AnalyticsTracker.trackEvent(((TabSettingsActivity) getActivity()).getScreenName(), "SwipeTutorialSwipe", "Swipe");
                    }
                    // Cleared on every swipe past tab 0, so later swipes in the same view lifetime
                    // are not counted unless the overlay is visible again.
                    editor.putBoolean("ShowSwipeForOptions", false);
                    editor.commit();
                    setSwipeTutorialVisible(false);
                }
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    /**
     * Also reports the screen for itemIdx to analytics, so each selection, including the initial
     * tab 0, produces a screen hit.
     */
    public void updateTabColors(int itemIdx) {
        AnalyticsTracker.trackScreen(fragmentClassAt(itemIdx));

        // Highlight with diff color itemIdx Tab
        LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
        // The strip's first child is taken as the row of tab views, and each tab is assumed to be
        // a TextView; the selected tab gets the text color and the rest get a faded button color.
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv = (TextView) layout.getChildAt(i);
            if (i == itemIdx) {
                tv.setTextColor(getActivity().getResources().getColor(R.color.theme_done_button_text_color));
            } else {
                tv.setTextColor(AppInstallUtils.fadeColor(getActivity().getResources().getColor(R.color.theme_done_button_color)));
            }
        }
    }

    public void setSwipeTutorialVisible (final boolean visible) {
        // Returns early before onCreateView has run, or when the overlay already has the requested
        // visibility, so repeated calls do not restart the fade.
        if (swipeTutorialLayout == null
                || swipeTutorialLayout.getVisibility() == (visible ? View.VISIBLE : View.GONE)) {
            return;
        }
        // The overlay is made visible in both directions so the 800 ms alpha fade can be seen; a
        // hide only sets GONE once the fade ends.
        swipeTutorialLayout.setAlpha(visible ? 0 : 1);
        swipeTutorialLayout.setVisibility(View.VISIBLE);
        swipeTutorialLayout.animate()
                .alpha(visible ? 1 : 0)
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The swipe hint starts only after a fade-in completes, so it never runs
                        // while the overlay is still transparent.
                        if (visible) {
                            animateSwipeHint(swipeTutorialLayout, swipeIcon);
                        } else {
                            swipeTutorialLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void animateSwipeHint(LinearLayout swipeTutorialLayout, View swipeIcon) {
        // For example, with a layout width of 800 and an icon x of 100, start is 200 + 100 = 300
        // and end is 100 − 200 = −100.
        int startPoint = swipeTutorialLayout.getMeasuredWidth() / 4 + (int) swipeIcon.getX();
        int endPoint = (int) swipeIcon.getX() - swipeTutorialLayout.getMeasuredWidth() / 4;
        TranslateAnimation translateAnimation = new TranslateAnimation(startPoint, endPoint, 0, 0);
        translateAnimation.setDuration(2200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The animation repeats without end and keeps its final transform through fillAfter, so it
        // runs until the icon's animation is replaced or the overlay is set to GONE.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        swipeIcon.startAnimation(translateAnimation);
    }

}
