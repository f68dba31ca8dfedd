/*
 * Process-wide singleton that reads and writes clock widget settings through WidgetDatabase. It
 * holds one current WidgetSettings at a time, filled either from a widget's own row or from the
 * defaults row. loadLists fills lookup lists of date formats, refresh rates and colors.
 * ensureSettings combines these steps: it tries the widget's row, falls back to defaults, then
 * loads the lists, so getClockColor and the list getters see data only after it or reloadSettings
 * has run. Saves, default updates, deletes and tap-action resets go straight to the database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class WatchRepository {
    /**
     * Built on the first getInstance call, it keeps the Context from that call; Contexts passed
     * later are ignored.
     */
    private static WatchRepository instance;
    /**
     * Replaced as a whole by each successful load. It keeps its previous value when a load finds
     * no row, and it is null before the first one.
     */
    private WidgetSettings settings;
    private WidgetDatabase database;
    private Context context;
    private ArrayList<NamedId> dateFormats;
    private ArrayList<Dimensions> refreshRates;
    /**
     * Null until loadLists runs; unlike the other lists it has package visibility.
     */
    ArrayList<ClockColor> clockColors;

    private WatchRepository(Context context) {
        database = new WidgetDatabase(context);
        this.context = context;
    }

    public static WatchRepository getInstance(Context context) {
        if (instance == null) {
            instance = new WatchRepository(context);
        }
        return instance;
    }

    /**
     * Reads columns by position starting at index 1, so column 0 of getWidgetWithDetails is never
     * read, and that query's column order must match these indices exactly. When a row exists it
     * replaces settings and returns true; otherwise it returns false and leaves settings as it
     * was. The cursor is closed on both paths.
     */
    public boolean loadSettings(int widgetId) {
        Cursor cursor = database.getWidgetWithDetails(widgetId);
        if (cursor.getCount() != 0) {
            settings = new WidgetSettings();
            cursor.moveToFirst();
            settings.setWidgetId(cursor.getInt(1));
            settings.setWidgetType(cursor.getString(2));
            settings.setTapAction(cursor.getInt(3));
            settings.setSaveDefaultToggle(cursor.getString(4));
            settings.setDialAlpha(cursor.getInt(5));
            settings.setLabelToggle(cursor.getString(6));
            settings.setLocation(cursor.getString(7));
            settings.setLabel(cursor.getString(8));
            settings.setLabelColor(cursor.getInt(9));
            settings.setLabelFont(cursor.getString(10));
            settings.setLabelAlpha(cursor.getInt(11));
            settings.setLabelCaseMode(cursor.getString(12));
            settings.setSecondHandToggle(cursor.getString(13));
            settings.setDateToggle(cursor.getString(14));
            // Composite values come from adjacent columns: two for the date format, five for the
            // dial color and two for the refresh rate.
            settings.setDateFormat(new NamedId(cursor.getInt(15), cursor.getString(16)));
            settings.setDateColor(cursor.getInt(17));
            settings.setDateFont(cursor.getString(18));
            settings.setDateAlpha(cursor.getInt(19));
            settings.setDateCaseMode(cursor.getString(20));
            settings.setBackplateToggle(cursor.getString(21));
            settings.setBackplateAlpha(cursor.getInt(22));
            settings.setBackplateColor(cursor.getInt(23));
            settings.setAutoColorToggle(cursor.getString(24));
            settings.setDialColor(new ClockColor(context, cursor.getInt(25), cursor.getString(26), cursor.getInt(27), cursor.getInt(28), cursor.getInt(29)));
            settings.setWeatherToggle(cursor.getString(30));
            settings.setRefreshRate(new Dimensions(cursor.getInt(31), cursor.getInt(32)));
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Uses the same field order as loadSettings, shifted so that tap action is column 0, with no
     * widget type read. The widgetId argument is stored instead of a column value. Only the first
     * row is used, and an empty defaults query leaves settings unchanged.
     */
    public void loadDefaultSettings(int widgetId) {
        Cursor cursor = database.getWidgetDefaultsWithDetails();
        if (cursor.getCount() != 0) {
            settings = new WidgetSettings();
            cursor.moveToFirst();
            settings.setWidgetId(widgetId);
            settings.setTapAction(cursor.getInt(0));
            settings.setSaveDefaultToggle(cursor.getString(1));
            settings.setDialAlpha(cursor.getInt(2));
            settings.setLabelToggle(cursor.getString(3));
            settings.setLocation(cursor.getString(4));
            settings.setLabel(cursor.getString(5));
            settings.setLabelColor(cursor.getInt(6));
            settings.setLabelFont(cursor.getString(7));
            settings.setLabelAlpha(cursor.getInt(8));
            settings.setLabelCaseMode(cursor.getString(9));
            settings.setSecondHandToggle(cursor.getString(10));
            settings.setDateToggle(cursor.getString(11));
            settings.setDateFormat(new NamedId(cursor.getInt(12), cursor.getString(13)));
            settings.setDateColor(cursor.getInt(14));
            settings.setDateFont(cursor.getString(15));
            settings.setDateAlpha(cursor.getInt(16));
            settings.setDateCaseMode(cursor.getString(17));
            settings.setBackplateToggle(cursor.getString(18));
            settings.setBackplateAlpha(cursor.getInt(19));
            settings.setBackplateColor(cursor.getInt(20));
            settings.setAutoColorToggle(cursor.getString(21));
            settings.setDialColor(new ClockColor(context, cursor.getInt(22), cursor.getString(23), cursor.getInt(24), cursor.getInt(25), cursor.getInt(26)));
            settings.setWeatherToggle(cursor.getString(27));
            settings.setRefreshRate(new Dimensions(cursor.getInt(28), cursor.getInt(29)));
        }
        cursor.close();
    }

    /**
     * Matches on ClockColor.getId(), not on list position, and returns null when no entry has that
     * id. Requires loadLists to have run first, because clockColors is null until then.
     */
    public ClockColor getClockColor(int id) {
        for(int i=0; i<clockColors.size(); i++) {
            if (clockColors.get(i).getId() == id) {
                return clockColors.get(i);
            }
        }
        return null;
    }

    /**
     * Returns false when the widget's own row loaded and true when it fell back to defaults. It
     * returns true even if the defaults query was also empty, in which case settings keeps its
     * earlier value, possibly null. The lists are reloaded on every call.
     */
    public boolean ensureSettings(int widgetId) {
        boolean result = false;
        if (!loadSettings(widgetId)) {
            loadDefaultSettings(widgetId);
            result = true;
        }
        loadLists();
        return result;
    }

    /**
     * Rebuilds all three lists on each call, in each query's row order. An empty query yields an
     * empty list rather than null, because moveToFirst returns false and the do-while body is
     * skipped.
     */
    public void loadLists() {
        // dateFormats
        Cursor resultFormats = database.getDateFormats();
        dateFormats = new ArrayList<>();
        if (resultFormats.moveToFirst()) {
            do {
                dateFormats.add(new NamedId(resultFormats.getInt(0), resultFormats.getString(1)));
            } while (resultFormats.moveToNext());
        }
        resultFormats.close();

        // refreshRates
        Cursor resultRates = database.getRefreshRates();
        refreshRates = new ArrayList<>();
        if (resultRates.moveToFirst()) {
            do {
                refreshRates.add(new Dimensions(resultRates.getInt(0), resultRates.getInt(1)));
            } while (resultRates.moveToNext());
        }
        resultRates.close();

        // colors
        Cursor resultColors = database.getColors();
        clockColors = new ArrayList<>();
        if (resultColors.moveToFirst()) {
            do {
                // Uses the same five-column color layout as the dial color in the settings
                // loaders.
                clockColors.add(new ClockColor(context, resultColors.getInt(0), resultColors.getString(1), resultColors.getInt(2), resultColors.getInt(3), resultColors.getInt(4)));
            } while (resultColors.moveToNext());
        }
        resultColors.close();
    }

    /**
     * Returns null if no load has yet found a row.
     */
    public WidgetSettings getSettings() {
        return settings;
    }

    /**
     * Loads the defaults row under widget id -1 instead of any widget's own row, then refreshes
     * the lists. If the defaults query is empty, the returned settings is the previous one.
     */
    public WidgetSettings reloadSettings() {
        loadDefaultSettings(-1);
        loadLists();
        return settings;
    }

    public ArrayList<NamedId> getDateFormats() {
        return dateFormats;
    }

    public ArrayList<ClockColor> getClockColors() {
        return clockColors;
    }

    /**
     * Returns what saveWidget reports; the cached settings field is not touched.
     */
    public boolean saveSettings(WidgetSettings setting) {
        return database.saveWidget(setting);
    }

    /**
     * Writes only to the database, so the in-memory settings keeps its values until the next load.
     */
    public void updateDefaultSettings(WidgetSettings setting) {
        database.updateWidgetDefaults(setting);
    }

    /**
     * The cached settings is not cleared here, even when it holds this id.
     */
    public void deleteSettings(int id) {
        database.deleteWidget(id);
    }

    public boolean resetTapActions() {
        return database.resetTapActions();
    }
}
