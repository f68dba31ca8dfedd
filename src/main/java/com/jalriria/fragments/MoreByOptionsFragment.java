/*
 * Builds the "more" tab of the settings screen, with four tappable rows and an optional promo
 * card. The four rows open the developer's page, open this app's store listing for rating, share
 * the app and compose a feedback mail. onCreateView inflates the layout, then initViews finds and
 * labels each row and caches the host activity. Only after that does setupListeners attach click
 * handlers, because those handlers read both the row fields and tabActivity. Each handler first
 * reports an analytics event through the host activity, then fires an intent, falling back to a
 * second URL or to a toast when nothing can handle the first one.
 */
package com.jalriria.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.TabSettingsActivity;
import com.jalriria.customviews.CustomPromoView;
import com.jalriria.customviews.CustomViewSummaryAndDialogWithIcon;

import unnamed.ShareUtils;

public class MoreByOptionsFragment extends BaseConfigOptionsFragment {
    private CustomViewSummaryAndDialogWithIcon moreWidgetsView;
    private CustomViewSummaryAndDialogWithIcon rateView;
    private CustomViewSummaryAndDialogWithIcon shareView;
    private CustomViewSummaryAndDialogWithIcon mailView;
    /**
     * Set in initViews during onCreateView, so logEvent and every click handler depend on the view
     * having been created first.
     */
    private TabSettingsActivity tabActivity;

    /**
     * Factory that only constructs the fragment; it takes no arguments.
     */
    public static MoreByOptionsFragment newInstance() {
        MoreByOptionsFragment fragment = new MoreByOptionsFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.more_by_options_fragment, container, false);

        initViews(rootView);
        setupListeners();

        return rootView;
    }

    /**
     * Forwards to the host activity with false as the third argument, unlike the click handlers
     * below, which call the two-argument trackEvent.
     */
    @Override
    public void logEvent(String category, String action) {
        tabActivity.trackEvent(category, action, false);
    }

    private void initViews(View rootView) {
        // The cast requires this fragment to be hosted by a TabSettingsActivity; any other host
        // throws ClassCastException here.
        tabActivity = (TabSettingsActivity) getActivity();

        moreWidgetsView = (CustomViewSummaryAndDialogWithIcon) rootView.findViewById(R.id.cvsd_more_analog_widgets);
        moreWidgetsView.setSummaryText(getResources().getString(R.string.more_summary));

        rateView = (CustomViewSummaryAndDialogWithIcon) rootView.findViewById(R.id.cvsd_rate_widget);
        rateView.setSummaryText(getResources().getString(R.string.rate_summary));
        // Labels read as the rate string, a space, the app name and "!"; the share row below is
        // built the same way from its own string.
        rateView.setTvText(getResources().getString(R.string.rate) + " " + getResources().getString(R.string.app_name) + "!");

        shareView = (CustomViewSummaryAndDialogWithIcon) rootView.findViewById(R.id.cvsd_share_widget);
        shareView.setSummaryText(getResources().getString(R.string.share_summary));
        shareView.setTvText(getResources().getString(R.string.share) + " " + getResources().getString(R.string.app_name) + "!");

        mailView = (CustomViewSummaryAndDialogWithIcon) rootView.findViewById(R.id.cvsd_send_mail);
        mailView.setSummaryText(getResources().getString(R.string.mail_summary));

        promoView = (CustomPromoView) rootView.findViewById(R.id.cvsd_featured_clock);
        // The checks short-circuit left to right, so getPromotion is only called on a non-null
        // config and isReady only on a non-null promotion; if any step fails, the card is hidden.
        if (tabActivity.getPromoConfig() != null && tabActivity.getPromoConfig().getPromotion() != null
                && tabActivity.getPromoConfig().getPromotion().isReady()) {
            bindPromo(tabActivity.getPromoConfig());
        } else {
            hidePromo();
        }
    }

    private void setupListeners() {
        moreWidgetsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabActivity.trackEvent("MoreClocks", getResources().getString(R.string.more_by));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.developer_link)));
                // The developer_link URI is tried first; if no installed activity handles it, the
                // same action is retried with developer_link_browser, and a failure there is not
                // caught.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.developer_link_browser))
                    ));
                }
            }
        });

        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabActivity.trackEvent("Rate", tabActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market URL is built from this app's own package name, and the second URL
                // from ShareUtils is used only when the first one cannot be opened.
                intent.setData(Uri.parse(ShareUtils.getMarketUrl(tabActivity.getPackageName(), null)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ShareUtils.getPlayStoreUrl(tabActivity.getPackageName(), null))));
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabActivity.trackEvent("ShareLink", tabActivity.getPackageName());
                // Sharing is delegated entirely to ShareUtils, given the current activity.
                ShareUtils.shareApp(getActivity());
            }
        });

        mailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabActivity.trackEvent("Send us feedback mail", tabActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the candidates to apps that declare they handle
                // mail messages; the recipient is a one-element array because EXTRA_EMAIL expects
                // a String array.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.our_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject) + " " + getResources().getString(R.string.app_name));
                try {
                    // Wrapping the intent in a chooser makes the user pick a client each time, and
                    // an ActivityNotFoundException is reported with a short toast instead of
                    // crashing.
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(tabActivity, getResources().getString(R.string.no_mail_clients), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
