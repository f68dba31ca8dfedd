/*
 * Builds promotional share text from string resources and hands it to the system share chooser,
 * either alone or with an image. Both share methods assemble the same message and embed a store
 * link from getPlayStoreUrl. shareImage also exposes the file through a FileProvider content URI
 * and copies the text to the clipboard. getMarketUrl builds the matching link with the market:
 * scheme.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lormenix.hologramclockwidget.R;

import java.io.File;

public class ShareUtils {

    public static void shareApp(Activity context) {

        // Pieces are joined with single spaces, with "! " after the app name; the store link
        // carries the share tracking code.
        String shareText = context.getString(R.string.share_subject) + " "
                + context.getResources().getString(R.string.share_text)
                + " " + context.getResources().getString(R.string.app_name) + "! "
                + context.getString(R.string.download_link) + " "
                + getPlayStoreUrl(context.getPackageName(), context.getString(R.string.share_source_tracking)) + " "
                + context.getString(R.string.htags);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_text)
                + " " + context.getResources().getString(R.string.app_name));
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    public static void shareImage(Activity context, File file) {
        String shareText = context.getString(R.string.share_subject)
                + " " + context.getResources().getString(R.string.share_text)
                + " " + context.getResources().getString(R.string.app_name) + "! "
                + context.getString(R.string.download_link)
                + " " + getPlayStoreUrl(context.getPackageName(), context.getString(R.string.share_source_tracking))
                + " " + context.getString(R.string.htags);

        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority, so the file must be inside one of them.
        Uri uri = FileProvider.getUriForFile(context, "com.lormenix.hologramclockwidget.provider", file);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_text)
                + " " + context.getResources().getString(R.string.app_name));
        sendIntent.setType("image/jpeg");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this read grant the receiving app could not open the content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sendIntent, "Share"));

        // Runs right after the chooser is started, so the text is on the clipboard even if the
        // user cancels the share.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Share link", shareText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.share_link_copied), Toast.LENGTH_LONG).show();
    }


    /**
     * The tracking code is appended directly after the package name with no separator, so it must
     * bring its own query delimiter: package x.y with code &referrer=z gives an id value of x.y
     * followed by &referrer=z. A null code appends nothing.
     */
    public static String getPlayStoreUrl(String packageName, String sourceTrackingCode) {
        return "https://play.google.com/store/apps/details?id="
                + packageName + (sourceTrackingCode == null ? "" : sourceTrackingCode);
    }

    /**
     * Same tracking-code rule as getPlayStoreUrl, with the market: scheme instead.
     */
    public static String getMarketUrl(String packageName, String sourceTrackingCode) {
        return "market://details?id=" + packageName + (sourceTrackingCode == null ? "" : sourceTrackingCode);
    }

}
