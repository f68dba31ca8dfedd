/*
 * Tests the wallpapers screen against the local server that TestHost.WithServer starts from
 * stubs/server/data before each test and stops after it. The files in its wallpapers folder,
 * sorted by name, are the expected list, and the tests rely on the screen showing them in that
 * order. The tests check that the pager, the thumbnail strip and its check mark stay in step, and
 * that the chosen image becomes the system wallpaper bit for bit. They also check that the arrows
 * wrap around and that a failed or empty load shows a dialog whose buttons retry or leave.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpapers screen against the stand-in server: the list, moving between pages, setting a wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperJobTest extends TestHost.WithServer {
    /**
     * Gives the third test an empty data folder that is deleted after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File[] images;

    @Before
    public void listImages() {
        // Sorted so that index i is the file the screen is expected to show at position i.
        images = new File("stubs/server/data/wallpapers").listFiles();
        Arrays.sort(images);
    }

    @Test
    public void listsTheServersImagesAndSetsTheChosenOneAsWallpaper() throws Exception {
        WallpaperActivity activity = openLoaded();
        ViewPager pager = activity.findViewById(R.id.bgs_pager);
        RecyclerView strip = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.thumb_horizontal_images)).getChildAt(0);
        // One page and one thumbnail for each server file, the spinner hidden once loading is
        // done, and the first thumbnail checked.
        assertEquals(images.length, pager.getAdapter().getCount());
        assertEquals(images.length, strip.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spinner_bg).getVisibility());
        assertTrue(isChecked(strip, 0));

        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestHost.settle(3000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(isChecked(strip, 2));
        assertFalse(isChecked(strip, 0));
        // the page shows the server's third image (Glide may decode it at 16 bits a pixel)
        int shown = centerPixel(pageView(activity, 2));
        int expected = centerPixel(decode(images[2]));
        // Allows up to 8 per channel between the page and the file; on failure the message shows
        // the shown pixel in hex.
        assertTrue(Integer.toHexString(shown), colorDistance(shown, expected) <= 8);

        activity.findViewById(R.id.set_wallpaper_button).performClick();
        TestHost.settle(3000);
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap that was set, which must equal the full
        // decoded file.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decode(images[2])));

        // the clock preview follows the check box and is remembered
        View preview = activity.findViewById(R.id.widget_preview);
        CheckBox showPreview = activity.findViewById(R.id.show_preview);
        // The box starts unchecked; one click shows the clock preview and saves the choice under
        // PrefsForWidget.
        showPreview.performClick();
        assertTrue(showPreview.isChecked());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(activity.getSharedPreferences("PrefsForWidget", 0).getBoolean("ShowClockPreviewWallpapers", false));
    }

    @Test
    public void arrowsWrapAroundTheEnds() throws Exception {
        WallpaperActivity activity = openLoaded();
        ViewPager pager = activity.findViewById(R.id.bgs_pager);
        RecyclerView strip = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.thumb_horizontal_images)).getChildAt(0);

        // Left from page 0 goes to the last page, and right from the last page goes back to page
        // 0.
        activity.findViewById(R.id.go_left).performClick();
        TestHost.settle(500);
        assertEquals(images.length - 1, pager.getCurrentItem());
        assertTrue(isChecked(strip, images.length - 1));
        activity.findViewById(R.id.go_right).performClick();
        TestHost.settle(500);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(isChecked(strip, 0));
    }

    @Test
    public void noInternetDialogRetriesAndCancels() throws Exception {
        // Keeps the port so a server started later on it is reached at the base URL the app
        // already uses.
        int port = server.getPort();
        server.stop();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // With no server the load fails, and the screen shows both a toast and a dialog.
        TestHost.settle(2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cannot_load_wallpapers), ShadowToast.getTextOfLatestToast());

        server = StandInServer.start(port, new File("stubs/server/data"));
        // The positive button loads again, now from the restarted server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle(3000);
        assertFalse(dialog.isShowing());
        assertEquals(images.length, ((ViewPager) activity.findViewById(R.id.bgs_pager)).getAdapter().getCount());

        // an empty list gets the same dialog; Cancel leaves the screen
        File emptyData = temp.newFolder();
        new File(emptyData, "wallpapers").mkdir();
        StandInServer empty = StandInServer.start(0, emptyData);
        // Points the app at the empty server through the same property that TestHost.startServer
        // sets.
        System.setProperty("jalriria.server", empty.getBaseUrl());
        WallpaperActivity second = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        TestHost.settle(2000);
        // Stopped here, because the base class stops only the server held in its field.
        empty.stop();
        AlertDialog emptyDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be a new one, not the earlier dialog shown again.
        assertNotSame(dialog, emptyDialog);
        emptyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    /** Opens the screen and lets it load the list. */
    private static WallpaperActivity openLoaded() throws InterruptedException {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        TestHost.settle(3000);
        return activity;
    }

    private static boolean isChecked(RecyclerView strip, int position) {
        // The row at the position must be attached; a visible check_mark marks the selected image.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_mark).getVisibility() == View.VISIBLE;
    }

    private static View pageView(WallpaperActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.bgs_pager);
        // Each page is a fragment held by the adapter, and its view is what the pager draws.
        return ((unnamed.WallpaperPagerAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    private static int centerPixel(View view) {
        // Draws the view into an ARGB_8888 bitmap so its pixels can be read the same way as a
        // decoded file.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return centerPixel(bitmap);
    }

    private static int centerPixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Largest difference over blue (shift 0), green (8) and red (16), with alpha ignored. For
     * example, 0x102030 and 0x122A30 differ by 0, 10 and 2, giving 10.
     */
    private static int colorDistance(int a, int b) {
        int max = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            max = Math.max(max, Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)));
        }
        return max;
    }

    /**
     * Also used by SharingJobTest; BitmapFactory returns null when the file cannot be decoded as
     * an image.
     */
    static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
