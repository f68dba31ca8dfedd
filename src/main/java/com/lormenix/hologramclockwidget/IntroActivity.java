/*
 * Serves as the app's home screen: it locks orientation, makes the status bar translucent where
 * supported, wires the main menu rows to analytics events and other activities, and shows the
 * current wallpaper as a preview on each resume. A dialog of more-apps, rate, share and
 * feedback-mail options is built fresh each time it opens. That dialog also carries a promo card
 * filled from state set by the onPromoShown and onPromoHidden callbacks. Update checking starts in
 * onResume and stops in onPause. Back presses go through the rate-dialog check first.
 */
package com.lormenix.hologramclockwidget;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalriria.customviews.CustomPromoView;
import com.jalriria.customviews.CustomViewSummaryAndDialogWithIcon;

import unnamed.AppInstallUtils;
import unnamed.ConfigModel;
import unnamed.AnalyticsTracker;
import unnamed.OrientationUtils;
import unnamed.ShareUtils;
import unnamed.UpdateChecker;

/**
 * Extends WidgetPreviewActivity and overrides its layout, translucency and promo hooks; the promo
 * callbacks only record state that showShareDialog reads later.
 */
public class IntroActivity extends WidgetPreviewActivity {

    /**
     * True between an onPromoShown call and the next onPromoHidden call; this is the only gate for
     * showing the promo card.
     */
    private boolean promoLoaded;

    /**
     * Holds the last model passed to onPromoShown; onPromoHidden does not null it, so it can
     * outlive the flag.
     */
    private ConfigModel promo;

    /**
     * Kept as a field so setupShareButton can attach one shared instance to the share row.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AnalyticsTracker.trackEvent("IntroAct", "ClickButton", "ShareButton");
            Intent intent = new Intent(IntroActivity.this, SharingActivity.class);
            startActivity(intent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, before any of this class's own view setup.
        OrientationUtils.lockOrientation(this);
        // Starts false on every creation; the dialog hides the promo card until onPromoShown
        // delivers a model.
        promoLoaded = false;
        // Called again here even though it is an overridable hook, so this subclass's flag choice
        // applies on every creation.
        setTranslucentStatus();
        setupMenuButtons();
        setupShareButton();

    }

    @Override
    protected void setTranslucentStatus() {

        // Adds FLAG_TRANSLUCENT_STATUS on API 19 and above; on older releases it clears the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Runs from onResume, so a wallpaper changed while the activity was in the background shows on
     * return; the drawable is shown as-is, without scaling.
     */
    private void loadWallpaperPreview(){
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getFastDrawable();
        ImageView wallPreviewIv = (ImageView) findViewById(R.id.wall_prev);
        wallPreviewIv.setImageDrawable(wallpaperDrawable);
    }

    /**
     * Each row logs an analytics event with its own label, then either starts an activity or, for
     * more-and-feedback, opens the options dialog. It looks views up by id, so it runs in onCreate
     * after super.onCreate.
     */
    private void setupMenuButtons(){

        LinearLayout rateButton = (LinearLayout) findViewById(R.id.ll_rate_btn);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "ClickButton", "RateButton");
                Intent intent = new Intent(IntroActivity.this, RateActivity.class);
                // Asks RateActivity to show a back button when it is opened from this screen.
                intent.putExtra("ShowBackButton",true);
                startActivity(intent);
            }
        });


        LinearLayout moreAndFeedback = (LinearLayout) findViewById(R.id.ll_more_and_feedback);
        moreAndFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "ClickButton", "MoreAndFeedbackButton");
                showShareDialog();
            }
        });

        LinearLayout otherWallpapers = (LinearLayout) findViewById(R.id.ll_wallpapers);
        otherWallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "ClickButton", "WallpapersButton");
                Intent intent = new Intent(IntroActivity.this, WallpaperActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout settingsButton = (LinearLayout) findViewById(R.id.ll_default_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "ClickButton", "SettingsButton");
                Intent intent = new Intent(IntroActivity.this, DefaultSettingsActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout tutorialButton = (LinearLayout) findViewById(R.id.ll_tutorial);
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "ClickButton", "TutorialButton");
                Intent intent = new Intent(IntroActivity.this, WidgetTutorialActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Layout resource handed to the superclass through the getLayoutId hook.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_intro;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true so the menu key counts as consumed; every other key takes the superclass
        // result.
        boolean result = true;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                showShareDialog();
                break;
            default:
                result = super.onKeyDown(keyCode,  event);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown; the menu key opens the share dialog
        // instead, through onKeyDown.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        return false;
    }

    public void showShareDialog(){

        // A new untitled Dialog is built on every call, so the promo state is read when it opens;
        // a dialog already showing does not update if the promo state changes.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_options);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's existing attributes first so that only width and height change to
        // WRAP_CONTENT.
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);

        final CustomPromoView promoView = (CustomPromoView) dialog.findViewById(R.id.cpv_featured_clock);

        // When promoLoaded is false, the card is hidden and no promo analytics event or click
        // listener is set.
        if(promoLoaded) {


            // Only safe while promoLoaded is true: promo is assigned together with the flag in
            // onPromoShown, and a cleared promo keeps the old model but resets the flag, so this
            // branch never reads a cleared promotion.
            promoView.setSummaryText(promo.getPromotion().getSummary());
            promoView.setTvText(promo.getPromotion().getText());
            // The icon bitmap was loaded before the promo was reported as loaded.
            promoView.setImage(promo.getPromotion().getIconBitmap());
            promoView.setVisibility(View.VISIBLE);
            // Logs the promo's package name each time the dialog opens with the card visible.
            AnalyticsTracker.trackEvent("IntroAct", "ShowPromo", promo.getPromotion().getPackageName());


            promoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.trackEvent("IntroAct", "ClickPromo", promo.getPromotion().getPackageName());
                    // Cancels both shimmer animations only when both exist, then opens the store
                    // listing.
                    if(promoView.getShimmerAnimationTitle() != null && promoView.getShimmerAnimationSummary() != null) {
                        promoView.getShimmerAnimationTitle().cancel();
                        promoView.getShimmerAnimationSummary().cancel();
                    }

                    // Passes the promo package and a tracking string from resources to the
                    // store-listing helper.
                    AppInstallUtils.openStoreListing(IntroActivity.this, promo.getPromotion().getPackageName(), getString(R.string.promo_source_tracking));
                }
            });

        } else {
            // GONE also removes the card's space from the dialog layout.
            promoView.setVisibility(View.GONE);
        }

        CustomViewSummaryAndDialogWithIcon moreAnalogWidgets = (CustomViewSummaryAndDialogWithIcon) dialog.findViewById(R.id.cvsd_more_analog_widgets);
        moreAnalogWidgets.setSummaryText(getResources().getString(R.string.more_summary));
        CustomViewSummaryAndDialogWithIcon rateWidget = (CustomViewSummaryAndDialogWithIcon) dialog.findViewById(R.id.cvsd_rate_widget);
        rateWidget.setSummaryText(getResources().getString(R.string.rate_summary));
        // Builds the label from three strings; for example, "Rate" and "Clock" give "Rate Clock!".
        rateWidget.setTvText(getResources().getString(R.string.rate)+" "+getResources().getString(R.string.app_name)+"!");

        CustomViewSummaryAndDialogWithIcon shareWidget = (CustomViewSummaryAndDialogWithIcon) dialog.findViewById(R.id.cvsd_share_widget);
        shareWidget.setSummaryText(getResources().getString(R.string.share_summary));
        shareWidget.setTvText(getResources().getString(R.string.share)+" "+getResources().getString(R.string.app_name)+"!");
        CustomViewSummaryAndDialogWithIcon sendMail = (CustomViewSummaryAndDialogWithIcon) dialog.findViewById(R.id.cvsd_send_mail);
        sendMail.setSummaryText(getResources().getString(R.string.mail_summary));

        ((CustomViewSummaryAndDialogWithIcon)dialog.findViewById(R.id.cvsd_more_analog_widgets)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "MoreClocks", getResources().getString(R.string.more_by));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.developer_link)));
                // Tries the developer link first; if no activity can handle it, it retries with
                // the browser variant of the link.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.developer_link_browser)));
                    startActivity(intent);
                }
            }
        });

        ((CustomViewSummaryAndDialogWithIcon)dialog.findViewById(R.id.cvsd_rate_widget)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "Rate", getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Tries the market URL for this package first and falls back to the store web URL
                // when no activity handles it.
                intent.setData(Uri.parse(ShareUtils.getMarketUrl(getPackageName(), null)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareUtils.getPlayStoreUrl(getPackageName(), null)));
                    startActivity(intent);
                }
            }
        });

        ((CustomViewSummaryAndDialogWithIcon)dialog.findViewById(R.id.cvsd_share_widget)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "ShareLink", getPackageName());
                // Sharing is left entirely to ShareUtils.
                ShareUtils.shareApp(IntroActivity.this);
            }
        });

        ((CustomViewSummaryAndDialogWithIcon)dialog.findViewById(R.id.cvsd_send_mail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("IntroAct", "Send us feedback mail", getPackageName());
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle mail; the address
                // and subject come from string resources.
                mailIntent.setType("message/rfc822");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.our_email)});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject)+" "+getResources().getString(R.string.app_name));
                try {
                    startActivity(Intent.createChooser(mailIntent, getResources().getString(R.string.send_mail)));
                } catch (ActivityNotFoundException ex) {
                    // Shown when no app can take the mail intent, using the application context.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_mail_clients), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog is not kept in a field; once shown, it is dismissed only through the Dialog's
        // own handling.
        dialog.show();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already true while the superclass resume code
        // runs.
        resumed = true;
        super.onResume();
        AnalyticsTracker.trackScreen(this.getClass());
        loadWallpaperPreview();
        // Checks for updates on every resume; it pairs with the stop call in onPause.
        UpdateChecker.getInstance().check(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateChecker.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // If the rate dialog is shown, this back press is consumed and the activity stays open.
        if(!showRateDialogIfNeeded()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPromoShown(ConfigModel configModel) {
        // Calls super first, then records the model; the card appears the next time
        // showShareDialog runs.
        super.onPromoShown(configModel);
        promoLoaded = true;
        promo = configModel;
    }

    @Override
    protected void onPromoHidden() {
        // Clears only the flag, so the stale promo model stays in place but is not read.
        super.onPromoHidden();
        promoLoaded = false;
    }

    /**
     * Called from onCreate after the menu rows are wired.
     */
    private void setupShareButton() {
        LinearLayout shareBtn = (LinearLayout) findViewById(R.id.ll_share);
        shareBtn.setOnClickListener(shareClickListener);
    }
}
