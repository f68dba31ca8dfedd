/*
 * Runs a promotion flow for activities. On a fresh creation it preloads the ad provider and
 * fetches a remote config; on every resume it reads a cached config from shared preferences and
 * tries to show that config's promotion. A promotion that is not ready has its icon loaded through
 * Glide into AdImageTarget, which attaches the bitmap and calls showAd again. The adsShown flag is
 * shared by these callbacks and stops a shown promotion from being marked again unless forceShow
 * is set. The config is kept as JSON under one preferences key, and saving it also updates the
 * interstitial count of adsManager.
 */
package com.lormenix.hologramclockwidget;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdController;
import unnamed.AppInstallUtils;
import unnamed.ConfigModel;
import unnamed.InterstitialController;
import unnamed.JalriRiaClient;

public abstract class AdsActivity extends BannerAdsActivity {

    /**
     * Latest config: the cached copy read in onResume, replaced by the network response body when
     * it arrives.
     */
    protected ConfigModel config;

    /**
     * Set by markAdShown; cleared when loadAd starts and by markAdHidden; read by showAd and by
     * the config failure callback.
     */
    private boolean adsShown;

    /**
     * Rebuilt on each resume; saveConfig pushes a new interstitial count into it once it exists.
     */
    protected InterstitialController adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh creation and not a recreation, so the preload and the
        // network fetch run once for each fresh start.
        if (savedInstanceState == null) {
            prepareAds();

            if (adsEnabled()) {
                // Do network calls for ads only on first creation
                JalriRiaClient.loadConfig(this, configCallback);
            }
        }
    }

    private void prepareAds() {
        AdController.getInstance().getAdProvider().preload();
    }

    @Override
    protected void onResume() {
        super.onResume();

        config = loadConfig();

        if (adsEnabled()) {
            // Reads the preferences a second time, so showAd gets an object separate from the
            // config field.
            showAd(loadConfig());
        }

        // Built even when adsEnabled is false; the count is looked up by this activity's placement
        // name.
        adsManager = new InterstitialController(AdController.getInstance().getAdProvider(),
                config.getInterstitialCount(getPlacementName()));
    }

    /**
     * With no stored JSON, a default config is created and committed synchronously, so later calls
     * parse the stored copy instead.
     */
    public ConfigModel loadConfig() {
        SharedPreferences sp = getSharedPreferences("config_shared_prefs", MODE_PRIVATE);
        ConfigModel config;
        String data = sp.getString("CONFIG_OBJECT_KEY", null);
        if (data == null) {
            config = ConfigModel.createDefault();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("CONFIG_OBJECT_KEY", new Gson().toJson(config));
            editor.commit();
        } else {
            config = new Gson().fromJson(data, ConfigModel.class);
        }
        return config;
    }

    /**
     * A null config is ignored; otherwise adsManager gets its new count before the JSON is
     * written.
     */
    private void saveConfig(ConfigModel config) {
        if (config != null) {
            if (adsManager != null) {
                adsManager.setInterstitialCount(config.getInterstitialCount(getPlacementName()));
            }
            SharedPreferences.Editor editor = getSharedPreferences("config_shared_prefs", MODE_PRIVATE).edit();
            editor.putString("CONFIG_OBJECT_KEY", new Gson().toJson(config));
            editor.commit();
        }
    }


    /**
     * A successful reply is persisted and, if its promotion is valid, loaded with forceShow true
     * so it is shown even after an earlier promotion was marked shown; a failure marks the ad
     * hidden only when nothing has been shown.
     */
    private Callback<ConfigModel> configCallback = new Callback<ConfigModel>() {
        @Override
        public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
            // Once the activity is finishing, a late reply changes no fields and starts no image
            // load.
            if (!isFinishing()) {
                config = response.body();
                saveConfig(config);
                if (ConfigModel.hasValidPromotion(config)) {
                    loadAd(config, true);
                }
            }
        }

        @Override
        public void onFailure(Call<ConfigModel> call, Throwable t) {
            if (!adsShown) {
                markAdHidden();
            }
        }
    };

    protected void loadAd(ConfigModel config) {
        loadAd(config, false);
    }

    /**
     * Clears adsShown first, so the showAd that AdImageTarget calls after the icon loads will mark
     * the promotion shown.
     */
    protected void loadAd(ConfigModel config, boolean forceShow) {
        if (ConfigModel.hasValidPromotion(config)) {
            adsShown = false;
            // getDimension returns pixels as a float; the cast drops the fraction.
            int size = (int) getResources().getDimension(R.dimen.icon_size);
            AppInstallUtils.setIconSize(getApplication(), size);

            SWApplication.loadImage(config.getPromotion().getIcon())
                    .asBitmap()
                    .into(new AdImageTarget(config,forceShow));
        }
    }

    protected void showAd(ConfigModel config) {
        showAd(config, false);
    }

    /**
     * A ready promotion is marked shown unless it is already shown and not forced; a promotion
     * that is not ready is loaded with forceShow false.
     */
    protected void showAd(ConfigModel config, boolean forceShow) {
        if (ConfigModel.isPromotionReady(config)) {
            if (!adsShown || forceShow) {
                markAdShown(config);
            }
        } else {
            loadAd(config);
        }
    }

    protected boolean adsEnabled() {
        return true;
    }

    /**
     * Overrides that skip super leave adsShown false, so later showAd calls keep marking the ad.
     */
    protected void markAdShown(ConfigModel config) {
        adsShown = true;
    }

    protected void markAdHidden() {
        adsShown = false;
    }

    protected String getPlacementName() {
        return "settings";
    }


    /**
     * Glide target; on success it attaches the bitmap to the promotion and retries showAd,
     * and on failure it marks the ad hidden.
     */
    public class AdImageTarget extends SimpleTarget<Bitmap> {

        private ConfigModel config;

        private boolean forceShow;

        public AdImageTarget(ConfigModel config, boolean forceShow) {
            this.config = config;
            this.forceShow = forceShow;
        }

        @Override
        public void onResourceReady(final Bitmap result, GlideAnimation<? super Bitmap> glideAnimation) {
            // The bitmap is attached before showAd, so the readiness check runs on the config that
            // now holds the icon.
            config.getPromotion().setIconBitmap(result);
            showAd(config, forceShow);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            markAdHidden();
        }

    }

}
