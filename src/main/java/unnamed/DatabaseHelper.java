package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormenix.hologramclockwidget.R;

/**
 * Creates the current (version 10) schema of the widget database and fills it with the rows the
 * app starts from: the default widget settings, the date formats, the dial colours and one
 * refresh rate.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by WIDGET and WIDGET_DEFAULT, so a row of either has the same columns. 4294967295 is
     * 0xFFFFFFFF, the same 32 bits as the -1 (opaque white) the default row stores.
     */
    private static final String WIDGET_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, APP_WD_ID INTEGER, TYPE TEXT," +
            " TAP_ACTION INT DEFAULT 0, SAVE_DEFAULT CHAR(3) DEFAULT 'OFF', BG_ALPHA INT, CLOCK CHAR(3), LOCATION TEXT," +
            " LABEL TEXT, LABEL_COLOR INTEGER DEFAULT 4294967295, LABEL_FONT TEXT DEFAULT '', LABEL_ALPHA INT DEFAULT 100," +
            " LABEL_CAPS TEXT DEFAULT 'NONE', SECOND_HAND CHAR(3) DEFAULT 'OFF', DATE CHAR(3), FORMAT_ID INT," +
            " DATE_COLOR INTEGER DEFAULT 4294967295, DATE_FONT TEXT DEFAULT '', DATE_ALPHA INT DEFAULT 100," +
            " DATE_CAPS TEXT DEFAULT 'NONE', BG CHAR(3), ALPHA INT, BKP_COLOR INTEGER DEFAULT 4294967295," +
            " AUTO_COLOR CHAR(3), COLOR_ID INT, WEATHER CHAR(3), REFRESH_RATE_ID INT)";

    /** "System" is the device's own date format; the others are SimpleDateFormat patterns. */
    private static final String[] DATE_FORMATS = {"System", "EEEE, MMMM d", "MMM, d EEE", "EEE, d MMM",
            "EEEE, d MMM", "EEEE, d MMM yyyy", "EEEE, MMM d", "EEE d MMM", "MMMM, d yyyy", "d MMMM yyyy",
            "d/MM/yyyy", "d-MM-yyyy", "d MMM yyyy", "yyyy-MM-d", "yyyy/MM/d EEE", "yyyy MMM d", "MMM d yyyy",
            "EEE, MMM d", "EEEE", "d.MM.yyyy", "MM.d.yyyy"};

    /**
     * Name (a string resource), hue in degrees, saturation and value in percent. The first four
     * are the dial colours for 6-12, 12-19, 19-22 and 22-6 h, in that order (SWUpdateService.pickDial).
     */
    private static final Object[][] COLORS = {
            {"sunrise_color", 30, 80, 100},
            {"daylight_color", 190, 70, 100},
            {"sunset_color", 340, 75, 95},
            {"night_color", 240, 60, 80},
            {"color_blue", 210, 90, 100},
            {"color_red", 0, 90, 100},
            {"color_green", 120, 80, 90},
            {"color_purple", 280, 70, 90}};

    private final Context context;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE WIDGET " + WIDGET_COLUMNS);
        db.execSQL("CREATE TABLE WIDGET_DEFAULT " + WIDGET_COLUMNS);
        db.execSQL("CREATE TABLE DATE_FORMAT (_ID INTEGER PRIMARY KEY AUTOINCREMENT, FORMAT TEXT)");
        // Ids here come from insert order, 1 for the first row, which makes sunrise_color colour
        // 1.
        db.execSQL("CREATE TABLE COLORS (_id INTEGER PRIMARY KEY, COLOR_NAME TEXT, hue INT, sat INT, val INT)");
        db.execSQL("CREATE TABLE REFRESH (_id INTEGER PRIMARY KEY, REFRESH_RATE INT)");

        // A format's id is its position plus one, so "System" is 1; reordering the list changes
        // what stored FORMAT_ID values mean.
        for (String format : DATE_FORMATS) {
            db.execSQL("insert into DATE_FORMAT (FORMAT) values(?)", new Object[]{format});
        }
        for (Object[] color : COLORS) {
            // Each row is bound as is, so its fields must stay in the order name, hue, sat, val.
            db.execSQL("insert into COLORS (COLOR_NAME, hue, sat, val) values(?,?,?,?)", color);
        }
        db.execSQL("insert into REFRESH (_id, REFRESH_RATE) values(?,?)", new Object[]{1, 1});

        // Date format 1 is "System", colour 1 is sunrise_color; the label is the app's name.
        db.execSQL("insert into WIDGET_DEFAULT (TAP_ACTION, SAVE_DEFAULT, BG_ALPHA, CLOCK, LOCATION, LABEL, LABEL_COLOR," +
                        " LABEL_FONT, LABEL_ALPHA, LABEL_CAPS, SECOND_HAND, DATE, FORMAT_ID, DATE_COLOR, DATE_FONT, DATE_ALPHA," +
                        " DATE_CAPS, BG, ALPHA, BKP_COLOR, AUTO_COLOR, COLOR_ID, WEATHER, REFRESH_RATE_ID)" +
                        " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{0, "OFF", 100, "ON", "", context.getString(R.string.app_name), -1,
                        "System", 100, "NONE", "ON", "ON", 1, -1, "System", 100,
                        "NONE", "OFF", 128, -16777216, "ON", 1, "OFF", 1});
    }
}
