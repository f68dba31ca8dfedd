/*
 * Shows a swipeable gallery of wallpapers fetched over the network, with a thumbnail strip,
 * previous and next buttons, an optional clock-widget preview overlay and a button that sets the
 * current image as the device wallpaper. onCreate configures the action bar from intent extras,
 * binds views in initViews, then loadWallpapers starts the fetch; wallpapersCallback fills the
 * shared wallpapers list, refreshes pager and strip, and selects page 0. Every page change funnels
 * through pageChangeListener, which keeps the strip's highlight in step with the pager. Setting a
 * wallpaper downloads the full image through SWApplication.loadImage, hands the file to
 * WallpaperManager on a worker thread, and reports back through wallpaperHandler. The spinner
 * overlay marks both loading and setting, and onBackPressed refuses to leave while it is visible.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalriria.customviews.WallpaperHorizImgView;
import com.jalriria.fragments.BgImageFragment;
import com.jalriria.model.WallpaperModel;
import com.jalriria.model.WallpapersModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppInstallUtils;
import unnamed.WallpaperPagerAdapter;
import unnamed.ItemClickListener;
import unnamed.ConfigModel;
import unnamed.JalriRiaClient;
import unnamed.AnalyticsTracker;
import unnamed.UpdateChecker;

/**
 * Implements ItemClickListener so the thumbnail strip, given this activity in
 * setImagesAndCallback, can report taps through onItemClick.
 */
public class WallpaperActivity extends WidgetPreviewActivity implements ItemClickListener {

    private ViewPager pager;
    private WallpaperPagerAdapter pagerAdapter;
    private SharedPreferences prefs;

    private ProgressBar spinner;
    private LinearLayout spinnerBackground;

    private LinearLayout goLeftButton;
    private LinearLayout goRightButton;

    private LinearLayout widgetPreview;
    private CheckBox showPreviewCheckBox;

    private LinearLayout setWallpaperButton;
    private TextView setWallpaperButtonText;

    /**
     * Created anew by loadWallpapers and appended to by wallpapersCallback; the same list object
     * is passed to the pager adapter and thumbnail strip, and every position used in this class
     * indexes into it.
     */
    private ArrayList<WallpaperModel> wallpapers;
    /**
     * Cached size of wallpapers used for wrap-around arithmetic in the arrow buttons; while it is
     * zero the arrows do nothing.
     */
    private int wallpaperCount;
    private int initialPosition;

    private WallpaperHorizImgView thumbnailStrip;

    /**
     * Read only by onPromoShown to decide whether a promotion is passed on to the base class.
     */
    private boolean defaultEnabled;
    /**
     * Both flags come from intent extras in onCreate and decide which action bar controls appear.
     */
    private boolean showBackButton;
    private boolean showSettingsButton;

    // what == 1 means the wallpaper was set; obj holds the wallpaper position
    private Handler wallpaperHandler = new Handler() {
        // The Handler was created on the main thread with the default constructor, so it runs on
        // the main looper; that lets the worker thread in setWallpaperFromFile report back and
        // have toasts and views touched on the UI thread.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(WallpaperActivity.this, getResources().getString(R.string.wallpaper_set_successfully), Toast.LENGTH_SHORT).show();
                AnalyticsTracker.trackEvent("WallpapersAct", "SuccessSetWallpaper", wallpapers.get((Integer) msg.obj).getFullURL());
                adsManager.notifySuccess();
            } else {
                Toast.makeText(WallpaperActivity.this, getResources().getString(R.string.cannot_set_wallpaper), Toast.LENGTH_SHORT).show();
                // The failure branch checks the list is non-empty before indexing it with the
                // boxed position from msg.obj.
                if (wallpapers.size() != 0) {
                    AnalyticsTracker.trackEvent("WallpapersAct", "FailedSetWallpaper", wallpapers.get((Integer) msg.obj).getFullURL());
                }
                adsManager.notifyAction();
            }
            // Hidden in both outcomes, which also lifts the block that onBackPressed puts on
            // leaving.
            spinner.setVisibility(View.INVISIBLE);
            spinnerBackground.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Receives the wallpaper list request started in loadWallpapers; a response or a failure
     * always ends by hiding the spinner overlay.
     */
    private Callback<WallpapersModel> wallpapersCallback = new Callback<WallpapersModel>() {

        @Override
        public void onResponse(Call<WallpapersModel> call, Response<WallpapersModel> response) {
            WallpapersModel wallpapersModel = response.body();
            // A null body skips the merge, leaving wallpaperCount at the zero set in
            // loadWallpapers, so the dialog below is shown.
            if (wallpapersModel != null)
            {
                // Items are appended in place to the list object that was passed to the adapter in
                // loadWallpapers; notifyDataSetChanged then makes the pager pick up the new count.
                for(int i = 0; i < wallpapersModel.getWallpapers().size(); ++i) {
                    wallpapers.add(wallpapersModel.getWallpapers().get(i));
                }
                wallpaperCount = wallpapers.size();
                pager.getAdapter().notifyDataSetChanged();
                thumbnailStrip.setImagesAndCallback(wallpapers, WallpaperActivity.this);

                if (wallpaperCount > 0) {
                    // Setting an adapter does not deliver onPageSelected for the first page, so it
                    // is called by hand to highlight thumbnail 0 and activate the first fragment.
                    pageChangeListener.onPageSelected(0);
                }
            }
            // Covers both a null body and a list that arrived empty.
            if (wallpaperCount == 0) {
                showNoInternetDialog();
            }
            spinner.setVisibility(View.INVISIBLE);
            spinnerBackground.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailure(Call<WallpapersModel> call, Throwable t) {
            // Network failure shows the retry dialog and a toast together.
            showNoInternetDialog();
            Toast.makeText(WallpaperActivity.this, getResources().getString(R.string.cannot_load_wallpapers), Toast.LENGTH_SHORT).show();
            spinner.setVisibility(View.INVISIBLE);
            spinnerBackground.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Swipes, button presses and thumbnail taps all end up in onPageSelected, which keeps the
     * thumbnail strip in step with the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int position) {

        }

        // Called many times while a page moves, so a single swipe logs many Swipe events.
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            AnalyticsTracker.trackEvent("WallpapersAct", "Swipe", "Swipe");
        }

        // Reached from swipes and also from setCurrentItem calls made by the arrow buttons and
        // onItemClick, so every way of changing page updates the strip the same way.
        public void onPageSelected(int position) {
            adsManager.notifyAction();
            selectWallpaper(position);
            // getFragment may return null when the page's fragment has not been created yet, hence
            // the check before activating it.
            BgImageFragment fragment = (BgImageFragment) pagerAdapter.getFragment(position);
            if (fragment != null) {
                fragment.setActive(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults apply when there is no intent; the extras default to the same values when
        // absent.
        showBackButton = true;
        showSettingsButton = false;
        if (getIntent() != null) {
            showBackButton = getIntent().getBooleanExtra("ShowBackButton", true);
            showSettingsButton = getIntent().getBooleanExtra("ShowSettingsButton", false);
        }

        initialPosition = 0;
        defaultEnabled = true;
        wallpaperCount = 0;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(this.showBackButton);
        actionBar.setDisplayShowCustomEnabled(this.showSettingsButton);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Tints the up arrow to the theme title colour, since the action bar background is
        // transparent.
        Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
        backArrow.setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        // The settings button lives in an inflated custom view, shown only because
        // setDisplayShowCustomEnabled was given the same flag.
        if (this.showSettingsButton) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.actionbar_custom_images, null);
            View settingsBtn = v.findViewById(R.id.action_bar_settings);
            settingsBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    AnalyticsTracker.trackEvent("WallpapersAct", "ClickButton", "SettingsButton");

                    Intent settingsActivityIntent = new Intent(WallpaperActivity.this, TabSettingsActivity.class);
                    // Forwards all of this activity's extras to the settings screen, then forces
                    // its back button on regardless of what was passed in.
                    settingsActivityIntent.putExtras(getIntent());
                    settingsActivityIntent.putExtra("ShowBackButton", true);
                    startActivity(settingsActivityIntent);
                }
            });
            actionBar.setCustomView(v);
        }

        // Order matters: initViews must bind spinner and spinnerBackground before loadWallpapers
        // uses them, and thumbnailStrip must be found before the network response arrives and
        // calls setImagesAndCallback.
        initPreview();
        LinearLayout prevButtonContainer = (LinearLayout) findViewById(R.id.ll_prev_button_container);
        prevButtonContainer.setFitsSystemWindows(true);
        initViews();

        thumbnailStrip = (WallpaperHorizImgView) findViewById(R.id.thumb_horizontal_images);
        loadWallpapers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen(getClass());
        // The update check started here is stopped in onPause, so it only runs while the screen is
        // in the foreground.
        UpdateChecker.getInstance().check(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpdateChecker.getInstance().stop();
    }

    /**
     * Expects position to be a valid index into wallpapers; it highlights the matching thumbnail
     * and logs the image URL.
     */
    private void selectWallpaper(int position) {
        AnalyticsTracker.trackEvent("WallpapersAct", "SelectWallpaper", wallpapers.get(position).getFullURL());
        thumbnailStrip.setSelectedItemAt(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown; the only action bar controls are the up
        // arrow and the custom settings view.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so the spinner guard there also blocks it
            // during loading or setting.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Also called from the dialog's retry button, so each call starts from a fresh empty list, a
     * new adapter and a visible spinner.
     */
    private void loadWallpapers() {
        wallpapers = new ArrayList<>();
        TextView spinnerText = (TextView) spinnerBackground.findViewById(R.id.spinner_tv);
        spinnerText.setText(R.string.please_wait);

        spinner.setVisibility(View.VISIBLE);
        spinnerBackground.setVisibility(View.VISIBLE);

        // The request is asynchronous; wallpaperCount is zeroed right after enqueueing it and is
        // updated again in wallpapersCallback.
        JalriRiaClient.loadWallpapers(this, wallpapersCallback);
        wallpaperCount = 0;

        pagerAdapter = new WallpaperPagerAdapter(this, pager, wallpapers);
        pager = (ViewPager) findViewById(R.id.bgs_pager);
        // Clearing first means a retry does not attach pageChangeListener a second time and double
        // every page callback.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(pagerAdapter);
    }

    private void initViews() {
        goLeftButton = (LinearLayout) findViewById(R.id.go_left);
        goRightButton = (LinearLayout) findViewById(R.id.go_right);

        widgetPreview = (LinearLayout) findViewById(R.id.widget_preview);
        setWallpaperButton = (LinearLayout) findViewById(R.id.set_wallpaper_button);
        showPreviewCheckBox = (CheckBox)findViewById(R.id.show_preview);
        setWallpaperButtonText = (TextView) findViewById(R.id.set_wallpaper_button_text);

        spinner = (ProgressBar) findViewById(R.id.spinner);
        spinnerBackground = (LinearLayout) findViewById(R.id.spinner_bg);
        spinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_IN);

        prefs = getSharedPreferences("PrefsForWidget", MODE_PRIVATE);
        // The preview overlay is off unless the ShowClockPreviewWallpapers preference was saved as
        // true.
        boolean showClockPreview = prefs.getBoolean("ShowClockPreviewWallpapers", false);
        if (showClockPreview) {
            widgetPreview.setVisibility(View.VISIBLE);
        } else {
            widgetPreview.setVisibility(View.INVISIBLE);
        }

        showPreviewCheckBox.setChecked(showClockPreview);
        showPreviewCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is recomputed from the overlay's visibility rather than from
                // its own toggle: a visible overlay becomes unchecked and hidden, and the reverse.
                showPreviewCheckBox.setChecked(widgetPreview.getVisibility() != View.VISIBLE);
                if (widgetPreview.getVisibility() == View.VISIBLE) {
                    widgetPreview.setVisibility(View.INVISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ShowClockPreviewWallpapers", false);
                    // commit writes the preference synchronously, so the choice is stored before
                    // the click handler returns.
                    editor.commit();
                    AnalyticsTracker.trackEvent("WallpapersAct", "ShowClockPreview", "false");
                } else {
                    widgetPreview.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ShowClockPreviewWallpapers", true);
                    editor.commit();
                    AnalyticsTracker.trackEvent("WallpapersAct", "ShowClockPreview", "true");
                }
                adsManager.notifyAction();
            }
        });

        goLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("WallpapersAct", "ClickButton", "GoLeft");
                int currentItem = pager.getCurrentItem();
                // The zero check avoids a modulo by zero, which would throw ArithmeticException
                // before any wallpapers have loaded.
                if (WallpaperActivity.this.wallpaperCount != 0) {
                    // wrap around to the last wallpaper
                    if (currentItem - 1 < 0) {
                        // Example with 5 wallpapers on page 0: (5 + 0 - 1) % 5 = 4, so the pager
                        // jumps to the last page.
                        WallpaperActivity.this.pager.setCurrentItem((WallpaperActivity.this.wallpaperCount + currentItem - 1) % WallpaperActivity.this.wallpaperCount);
                    } else {
                        // For currentItem of at least 1 the result is below wallpaperCount, so the
                        // modulo leaves it unchanged: page 3 goes to 2.
                        WallpaperActivity.this.pager.setCurrentItem((currentItem - 1) % WallpaperActivity.this.wallpaperCount);
                    }
                }
            }
        });

        goRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("WallpapersAct", "ClickButton", "GoRight");
                int currentItem = pager.getCurrentItem();
                if (WallpaperActivity.this.wallpaperCount != 0) {
                    // Example with 5 wallpapers on page 4: (4 + 1) % 5 = 0, wrapping to the first
                    // page.
                    WallpaperActivity.this.pager.setCurrentItem((currentItem + 1) % WallpaperActivity.this.wallpaperCount);
                }
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    private void setWallpaper(){
        // Captured as final so both Glide callbacks and the worker thread refer to the page that
        // was current when the button was pressed, even if the user swipes meanwhile.
        final int position = pager.getCurrentItem();
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        final SWApplication swapp = (SWApplication) getApplication();

        Math.max(AppInstallUtils.getScreenWidth(WallpaperActivity.this), AppInstallUtils.getScreenHeight(WallpaperActivity.this));

        TextView spinnerText = (TextView) spinnerBackground.findViewById(R.id.spinner_tv);
        spinnerText.setText(R.string.setting_wallpaper);

        spinner.setVisibility(View.VISIBLE);
        spinnerBackground.setVisibility(View.VISIBLE);
        // With no wallpapers loaded the spinner is shown and hidden again straight away, with a
        // toast and a NoWallpapers event.
        if (wallpapers.size() != 0) {
            // downloadOnly delivers the full image as a local file rather than a bitmap, which
            // setWallpaperFromFile then streams to the wallpaper manager.
            SWApplication.loadImage(wallpapers.get(position).getFullURL()).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> imageTransition) {
                    WallpaperActivity.this.setWallpaperFromFile(wallpaperManager, resource, position);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed download ends here; the spinner is hidden directly, because
                    // wallpaperHandler is never reached on this path.
                    Toast.makeText(WallpaperActivity.this, getResources().getString(R.string.cannot_set_image), Toast.LENGTH_SHORT).show();
                    if (e != null) {
                        e.getMessage();
                    }
                    AnalyticsTracker.trackEvent("WallpapersAct", "FailedSetWallpaper", wallpapers.get(position).getFullURL());
                    spinner.setVisibility(View.INVISIBLE);
                    spinnerBackground.setVisibility(View.INVISIBLE);
                    adsManager.notifyAction();
                }
            });
        }
        else
            {
                Toast.makeText(this, getResources().getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                AnalyticsTracker.trackEvent("WallpapersAct", "FailedSetWallpaper", "NoWallpapers");
                spinner.setVisibility(View.INVISIBLE);
                spinnerBackground.setVisibility(View.INVISIBLE);
                adsManager.notifyAction();
            }
        }

    private void showNoInternetDialog() {
        // resumed is checked before showing, so a response arriving while the screen is not in the
        // foreground shows no dialog.
        if (resumed) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error_title));
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.internet_error_message))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.retry_caps),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            WallpaperActivity.this.loadWallpapers();
                            AnalyticsTracker.trackEvent("WallpapersAct", "ShowNoInternetDialog", "Retry");
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel_caps),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    AnalyticsTracker.trackEvent("WallpapersAct", "ShowNoInternetDialog", "Cancel");
                                    dialog.cancel();
                                    WallpaperActivity.this.finish();
                                }
                            }
                    );

            alertDialogBuilder.create().show();
        }
    }

    /**
     * setStream does blocking I/O on the whole image, so it runs on a separate thread and the
     * outcome goes to wallpaperHandler as a Message.
     */
    private void setWallpaperFromFile(final WallpaperManager wallpaperManager, final File file, final int position) {
        final Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The position is boxed into msg.obj; handleMessage casts it back to Integer to
                // look up the URL it logs.
                msg.obj = position;
                // Only an IOException marks failure; the stream is passed to the wallpaper manager
                // for the whole image file and closed afterwards.
                try (FileInputStream stream = new FileInputStream(file)) {
                    wallpaperManager.setStream(stream);
                    msg.what = 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // Sent for both outcomes, so the spinner started in setWallpaper is always hidden
                // once the stream attempt finishes.
                wallpaperHandler.sendMessage(msg);
            }
        });
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
    }

    @Override
    public void onBackPressed() {
        // The spinner is visible while wallpapers load or one is being set, and leaving is refused
        // during that time.
        if (spinner.getVisibility() == View.VISIBLE)
        {
            Toast.makeText(this, getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            return;
        }

        // Listeners are removed before the activity finishes, so no further page callbacks reach
        // it while it is torn down.
        pager.clearOnPageChangeListeners();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper;
    }

    @Override
    protected boolean isPreviewEnabled() {
        return true;
    }

    @Override
    protected void onPromoShown(ConfigModel config) {
        // When defaultEnabled is false the promotion is reported hidden instead; it is set true in
        // onCreate and not changed here.
        if (!defaultEnabled) {
            onPromoHidden();
        } else {
            super.onPromoShown(config);
        }
    }

    @Override
    protected void onPromoHidden() {
        super.onPromoHidden();
    }

    @Override
    public void onItemClick(int position) {
        // setCurrentItem fires onPageSelected when the position differs from the current page,
        // which moves the strip's highlight and activates that page's fragment.
        pager.setCurrentItem(position);
    }

    @Override
    protected String getPlacementName() {
        return "wallpapers";
    }
}
