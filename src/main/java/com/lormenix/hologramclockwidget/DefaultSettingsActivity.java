/*
 * Reuses the tabbed settings screen to edit app-wide defaults. It shows its own upper-case title,
 * always shows home-as-up, and allows customisation. On save it hands the edited settings to
 * WatchRepository as the new defaults and closes.
 */
package com.lormenix.hologramclockwidget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.WatchRepository;

/**
 * Edits the default settings without a bound widget: no tutorial, no preview, and no update check.
 * Saving writes to WatchRepository.
 */
public class DefaultSettingsActivity extends TabSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set custom title for default settings activity
        TextView tvDefaultTitle = (TextView) findViewById(R.id.tv_default_settings_title);
        String defaultTitle = getResources().getString(R.string.default_settings_title);
        // toUpperCase() uses the default locale, so the shown title follows the device language's
        // case rules.
        tvDefaultTitle.setText(defaultTitle.toUpperCase());
        tvDefaultTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isWidgetRequired() {
            return false;
    }

    @Override
    protected boolean isHomeAsUpAlways() {
        return true;
    }

    @Override
    public boolean isTutorialAllowed() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        return false;
    }

    @Override
    public boolean isCustomizable() {
        return true;
    }

    @Override
    protected void saveAndClose() {
        WatchRepository repository = WatchRepository.getInstance(getApplicationContext());
        // getSettings comes from the parent screen and holds the values edited on the tabs.
        repository.updateDefaultSettings(getSettings());
        finish();
    }

    @Override
    protected boolean isStandalone() {
        return false;
    }

    @Override
    protected boolean isUpdateCheckEnabled() {
        return false;
    }

}
