/*
 * Runs a feedback prompt screen. It first asks whether the user likes the app, and on a positive
 * answer it cross-fades to a second panel that offers rating and sharing. onCreate reads the
 * ShowBackButton extra, styles a transparent action bar and shows only the first panel. onResume
 * then reloads the wallpaper preview and rebinds every button. Handlers write the boolean
 * "ShowAgain" into the "PrefsForWidget" preferences: true for the two later choices, and false for
 * rate, share, never and both hate-dialog answers. The back key and the up arrow both go through
 * onBackPressed, which opens a dialog unless the screen was started with a back button.
 */
package com.lormenix.hologramclockwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppInstallUtils;
import unnamed.AnalyticsTracker;
import unnamed.ShareUtils;

public class RateActivity extends WidgetPreviewActivity {

    /**
     * Opened in onCreate; every handler in this class writes only the ShowAgain flag through it.
     */
    private SharedPreferences prefs;
    /**
     * The first panel and the second panel that showRatePanel swaps between; once a cross-fade
     * finishes, only rateLayout remains visible.
     */
    private LinearLayout rateLayout, loveLayout;
    /**
     * Read from the ShowBackButton extra. It decides whether the up arrow is shown, and whether
     * back closes the screen directly or opens the ask-later dialog.
     */
    private boolean showBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Defaults to false, so a missing intent or extra means no up arrow, and back routes to
        // the dialog.
        showBackButton = false;
        if (getIntent() != null) {

            showBackButton = getIntent().getBooleanExtra("ShowBackButton", false);

        }
        // Opened before onResume binds the handlers, because every handler that writes ShowAgain
        // goes through prefs.
        prefs = getSharedPreferences("PrefsForWidget", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled (showBackButton);
        // With the custom view off and the title hidden on the next line, the bar shows at most
        // the up arrow.
        actionBar.setDisplayShowCustomEnabled (false);

        actionBar.setDisplayShowTitleEnabled(false);

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background means the bar paints no colour of its own over the content.
        actionBar.setBackgroundDrawable(colorDrawable);

        Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
        // SRC_ATOP recolours only the arrow's opaque pixels with the theme title colour and keeps
        // its shape.
        backArrow.setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        // The override below picks the status bar flag by API level.
        setTranslucentStatus();

        ((TextView)findViewById(R.id.like_it_question)).setText(getResources().getString(R.string.do_you_like) + " " + getResources().getString(R.string.app_name) + "?");
        ((TextView)findViewById(R.id.rate_it_question)).setText(getResources().getString(R.string.rate) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.rate_complete));

        loveLayout = (LinearLayout) findViewById(R.id.love_it_view);
        rateLayout = (LinearLayout) findViewById(R.id.rate_it_view);

        // Only the first panel starts visible. The second is INVISIBLE, so it keeps its layout
        // space but draws nothing until showRatePanel fades it in.
        loveLayout.setVisibility(View.VISIBLE);
        rateLayout.setVisibility(View.INVISIBLE);

        initPreview();

    }

    @Override
    protected void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on; older versions have the flag
        // cleared instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Puts the current system wallpaper into wall_prev. It is called from onResume, so a wallpaper
     * changed while the screen was away shows on return.
     */
    private void loadWallpaperPreview() {
        WallpaperManager wm;

        wm = WallpaperManager.getInstance(this);

        Drawable wallpaper = wm.getFastDrawable();
        ImageView imageView = (ImageView)findViewById(R.id.wall_prev);
        imageView.setImageDrawable(wallpaper);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rate;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Logs the screen on every resume, including returns from the sharing screen.
        AnalyticsTracker.trackScreen(this.getClass());

        //Read wallpaper
        loadWallpaperPreview();



        // Runs on every resume, so the click listeners and the like button's style are set again
        // each time; each setOnClickListener replaces the previous listener rather than adding
        // one.
        setupButtons();

    }

    /**
     * Builds a two-state background for cardView, and tints imageView and textView with
     * theme_deselect_color passed through AppInstallUtils.adjustColor. The pressed state is a
     * three-layer stack and the default state a two-layer stack, each layer a rectangle rounded by
     * 5dp on every corner. Only the like button is passed in, so only it gets this look.
     */
    private void applyButtonStyle(LinearLayout cardView, ImageView imageView, TextView textView)
    {
        StateListDrawable colorDrawable = new StateListDrawable();

        GradientDrawable topLight = new GradientDrawable();
        topLight.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so every corner gets a 5dp radius.
        topLight.setCornerRadii(new float[] { AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5) });
        topLight.setColor(getResources().getColor(R.color.culoare3));

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(new float[] { AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5) });
        background.setColor(getResources().getColor(R.color.culoare1));

        GradientDrawable bottomDark = new GradientDrawable();
        bottomDark.setShape(GradientDrawable.RECTANGLE);
        bottomDark.setCornerRadii(new float[] { AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5) });
        bottomDark.setColor(getResources().getColor(R.color.culoare7));

        Drawable[] layers = new Drawable[3];
        layers[0] = topLight;
        layers[1] = background;
        layers[2] = bottomDark;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Insets layer 0 by 2dp at the bottom only; layers 1 and 2 fill the full bounds.
        layerDrawable.setLayerInset(0, 0, 0, 0, AppInstallUtils.dpToPx(this,2));


        // The pressed entry is added first because a StateListDrawable uses the first entry whose
        // states match, and the empty state list added later matches every state.
        colorDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);


        GradientDrawable topLight1 = new GradientDrawable();
        topLight1.setShape(GradientDrawable.RECTANGLE);
        topLight1.setCornerRadii(new float[] { AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5) });
        topLight1.setColor(getResources().getColor(R.color.negru_transparent));

        GradientDrawable bottomDark1 = new GradientDrawable();
        bottomDark1.setShape(GradientDrawable.RECTANGLE);
        bottomDark1.setCornerRadii(new float[] { AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5), AppInstallUtils.dpToPx(this, 5) });
        bottomDark1.setColor(getResources().getColor(R.color.theme_deselect_color));

        Drawable[] layers1 = new Drawable[2];
        layers1[0] = topLight1;
        layers1[1] = bottomDark1;

        LayerDrawable layerDrawable1 = new LayerDrawable(layers1);
        // Insets the second layer 2dp from the bottom, so a 2dp strip of the negru_transparent
        // layer shows beneath it; on a 48dp-tall button, the top 46dp carry theme_deselect_color.
        layerDrawable1.setLayerInset(1, 0, 0, 0, AppInstallUtils.dpToPx(this,2));
        // An empty state array matches any state, so this entry is the fallback whenever the view
        // is not pressed.
        colorDrawable.addState(new int[]{}, layerDrawable1);


        cardView.setBackgroundDrawable(colorDrawable);
        imageView.setColorFilter(AppInstallUtils.adjustColor(getResources().getColor(R.color.theme_deselect_color)));
        textView.setTextColor(AppInstallUtils.adjustColor(getResources().getColor(R.color.theme_deselect_color)));
    }

    /**
     * Finds the five buttons, styles the like button and binds a handler to each. Later, share and
     * rate write ShowAgain, hate opens a dialog, and love only swaps the panels.
     */
    private void setupButtons(){
        LinearLayout laterButton = (LinearLayout) findViewById(R.id.later_button);
        LinearLayout hateButton = (LinearLayout) findViewById(R.id.hate_button);
        LinearLayout loveButton = (LinearLayout) findViewById(R.id.like_button);
        ImageView loveImg = (ImageView) findViewById(R.id.love_icon);
        TextView loveText = (TextView) findViewById(R.id.love_text);
        applyButtonStyle(loveButton, loveImg, loveText);

        LinearLayout shareButton = (LinearLayout) findViewById(R.id.share_button);
        LinearLayout rateButton = (LinearLayout) findViewById(R.id.rate_now_button);


       

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ShowAgain", true);
                // commit writes synchronously, so the flag is stored before finish() ends the
                // screen.
                editor.commit();

                AnalyticsTracker.trackEvent("RateAct", "ClickButton", "AskLaterButton");

                finish();
            }
        });

        hateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.trackEvent("RateAct", "ClickButton", "HateItButton");

                // The dialog's buttons close the screen; this handler does not call finish.
                showHateDialog();
            }
        });

        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.trackEvent("RateAct", "ClickButton", "LoveItButton");

                // No preference is written here; ShowAgain is only set once the user acts on the
                // second panel.
                showRatePanel();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ShowAgain", false);
                editor.commit();

                AnalyticsTracker.trackEvent("RateAct", "ClickButton", "ShareButton");

                // This screen is not finished. Because onResume does not reset the panels,
                // returning from sharing shows the rate panel again.
                Intent intent = new Intent(RateActivity.this, SharingActivity.class);
                startActivity(intent);

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ShowAgain", false);
                editor.commit();

                AnalyticsTracker.trackEvent("RateAct", "Rate", getPackageName());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Tries the market URL from ShareUtils first. If no installed app handles it, the
                // catch opens the second URL that ShareUtils builds for the same package.
                intent.setData(Uri.parse(ShareUtils.getMarketUrl(getPackageName(), null)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ShareUtils.getPlayStoreUrl(getPackageName(), null))));

                }

                // Finishes after whichever of the two intents was started.
                finish();
            }
        });
    }

    /**
     * Cross-fades the panels over 800 ms. rateLayout is set to alpha 0 before it becomes VISIBLE,
     * so it fades in instead of appearing fully opaque. setListener(null) clears any listener left
     * on its reused ViewPropertyAnimator. loveLayout is made INVISIBLE when its fade ends, because
     * a view at alpha 0 still receives taps.
     */
    private void showRatePanel(){
        rateLayout.setAlpha(0.0f);
        rateLayout.setVisibility(View.VISIBLE);

        rateLayout.animate().alpha(1.0f).setDuration(800).setListener(null);
        loveLayout.animate().alpha(0.0f).setDuration(800).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loveLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {


        // Without a back button, back cannot close the screen directly; the user has to choose
        // later or never in the dialog.
        if(!showBackButton)
        {
            showAskLaterDialog();
        }else {
            super.onBackPressed();
        }

    }
    /**
     * Shows the later/never dialog only while the inherited resumed flag is true; otherwise back
     * does nothing. Later writes ShowAgain true and never writes false, then each logs the choice
     * and finishes.
     */
    private void showAskLaterDialog() {
        if(resumed) {

            AlertDialog.Builder builder = new AlertDialog.Builder(RateActivity.this);
            builder.setTitle(getResources().getString(R.string.feedback));
            builder.setMessage(getResources().getString(R.string.ask_later_message))
                    .setPositiveButton(getResources().getString(R.string.yes_later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("ShowAgain", true);
                            editor.commit();

                            AnalyticsTracker.trackEvent("RateAct", "Exit", "AskLaterButton");

                            // The dialog is dismissed before finish(), so its window does not
                            // outlive the activity.
                            dialog.cancel();

                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no_never), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("ShowAgain", false);
                            editor.commit();

                            AnalyticsTracker.trackEvent("RateAct", "Exit", "AskNeverButton");

                            dialog.cancel();

                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows the feedback dialog under the same resumed guard. Both answers set ShowAgain to false
     * and finish; the positive answer first offers a mail app chooser.
     */
    private void showHateDialog() {
        if(resumed) {

            AlertDialog.Builder builder = new AlertDialog.Builder(RateActivity.this);
            builder.setTitle(getResources().getString(R.string.thank_you_title));
            builder.setMessage(getResources().getString(R.string.improve_message))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {



                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("ShowAgain", false);
                            editor.commit();

                            AnalyticsTracker.trackEvent("RateAct", "Send us hate mail", getPackageName());

                            dialog.cancel();

                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // The message/rfc822 type narrows the chooser to apps that handle
                            // email, and EXTRA_EMAIL has to be a String array.
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.our_email)});

                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject_hate) + " " + getResources().getString(R.string.app_name));

                            try {
                                // If no app can take the send, the catch shows a short toast;
                                // finish runs in either case.
                                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_mail)));

                            } catch (android.content.ActivityNotFoundException ex) {


                                Toast.makeText(
                                        RateActivity.this,
                                        getResources().getString(R.string.no_mail_clients),
                                        Toast.LENGTH_SHORT).show();
                            }

                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("ShowAgain", false);
                            editor.commit();

                            AnalyticsTracker.trackEvent("RateAct", "Send us hate mail", "NoMail");

                            dialog.cancel();

                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        boolean handled = false;
        // Only the up arrow is handled, and it goes through onBackPressed, so it follows the same
        // dialog rule as the back key; any other item returns false.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

        }


        return handled;
    }
}
