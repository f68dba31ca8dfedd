/*
 * Adds an AdMob banner to an activity: subclasses call initBanner once the layout holds
 * banner_view, the shared AdController resumes on each resume, and the banner is destroyed with
 * the activity.
 */
package com.lormenix.hologramclockwidget;

import android.widget.RelativeLayout;

import unnamed.AdConfig;
import unnamed.AdController;

public abstract class BannerAdsActivity extends BaseActivity {

    private RelativeLayout bannerView;


    protected void initBanner(){
        bannerView=(RelativeLayout)findViewById(R.id.banner_view);
        AdController.getInstance().loadBanner(AdConfig.Network.admob,bannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdController.getInstance().onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdController.getInstance().getAdProvider().destroyBanner(bannerView);

    }

}
