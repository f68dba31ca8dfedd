package com.lormenix.hologramclockwidget;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import unnamed.ClockColor;
import unnamed.ClockWidget;
import unnamed.ConfigModel;
import unnamed.FontFiles;
import unnamed.NamedId;
import unnamed.ResultCallback;
import unnamed.ThemeInfo;
import unnamed.UpdateOption;
import unnamed.WatchRepository;
import unnamed.WidgetHelper;
import unnamed.WidgetRefList;
import unnamed.WidgetSettings;
import unnamed.WidgetSettingsHolder;

/**
 * Base of the screens that show the clock preview: it sets the content view and the banner, holds
 * the settings being edited, and records which kinds of update the setters below call for.
 * Settings toggles are stored as "ON"/"OFF".
 */
public abstract class WidgetPreviewActivity extends AdsActivity {

    /**
     * Created in initPreview; getSettings and every getter and setter below need that call to have
     * run first.
     */
    protected ClockWidget preview;
    /**
     * The update kinds changed since the last collectOptions, each held once, in the order first
     * changed.
     */
    private ArrayList<UpdateOption> changedOptions = new ArrayList<>();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initPreview looks up widget_preview in it.
        setContentView(getLayoutId());
        initBanner();
    }

    /**
     * Loads the settings into the clock on widget_preview and shares them through
     * WidgetSettingsHolder; the view is hidden when the screen shows no preview.
     */
    protected void initPreview() {
        if (preview == null) {
            preview = new ClockWidget();
        }
        // The defaults screen edits the stored defaults, not the settings last shared
        preview.defaultsDisabled = isCustomizable();
        // The settings are shared with the holder only after attach has loaded them.
        preview.attach(findViewById(R.id.widget_preview), this);
        WidgetSettingsHolder.getInstance().setSettings(preview.settings);
        preview.refresh();
        // The view is hidden only after loading, so getSettings still works on screens that show
        // no preview.
        if (!isPreviewEnabled()) {
            findViewById(R.id.widget_preview).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Screens that never call initPreview have no clock to stop
        if (preview != null) {
            preview.detach();
        }
    }

    public WidgetSettings getSettings() {
        return preview.settings;
    }

    protected boolean isPreviewEnabled() {
        return true;
    }

    protected boolean isCustomizable() {
        return false;
    }

    protected void setTranslucentStatus() {
    }

    @Override
    protected void markAdShown(ConfigModel config) {
        // The base bookkeeping runs first, then the hook subclasses override.
        super.markAdShown(config);
        onPromoShown(config);
    }

    @Override
    protected void markAdHidden() {
        super.markAdHidden();
        onPromoHidden();
    }

    protected void onPromoShown(ConfigModel configModel) {
    }

    protected void onPromoHidden() {
    }

    /**
     * Writes the settings to their widget's row (and to the defaults when saveAll) and returns the
     * kinds of update changed since the last call, or General when none was recorded.
     */
    protected ArrayList<UpdateOption> collectOptions(boolean saveAll) {
        WatchRepository repository = WatchRepository.getInstance(getApplicationContext());
        repository.saveSettings(getSettings());
        if (saveAll) {
            repository.updateDefaultSettings(getSettings());
        }
        // This copies the list before it is cleared, so the caller's list is not emptied. For
        // example, setName then setFontName gives [ClockName], and no change at all gives
        // [General].
        ArrayList<UpdateOption> options = new ArrayList<>(changedOptions);
        if (options.isEmpty()) {
            options.add(UpdateOption.General);
        }
        changedOptions.clear();
        return options;
    }

    /**
     * The value meant for collectOptions' saveAll; it reads the save-as-defaults toggle.
     */
    protected boolean shouldSaveAll() {
        return isSaveAsDefaults();
    }

    protected void onSettingsSaved() {
    }

    /**
     * A kind changed twice is still recorded once, but the preview redraws on every change.
     */
    private void onSettingChanged(UpdateOption option) {
        if (!changedOptions.contains(option)) {
            changedOptions.add(option);
        }
        preview.refresh();
    }

    private static String toggle(boolean on) {
        return on ? "ON" : "OFF";
    }

    /**
     * Inverse of WidgetHelper.getCaseModeName; an unknown name is mode 0 (no change).
     */
    private static int caseModeIndex(String caseModeName) {
        // The search starts at 1 because 0 is the "no change" mode, so the result is always 0 to
        // 3.
        for (int i = 1; i < 4; i++) {
            if (WidgetHelper.getCaseModeName(i).equals(caseModeName)) {
                return i;
            }
        }
        return 0;
    }

    // Clock tab

    public String getName() {
        return getSettings().getLabel();
    }

    public void setName(String name) {
        getSettings().setLabel(name);
        onSettingChanged(UpdateOption.ClockName);
    }

    public String getFontName() {
        return getSettings().getLabelFont();
    }

    public void setFontName(String fontName) {
        getSettings().setLabelFont(fontName);
        onSettingChanged(UpdateOption.ClockName);
    }

    /**
     * Position of the font file in FontFiles.fontFiles; 0 ("System") when it is not listed.
     */
    public int getFontIndex(String fontName) {
        // The index follows the order of FontFiles.fontFiles; reordering that array changes the
        // returned positions.
        for (int i = 0; i < FontFiles.fontFiles.length; i++) {
            if (FontFiles.fontFiles[i].equals(fontName)) {
                return i;
            }
        }
        return 0;
    }

    public int getNameColor() {
        return getSettings().getLabelColor();
    }

    public void setNameColor(int color) {
        getSettings().setLabelColor(color);
        onSettingChanged(UpdateOption.ClockName);
    }

    public int getNameAlpha() {
        return getSettings().getLabelAlpha();
    }

    public void setNameAlpha(int alpha) {
        getSettings().setLabelAlpha(alpha);
        onSettingChanged(UpdateOption.ClockName);
    }

    public String getCapsText() {
        return getSettings().getLabelCaseMode();
    }

    public void setCapsText(String caseModeName) {
        getSettings().setLabelCaseMode(caseModeName);
        onSettingChanged(UpdateOption.ClockName);
    }

    public int getCaseMode() {
        return caseModeIndex(getCapsText());
    }

    public boolean isClockEnabled() {
        return getSettings().isLabelToggleOn();
    }

    public void setClockEnabled(boolean enabled) {
        getSettings().setLabelToggle(toggle(enabled));
        onSettingChanged(UpdateOption.ClockName);
    }

    public boolean isSecondHandEnabled() {
        return getSettings().isSecondHandToggleOn();
    }

    public void setSecondHandEnabled(boolean enabled) {
        getSettings().setSecondHandToggle(toggle(enabled));
        onSettingChanged(UpdateOption.Seconds);
    }

    public ClockColor getColorScheme() {
        return getSettings().getDialColor();
    }

    public void setColorScheme(ThemeInfo clockFace) {
        // Only the id of the theme is used, to look up its stored colour.
        getSettings().setDialColor(WatchRepository.getInstance(this).getClockColor(clockFace.id));
        onSettingChanged(UpdateOption.DialHSVA);
    }

    public boolean isAutoColors() {
        return getSettings().isAutoColorToggleOn();
    }

    public void setAutoColors(boolean enabled) {
        getSettings().setAutoColorToggle(toggle(enabled));
        onSettingChanged(UpdateOption.DialHSVA);
    }

    public int getBgAlpha() {
        return getSettings().getDialAlpha();
    }

    public void setBgAlpha(int alpha) {
        getSettings().setDialAlpha(alpha);
        onSettingChanged(UpdateOption.DialHSVA);
    }

    // Backplate tab

    /**
     * Backplate opacity, 0 to 255.
     */
    public int getOpacity() {
        return getSettings().getBackplateAlpha();
    }

    public void setOpacity(int opacity) {
        getSettings().setBackplateAlpha(opacity);
        onSettingChanged(UpdateOption.BackplateHSVA);
    }

    public boolean isBackplateEnabled() {
        return getSettings().isBackplateToggleOn();
    }

    public void setBackplateEnabled(boolean enabled) {
        getSettings().setBackplateToggle(toggle(enabled));
        onSettingChanged(UpdateOption.BackplateHSVA);
    }

    public int getBackplateColor() {
        return getSettings().getBackplateColor();
    }

    public void setBackplateColor(int color) {
        getSettings().setBackplateColor(color);
        onSettingChanged(UpdateOption.BackplateHSVA);
    }

    // Date tab

    public boolean isDateShown() {
        return getSettings().isDateToggleOn();
    }

    public void setDateShown(boolean shown) {
        getSettings().setDateToggle(toggle(shown));
        onSettingChanged(UpdateOption.Date);
    }

    /**
     * The date format: id is its key, name its pattern ("System" for the system format).
     */
    public NamedId getDateFormatOption() {
        return getSettings().getDateFormat();
    }

    public void setDateFormatOption(ThemeInfo format) {
        // Keeps the id as the key and the label as the pattern, the form getDateFormatOption
        // returns.
        getSettings().setDateFormat(new NamedId(format.id, format.label));
        onSettingChanged(UpdateOption.Date);
    }

    public String getDateFont() {
        return getSettings().getDateFont();
    }

    /**
     * sample is today's date as the row shows it; only the font is stored.
     */
    public void setDateFont(String fontName, String sample) {
        getSettings().setDateFont(fontName);
        onSettingChanged(UpdateOption.Date);
    }

    public String getDateCaseMode() {
        return getSettings().getDateCaseMode();
    }

    public int getDateCaseSelection() {
        return caseModeIndex(getDateCaseMode());
    }

    public String getDateCaseName() {
        // The order must match the case-mode index 0 to 3; caseModeIndex never returns more than
        // 3, so the index stays in range.
        int[] names = {R.string.action_purenone, R.string.name_all_lower, R.string.name_all_caps, R.string.name_first_caps};
        return getString(names[getDateCaseSelection()]);
    }

    /**
     * Only the case mode is stored; the font and the sample are those the row shows.
     */
    public void setDateCase(String fontName, String sample, String caseModeName) {
        getSettings().setDateCaseMode(caseModeName);
        onSettingChanged(UpdateOption.Date);
    }

    public int getDateColor() {
        return getSettings().getDateColor();
    }

    public void setDateColor(int color) {
        getSettings().setDateColor(color);
        onSettingChanged(UpdateOption.Date);
    }

    public int getDateAlpha() {
        return getSettings().getDateAlpha();
    }

    public void setDateAlpha(int alpha) {
        getSettings().setDateAlpha(alpha);
        onSettingChanged(UpdateOption.Date);
    }

    // Settings tab

    public int getTapAction() {
        return getSettings().getTapAction();
    }

    /**
     * Unlike the drawn settings, the tap action and save-as-defaults record no update kind and do
     * not refresh the preview.
     */
    public void setTapAction(int tapAction) {
        getSettings().setTapAction(tapAction);
    }

    public String getTapActionName(int tapAction) {
        return getSettings().actionName(this, tapAction);
    }

    public boolean isSaveAsDefaults() {
        return getSettings().isSaveDefaultToggleOn();
    }

    public void setSaveAsDefaults(boolean saveAsDefaults) {
        getSettings().setSaveDefaultToggle(toggle(saveAsDefaults));
    }

    public boolean isSaveDefaultsOptionEnabled() {
        // Hidden on the defaults screen (isCustomizable), whose settings are already the defaults.
        return !isCustomizable();
    }

    // The defaults row keeps no tap action (WidgetDatabase.updateWidgetDefaults does not write it)
    public boolean isTapActionOptionEnabled() {
        return !isCustomizable();
    }

    // Reachable from the app without a widget, as the tap-action warning says
    public boolean isResetTapActionOptionEnabled() {
        return isCustomizable();
    }

    /**
     * Sets the tap action of every widget back to settings, then updates all widgets, which re-sets
     * their tap intents.
     */
    public void resetTapAction(ResultCallback callback) {
        // The callback runs before the widgets update, and the widgets update whether or not the
        // reset succeeded.
        if (WatchRepository.getInstance(this).resetTapActions()) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
        SWApplication.updateWidgets(WidgetRefList.loadAllWidgets(this), null);
    }
}
