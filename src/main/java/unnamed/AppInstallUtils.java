package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppInstallUtils {

    public static int dpToPx(Context context, float dp) {
        // For example, 24 dp at density 2.75 is 66 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Halves the colour's alpha.
     */
    public static int fadeColor(int color) {
        // The integer halving rounds down, so an alpha of 255 becomes 127.
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A quarter of the colour's brightness: a clearly darker shade that reads on a face of the colour.
     */
    public static int adjustColor(int color) {
        // Each channel is divided with integer division and alpha is kept; for example, red 200
        // becomes 50.
        return Color.argb(Color.alpha(color), Color.red(color) / 4, Color.green(color) / 4, Color.blue(color) / 4);
    }

    /**
     * The text shown for a font; null gives an empty text.
     */
    public static String formatText(String text, String font) {
        // The font does not change the text.
        return text == null ? "" : text;
    }

    /**
     * Draws the text in the assets font (the default typeface when the font does not load, as
     * for "System"), the size in dp, the alpha in percent, cropped to the text bounds.
     */
    public static Bitmap createTextBitmap(Context context, String text, int size, int color, String font, int alphaPercent) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(TypefaceLoader.loadTypeface(font, context));
        paint.setTextSize(dpToPx(context, size));
        paint.setColor(color);
        // Percent to 0 to 255 with integer division; for example, 50 % gives 127.
        paint.setAlpha(alphaPercent * 255 / 100);
        Rect bounds = new Rect();
        // text must not be null; formatText turns null into "".
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Empty text has zero-size bounds, and createBitmap rejects a zero size, so the bitmap is
        // at least 1 by 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        // bounds.top is negative above the baseline, so shifting by -left and -top puts the glyphs
        // at the corner.
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        return bitmap;
    }

    public static Bitmap createBitmap(Context context, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The widget's width and height in px from its options, or null when the host gave none.
     */
    public static int[] getWidgetSize(Context context, int appWidgetId) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        // Takes the portrait size, which is the min width and the max height; a missing key reads
        // as 0.
        int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        if (width == 0 || height == 0) {
            return null;
        }
        return new int[]{dpToPx(context, width), dpToPx(context, height)};
    }

    public static float getDensityX(Context context) {
        // Real screen dots per inch over the 160 dpi baseline; for example, 320 dpi gives 2.0.
        return context.getResources().getDisplayMetrics().xdpi / 160;
    }

    public static float getDensityY(Context context) {
        return context.getResources().getDisplayMetrics().ydpi / 160;
    }

    /**
     * The size suffix of a provider class name, "2x2" for SWAppWidgetProvider2x2.
     */
    public static String getProviderName(Class providerClass) {
        String name = providerClass.getSimpleName();
        // The name must have an 'x' with one digit before it; "SWAppWidgetProvider4x1" gives
        // "4x1". A two-digit width would lose its first digit.
        return name.substring(name.lastIndexOf('x') - 1);
    }

    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            // Only whitespace starts a word, so "o'NEIL smith" becomes "O'neil Smith".
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only checks that the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's store page, in the browser when no store app handles market:// links. The
     * referrer is appended as is and may be null.
     */
    public static void openStoreListing(Context context, String packageName, String referrer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareUtils.getMarketUrl(packageName, referrer)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Retried with the web URL; if nothing handles that either, the exception reaches the
            // caller.
            intent.setData(Uri.parse(ShareUtils.getPlayStoreUrl(packageName, referrer)));
            context.startActivity(intent);
        }
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static String getTodayDate() {
        // Locale.US keeps the digits ASCII whatever the device's locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(getCalendar().getTime());
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context.getResources().getDisplayMetrics());
    }

    /**
     * Device, Android version, density bucket and app version on one line.
     */
    public static String getInfo(Context context) {
        String version = "";
        try {
            // If the lookup fails, the version stays "".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", "
                + getDeviceInfo(context).getDpi() + ", " + context.getPackageName() + " " + version;
    }

    /**
     * Nothing reads the icon size, so it is not kept.
     */
    public static void setIconSize(Context context, int size) {
    }

    public static class DeviceInfo {
        public int width;
        private int densityDpi;

        DeviceInfo(DisplayMetrics metrics) {
            width = metrics.widthPixels;
            densityDpi = metrics.densityDpi;
        }

        public String getDpi() {
            // Each bucket takes everything up to its own density, so 280 dpi reports "xhdpi".
            if (densityDpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
            if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
            if (densityDpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
            if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
            if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
            return "xxxhdpi";
        }
    }
}
