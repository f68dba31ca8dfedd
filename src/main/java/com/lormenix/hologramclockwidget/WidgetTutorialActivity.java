/*
 * Shows how to place the widget as a list of steps that TutorialAdapter picks for the default home
 * app, which is found by resolving the home intent. onCreate locks the orientation, sets the
 * layout, turns the action bar into a transparent bar with only a tinted back arrow, and fills the
 * list. The up arrow goes back like the back key.
 */
package com.lormenix.hologramclockwidget;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import unnamed.AnalyticsTracker;
import unnamed.OrientationUtils;
import unnamed.TutorialAdapter;

/**
 * Shows how to place a widget, with the steps for the device's launcher.
 */
public class WidgetTutorialActivity extends AdsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationUtils.lockOrientation(this);
        setContentView(R.layout.activity_widget_tutorial);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The arrow is tinted to the title text colour so it shows on the transparent bar;
        // SRC_ATOP keeps the arrow's own shape.
        Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
        backArrow.setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(backArrow);

        RecyclerView tutorialList = (RecyclerView) findViewById(R.id.tutorial_list);
        tutorialList.setLayoutManager(new LinearLayoutManager(this));
        // The variant is read once, when the screen is created, so a change of default launcher
        // shows only when the screen is created again.
        tutorialList.setAdapter(new TutorialAdapter(this, getLauncherVariant()));
    }

    /**
     * TutorialAdapter's variants: 1 for the Google (Nexus) launchers, 2 for GO Launcher, 0 for any
     * other launcher.
     */
    private int getLauncherVariant() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo home = getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null result or activity gives an empty package name, which matches no check below and
        // so gives variant 0.
        String launcher = home != null && home.activityInfo != null ? home.activityInfo.packageName : "";
        if (launcher.equals("com.google.android.googlequicksearchbox") || launcher.equals("com.google.android.apps.nexuslauncher")) {
            return 1;
        }
        // Any package starting with this prefix counts, so "com.gau.go.launcherex.theme" would
        // also give 2.
        if (launcher.startsWith("com.gau.go.launcherex")) {
            return 2;
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back to this screen counts again.
        AnalyticsTracker.trackScreen(getClass());
    }

    @Override
    protected String getPlacementName() {
        return "tutorial";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; any other item returns false, as not handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
