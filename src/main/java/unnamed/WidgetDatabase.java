/*
 * Stores per-widget settings in the WIDGET table and one shared set of defaults in WIDGET_DEFAULT,
 * beside lookup tables for date formats, refresh rates and colors, and upgrades older databases
 * step by step to version 10. Read methods return raw Cursors that are not closed here, so the
 * caller must close them; the two detail queries join a settings row to its format, refresh and
 * color rows by ID. saveWidget picks insert or update by counting rows for the app widget ID.
 * Every write binds its values as strings in the exact order of the SQL placeholders.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class WidgetDatabase extends DatabaseHelper {

    public WidgetDatabase(Context context) {
        // onUpgrade has cases for old versions 1 through 9 only, so raising this version number
        // needs a matching new case there.
        super(context, "widgetDB.db", null, 10);
    }

    public Cursor getDateFormats() {
        SQLiteDatabase mDb = getReadableDatabase();
        return mDb.query("DATE_FORMAT", new String[]{"_ID", "FORMAT"}, null, null, null, null, null);
    }

    /**
     * select * returns every column of REFRESH, and getColors below does the same for COLORS, so
     * their column order follows the table definitions.
     */
    public Cursor getRefreshRates() {
        SQLiteDatabase mDb = getReadableDatabase();
        return mDb.rawQuery("select * from REFRESH", null);
    }

    public Cursor getColors() {
        SQLiteDatabase mDb = getReadableDatabase();
        return mDb.rawQuery("select * from COLORS", null);
    }

    /**
     * Inner-joins the widget row to its date format, refresh rate and color; if FORMAT_ID,
     * REFRESH_RATE_ID or COLOR_ID has no matching row, the cursor is empty even though the widget
     * exists. Four selected columns are named _id (from W, d, c and r), so reading them by name
     * cannot tell them apart and they must be read by position.
     */
    public Cursor getWidgetWithDetails(int widgetId) {
        SQLiteDatabase mDb = getReadableDatabase();
        String sql = "SELECT W._id, w.APP_WD_ID, w.type, w.TAP_ACTION, w.SAVE_DEFAULT, w.BG_ALPHA, w.CLOCK, w" +
                ".location, w.LABEL, w.LABEL_COLOR, w.LABEL_FONT,w.LABEL_ALPHA,w.LABEL_CAPS,w.SECOND_HAND,w" +
                ".DATE, d._id, d.FORMAT, w.DATE_COLOR, w.DATE_FONT, w.DATE_ALPHA, w.DATE_CAPS, w.BG, w.ALPHA, w.BKP_COLOR, w.AUTO_COLOR, c._id, c.COLOR_NAME, c.hue, c.sat, c" +
                ".val,  w.WEATHER, r._id, r.REFRESH_RATE " +
                "FROM colors c, WIDGET W, DATE_FORMAT D, REFRESH R WHERE W.FORMAT_ID = D._ID AND W" +
                ".REFRESH_RATE_ID = R._ID and c._id = w.COLOR_ID " +
                "AND W.APP_WD_ID = ?";
        // widgetId is passed as a bound parameter instead of being joined into the SQL text.
        return mDb.rawQuery(sql, new String[]{String.valueOf(widgetId)});
    }

    /**
     * Same join as getWidgetWithDetails but over WIDGET_DEFAULT with no filter, so it yields one
     * row per defaults row. It leaves out _id, APP_WD_ID and type, which moves every later column
     * three places earlier than in the per-widget query.
     */
    public Cursor getWidgetDefaultsWithDetails() {
        SQLiteDatabase mDb = getReadableDatabase();
        String sql = "select w.TAP_ACTION, w.SAVE_DEFAULT, w.BG_ALPHA, w.CLOCK, w.location, w.LABEL, w" +
                ".LABEL_COLOR, w.LABEL_FONT,w.LABEL_ALPHA,w.LABEL_CAPS,w.SECOND_HAND, w.DATE, d._id,  d.FORMAT, w" +
                ".DATE_COLOR, w.DATE_FONT, w.DATE_ALPHA, w.DATE_CAPS, w.BG, w.ALPHA, w.BKP_COLOR, w.AUTO_COLOR, c._id," +
                " c.COLOR_NAME, c.hue, c.sat, c.val, w.WEATHER, r._id, r.REFRESH_RATE " +
                "FROM colors c, WIDGET_DEFAULT W, DATE_FORMAT D, REFRESH R " +
                "WHERE W.FORMAT_ID = D._ID AND W.REFRESH_RATE_ID = R._ID and c._id = w.COLOR_ID";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Example: for a widget ID with no WIDGET row the count is 0, so the insert path runs and true
     * is returned; a second call with the same ID finds a count of 1, updates instead, and returns
     * false.
     */
    public boolean saveWidget(WidgetSettings data) {
        // returns true if widget was inserted and false if updated
        boolean inserted;
        SQLiteDatabase mDb = getReadableDatabase();
        if (!widgetExists(data.getWidgetId())) {
            inserted = true;
            // A null widget type becomes "4x4" before the insert, so the TYPE column is never
            // written as null for a new widget.
            if (data.getWidgetType() == null) {
                data.setWidgetType("4x4");
            }
            // A SQLiteConstraintException from either path is printed and swallowed, so the return
            // value reflects only which branch ran, not whether the write succeeded.
            try {
                insertWidget(mDb, data);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }

        } else {
            inserted = false;
            try {
                updateWidget(mDb, data);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * The statement has no WHERE clause, so its values overwrite every row in WIDGET_DEFAULT.
     * TYPE, SAVE_DEFAULT and TAP_ACTION are not touched here.
     */
    public void updateWidgetDefaults(WidgetSettings data){
        SQLiteDatabase mDb = getReadableDatabase();
        String sql = "update WIDGET_DEFAULT set BG_ALPHA = ?, CLOCK = ?, LOCATION = ?, LABEL = ?, LABEL_COLOR = ?," +
                " LABEL_FONT = ?, LABEL_ALPHA = ?, LABEL_CAPS = ?, SECOND_HAND = ?, DATE = ?, FORMAT_ID = ?," +
                " DATE_COLOR = ?, DATE_FONT = ?, DATE_ALPHA = ?, DATE_CAPS = ?, BG = ?, ALPHA = ?, BKP_COLOR = ?," +
                " AUTO_COLOR = ?, COLOR_ID = ?, WEATHER = ?, REFRESH_RATE_ID = ?";
        // The 22 values must stay in placeholder order, and the column names do not match the
        // getter names one to one: BG_ALPHA takes getDialAlpha, CLOCK takes getLabelToggle, BG
        // takes getBackplateToggle, ALPHA takes getBackplateAlpha and REFRESH_RATE_ID takes
        // getRefreshRate().getWidth(). A null date format, dial color or refresh rate throws
        // NullPointerException before the statement runs.
        mDb.execSQL(sql, new String[]{String.valueOf(data.getDialAlpha()), data.getLabelToggle(),
                data.getLocation(),
                data.getLabel(), String.valueOf(data.getLabelColor()), data.getLabelFont(), String.valueOf
                (data.getLabelAlpha()),
                data.getLabelCaseMode(), data.getSecondHandToggle(), data.getDateToggle(), String.valueOf(data
                .getDateFormat().getId()),
                String.valueOf(data
                        .getDateColor()), data.getDateFont(), String.valueOf(data.getDateAlpha()), data.getDateCaseMode(), data
                .getBackplateToggle(),
                String.valueOf(data.getBackplateAlpha()), String.valueOf(data.getBackplateColor()), data.getAutoColorToggle(),
                String.valueOf
                        (data.getDialColor().getId()),
                data.getWeatherToggle(), String.valueOf(data.getRefreshRate().getWidth())});
    }

    /**
     * Reports true only when the count for this app widget ID is exactly 1; a count of 0 gives
     * false. The cursor is closed on both branches.
     */
    private boolean widgetExists(int widgetId) {
        SQLiteDatabase mDb = getReadableDatabase();
        boolean widgetExists = true;
        Cursor c = mDb.rawQuery("select count(*) from WIDGET where APP_WD_ID = ?", new String[]{String.valueOf
                (widgetId)});
        // count(*) always yields exactly one row, so moveToFirst lands on it and column 0 holds
        // the count.
        c.moveToFirst();
        if (c.getInt(0) == 1) {
            c.close();
        } else {
            widgetExists = false;
            c.close();
        }
        return widgetExists;
    }

    /**
     * Removes only the WIDGET row for this ID; WIDGET_DEFAULT is not affected, and an ID with no
     * row leaves the table unchanged.
     */
    public void deleteWidget(int widgetId) {
        SQLiteDatabase mDb = getReadableDatabase();

        String sql = "delete from WIDGET where APP_WD_ID = ?";
        mDb.execSQL(sql, new String[]{String.valueOf(widgetId)});
    }

    /**
     * Sets TAP_ACTION to 0 on every WIDGET row. Any exception from the statement is caught and
     * returned as false instead of being thrown.
     */
    public boolean resetTapActions() {
        SQLiteDatabase mDb = getReadableDatabase();
        boolean reset = true;
        String sql = "update WIDGET set TAP_ACTION = ?";
        try {
            mDb.execSQL(sql, new String[]{String.valueOf(0)});
        } catch (Exception e) {
            reset = false;
        }
        return reset;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each case falls through so every later migration runs as well
        switch (oldVersion) {
            // Example: a database at version 6 enters at case 6 and runs the font columns and date
            // formats, the caps columns, the two extra date formats and the alpha columns, in that
            // order. Each step adds columns that did not exist before, so entering at the wrong
            // case would repeat an ADD COLUMN and fail on the duplicate name. An oldVersion
            // outside 1 to 9 matches no case and nothing runs.
            case 1: {
                addColorColumns(db);
            }
            case 2: {
                addSaveDefaultColumn(db);
            }
            case 3: {
                addSecondHandColumn(db);
            }
            case 4: {
                addTapActionColumn(db);
            }
            case 5: {
                updateColorNames(db);
            }
            case 6: {
                addFontColumnsAndDateFormats(db);
            }
            case 7: {
                addCapsColumns(db);
            }
            case 8: {
                addDateFormats(db);
            }
            case 9: {
                addAlphaColumns(db);
            }
            break;
        }
    }

    /**
     * Each of BKP_COLOR, LABEL_COLOR and DATE_COLOR is added to both WIDGET and WIDGET_DEFAULT
     * with the same default, so rows that existed before the upgrade read that default.
     */
    private void addColorColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN BKP_COLOR INTEGER DEFAULT 4294967295");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN BKP_COLOR INTEGER DEFAULT 4294967295");
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN LABEL_COLOR INTEGER DEFAULT 4294967295");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN LABEL_COLOR INTEGER DEFAULT 4294967295");
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN DATE_COLOR INTEGER DEFAULT 4294967295");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN DATE_COLOR INTEGER DEFAULT 4294967295");
    }

    /**
     * Each migration alters both tables, so per-widget rows and the defaults row keep the same set
     * of settings columns.
     */
    private void addSaveDefaultColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN SAVE_DEFAULT CHAR(3) DEFAULT 'OFF'");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN SAVE_DEFAULT CHAR(3) DEFAULT 'OFF'");
    }

    private void addSecondHandColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN SECOND_HAND CHAR(3) DEFAULT 'OFF'");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN SECOND_HAND CHAR(3) DEFAULT 'OFF'");
    }

    /**
     * Existing rows get TAP_ACTION 0 after this step, the same value resetTapActions writes.
     */
    private void addTapActionColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN TAP_ACTION INT DEFAULT 0");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN TAP_ACTION INT DEFAULT 0");
    }

    /**
     * Only rows whose COLOR_NAME equals one of the four old names change; any other name is left
     * as it is.
     */
    private void updateColorNames(SQLiteDatabase db) {
        db.execSQL("UPDATE COLORS set COLOR_NAME=\"sunrise_color\" where COLOR_NAME = \"Sunrise color\"");
        db.execSQL("UPDATE COLORS set COLOR_NAME=\"daylight_color\" where COLOR_NAME = \"Daylight color\"");
        db.execSQL("UPDATE COLORS set COLOR_NAME=\"sunset_color\" where COLOR_NAME = \"Sunset color\"");
        db.execSQL("UPDATE COLORS set COLOR_NAME=\"night_color\" where COLOR_NAME = \"Night color\"");
    }

    /**
     * Both new fonts default to an empty string for rows that existed before the upgrade.
     */
    private void addFontColumnsAndDateFormats(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN LABEL_FONT TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN LABEL_FONT TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN DATE_FONT TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN DATE_FONT TEXT DEFAULT ''");

        // The two new formats are inserted before the rewrites below, and neither contains dd, so
        // the updates do not touch them.
        db.execSQL("insert into date_format (FORMAT) values('EEE, MMM d')");
        db.execSQL("insert into date_format (FORMAT) values('EEEE')");

        // Each update swaps the two-letter day pattern dd for d in one known format, e.g.
        // 'dd/MM/yyyy' becomes 'd/MM/yyyy'. With no wildcard, LIKE matches the whole string,
        // ignoring ASCII case, so a row with any other text is left alone.
        db.execSQL("update date_format set FORMAT='EEEE, MMMM d' where FORMAT like 'EEEE, MMMM dd'");
        db.execSQL("update date_format set FORMAT='MMM, d EEE' where FORMAT like 'MMM, dd EEE'");
        db.execSQL("update date_format set FORMAT='EEE, d MMM' where FORMAT like 'EEE, dd MMM'");
        db.execSQL("update date_format set FORMAT='EEEE, d MMM' where FORMAT like 'EEEE, dd MMM'");
        db.execSQL("update date_format set FORMAT='EEEE, d MMM yyyy' where FORMAT like 'EEEE, dd MMM yyyy'");
        db.execSQL("update date_format set FORMAT='EEEE, MMM d' where FORMAT like 'EEEE, MMM dd'");
        db.execSQL("update date_format set FORMAT='EEE d MMM' where FORMAT like 'EEE dd MMM'");
        db.execSQL("update date_format set FORMAT='MMMM, d yyyy' where FORMAT like 'MMMM, dd yyyy'");
        db.execSQL("update date_format set FORMAT='d MMMM yyyy' where FORMAT like 'dd MMMM yyyy'");
        db.execSQL("update date_format set FORMAT='d/MM/yyyy' where FORMAT like 'dd/MM/yyyy'");
        db.execSQL("update date_format set FORMAT='d-MM-yyyy' where FORMAT like 'dd-MM-yyyy'");
        db.execSQL("update date_format set FORMAT='d MMM yyyy' where FORMAT like 'dd MMM yyyy'");
        db.execSQL("update date_format set FORMAT='yyyy-MM-d' where FORMAT like 'yyyy-MM-dd'");
        db.execSQL("update date_format set FORMAT='yyyy/MM/d EEE' where FORMAT like 'yyyy/MM/dd EEE'");
        db.execSQL("update date_format set FORMAT='yyyy MMM d' where FORMAT like 'yyyy MMM dd'");
        db.execSQL("update date_format set FORMAT='MMM d yyyy' where FORMAT like 'MMM dd yyyy'");
    }

    /**
     * Existing rows read NONE as the case mode for both label and date after this step.
     */
    private void addCapsColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN LABEL_CAPS TEXT DEFAULT 'NONE'");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN LABEL_CAPS TEXT DEFAULT 'NONE'");
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN DATE_CAPS TEXT DEFAULT 'NONE'");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN DATE_CAPS TEXT DEFAULT 'NONE'");

    }

    /**
     * The inserts do no existence check, so each run of this step adds the two formats as new
     * rows.
     */
    private void addDateFormats(SQLiteDatabase db) {
        db.execSQL("insert into date_format (FORMAT) values('d.MM.yyyy')");
        db.execSQL("insert into date_format (FORMAT) values('MM.d.yyyy')");
    }

    /**
     * LABEL_ALPHA and DATE_ALPHA default to 100 for rows that existed before the upgrade.
     */
    private void addAlphaColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN LABEL_ALPHA INT DEFAULT 100");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN LABEL_ALPHA INT DEFAULT 100");
        db.execSQL("ALTER TABLE WIDGET ADD COLUMN DATE_ALPHA INT DEFAULT 100");
        db.execSQL("ALTER TABLE WIDGET_DEFAULT ADD COLUMN DATE_ALPHA INT DEFAULT 100");

    }

    /**
     * The 26 values line up with the 26 columns by position. In this class TYPE is written only
     * here, because updateWidget never sets it.
     */
    private void insertWidget(SQLiteDatabase mDb, WidgetSettings data) {
        String sql = "insert into WIDGET (APP_WD_ID, TYPE, SAVE_DEFAULT, BG_ALPHA, CLOCK, LOCATION, LABEL, " +
                "LABEL_COLOR, LABEL_FONT, LABEL_ALPHA, LABEL_CAPS, SECOND_HAND, DATE, FORMAT_ID, DATE_COLOR, " +
                "DATE_FONT, DATE_ALPHA, DATE_CAPS, BG, ALPHA, BKP_COLOR, AUTO_COLOR, COLOR_ID, TAP_ACTION, WEATHER," +
                " REFRESH_RATE_ID)" +
                " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // The mapping matches updateWidget and updateWidgetDefaults (CLOCK from getLabelToggle,
        // ALPHA from getBackplateAlpha and so on), so a change to one statement's column order
        // must be copied into its argument array and into the other statements.
        mDb.execSQL(sql, new String[]{String.valueOf(data.getWidgetId()), data.getWidgetType(), data
                .getSaveDefaultToggle(), String.valueOf(data.getDialAlpha()),
                data.getLabelToggle(), data.getLocation(), data.getLabel(), String.valueOf(data.getLabelColor()),
                data.getLabelFont(),
                String.valueOf(data.getLabelAlpha()), data.getLabelCaseMode(), data.getSecondHandToggle(), data.getDateToggle(),
                String.valueOf(data
                        .getDateFormat().getId()), String.valueOf(data
                        .getDateColor()), data.getDateFont(), String.valueOf(data.getDateAlpha()), data.getDateCaseMode(),
                data
                        .getBackplateToggle(), String.valueOf
                        (data.getBackplateAlpha()), String.valueOf(data.getBackplateColor()),
                data.getAutoColorToggle(), String.valueOf(data.getDialColor().getId()), String.valueOf(data.getTapAction
                ()), data.getWeatherToggle(),
                String.valueOf(data.getRefreshRate().getWidth())});

    }

    /**
     * Writes 24 columns and binds the widget ID last for the WHERE clause, so getWidgetId must
     * stay the final array element. An ID with no row updates nothing and raises no error.
     */
    private void updateWidget(SQLiteDatabase mDb, WidgetSettings data) {
        SQLiteDatabase mDB = mDb;
        String sql = "update WIDGET set SAVE_DEFAULT = ?, BG_ALPHA = ?, CLOCK = ?, LOCATION = ?, LABEL = ?," +
                " LABEL_COLOR = ?, LABEL_FONT = ?," +
                " LABEL_ALPHA = ?," +
                " LABEL_CAPS = ?," +
                " SECOND_HAND = ?, DATE = ?, FORMAT_ID = ?, DATE_COLOR = ?, DATE_FONT = ?," +
                " DATE_ALPHA = ?," +
                " DATE_CAPS = ?," +
                "BG = ?, ALPHA = ?," +
                " BKP_COLOR = ?, AUTO_COLOR = ?, COLOR_ID = ?," +
                " TAP_ACTION = ?, WEATHER = ?, REFRESH_RATE_ID = ? where APP_WD_ID = ?";
        mDB.execSQL(sql, new String[]{data.getSaveDefaultToggle(), String.valueOf(data.getDialAlpha()),
                data.getLabelToggle(), data.getLocation(), data.getLabel(), String.valueOf(data.getLabelColor()),
                data.getLabelFont(), String.valueOf(data.getLabelAlpha()), data.getLabelCaseMode(), data.getSecondHandToggle(),
                data.getDateToggle(),
                String.valueOf
                        (data.getDateFormat().getId()),
                String.valueOf(data
                        .getDateColor()), data.getDateFont(), String.valueOf(data.getDateAlpha()), data.getDateCaseMode(), data
                .getBackplateToggle(),
                String.valueOf(data.getBackplateAlpha()), String.valueOf(data.getBackplateColor()), data.getAutoColorToggle(),
                String.valueOf(data.getDialColor().getId()),
                String.valueOf(data.getTapAction()), data.getWeatherToggle(), String.valueOf(data.getRefreshRate().getWidth()),
                String.valueOf(data.getWidgetId())});
    }
}
