/*
 * Checks the sharing screen under Robolectric with native graphics, where real pixels can be read
 * back. The screen writes eleven effect images of the clock into the cache "images" folder, and
 * the first test waits for them and reads their pixels. It then walks the storage permission flow,
 * the JPEG share through a content URI and the link share. captionRoundTrip edits the caption
 * through CaptionActivity, and the last test runs single effect classes on small hand-made
 * bitmaps. The helpers stand in for the system: they answer the permission prompt and return
 * activity results. TestHost.settle pumps the main looper in real time so background work and
 * Glide loads can finish.
 */
package com.lormenix.hologramclockwidget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import unnamed.BitmapPixels;
import unnamed.EdgeDetectEffect;
import unnamed.EmbossEffect;
import unnamed.GlowEffect;
import unnamed.GrayEffect;
import unnamed.GrayscaleEffect;
import unnamed.InvertEffect;
import unnamed.PinchEffect;
import unnamed.SolarizeEffect;
import unnamed.TintEffect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sharing screen: effect images of the clock, the caption editor, sharing the image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobTest {
    /**
     * The only permission answerPermissionPrompt accepts in the prompt; the test also grants it to
     * the application so later clicks find it already held.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * How many files openWithEffects waits for in the cache folder, and how many the first test
     * expects there.
     */
    private static final int EFFECTS = 11;

    @Test
    public void makesEffectImagesAndSharesOneAsJpeg() throws Exception {
        // Returns once all EFFECTS files exist or 20 s have passed; on timeout the length check
        // below fails.
        SharingActivity activity = openWithEffects();

        // Sorted by name, so index 0 is the first image written; the test compares it with the
        // shared JPEG further down.
        File[] images = savedImages();
        assertEquals(EFFECTS, images.length);
        // no wallpaper under the host: the clock on black, and the effects work on the black
        Bitmap original = WallpaperJobTest.decode(images[0]);
        // Both probes use the middle row: x = 1 lies in the black margin beside the clock, and the
        // horizontal centre lies on the clock itself.
        int middle = original.getHeight() / 2;
        assertEquals(Color.BLACK, original.getPixel(1, middle));
        assertNotEquals(Color.BLACK, original.getPixel(original.getWidth() / 2, middle));
        // Image 4 turns the black margin white, and image 8 turns it mid-grey (0x80 in every
        // channel), the same grey the emboss check in the last test gets on a flat area.
        assertEquals(Color.WHITE, WallpaperJobTest.decode(images[4]).getPixel(1, middle));
        assertEquals(0xFF808080, WallpaperJobTest.decode(images[8]).getPixel(1, middle));
        // The large preview is filled by Glide, so a non-zero width shows that loading has
        // finished.
        assertTrue(previewBitmap(activity).getWidth() > 0);

        // storage refused: the dialog leads to the app's settings
        activity.findViewById(R.id.ll_share_photo).performClick();
        // A denied answer makes the screen show a dialog; its positive button starts the
        // app-details settings page for this package.
        answerPermissionPrompt(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_denied_title_storage), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler so its startActivity is recorded before lastStarted reads it.
        shadowOf(getMainLooper()).idle();
        Intent settings = lastStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // allowed at the next try: the image goes out as a JPEG the receiver can read
        activity.findViewById(R.id.ll_share_photo).performClick();
        // Granting in the shadow application changes what later permission checks return; the
        // prompt answer below only delivers the callback. Without the grant, the third click
        // further down would prompt again instead of opening the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answerPermissionPrompt(activity, PackageManager.PERMISSION_GRANTED);
        // Gives the screen time to write the JPEG and build the chooser.
        TestHost.settle(500);
        Intent chooser = lastStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's own provider authority, and opening it
        // through the content resolver is what a receiving app would do.
        assertEquals("com.lormenix.hologramclockwidget.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // sameAs needs equal size and equal pixels, so the shared file must decode to exactly
            // the first saved image.
            assertTrue(BitmapFactory.decodeStream(in).sameAs(original));
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share text is also copied to the clipboard, and a toast tells the user about it.
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.share_link_copied), ShadowToast.getTextOfLatestToast());
        // once allowed, no more asking
        activity.findViewById(R.id.ll_share_photo).performClick();
        TestHost.settle(300);
        assertEquals(Intent.ACTION_CHOOSER, lastStarted(activity).getAction());

        // Sharing the link goes through a chooser as well; the inner intent is plain text that
        // holds a store details link with this package's name.
        activity.findViewById(R.id.ll_share_link).performClick();
        Intent link = lastStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", link.getType());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));

        // Going back removes every cached effect image before the screen finishes.
        activity.onBackPressed();
        assertEquals(0, savedImages().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionRoundTrip() throws Exception {
        SharingActivity activity = openWithEffects();
        // the Invert image is white at the edges, where a caption band shows dark
        RecyclerView strip = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.hiv)).getChildAt(0);
        // findViewHolderForAdapterPosition returns null for rows that are not attached, so
        // position 4 is scrolled into view and laid out first.
        strip.scrollToPosition(4);
        TestHost.settle(300);
        strip.findViewHolderForAdapterPosition(4).itemView.performClick();
        TestHost.settle(1000);
        // Without a caption the left edge of the Invert image stays white in the middle row.
        assertFalse(hasBand(previewBitmap(activity)));

        // null because no caption has been set yet; openCaption also checks that the field starts
        // empty.
        Activity caption = openCaption(activity, null);
        EditText text = caption.findViewById(R.id.et_caption);
        text.setText("  Hello  ");
        // The Done action trims "  Hello  " to "Hello", and the editor finishes with RESULT_OK and
        // CAPTION_TEXT.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Hello", returnCaption(activity, caption).getStringExtra("CAPTION_TEXT"));
        assertTrue(hasBand(previewBitmap(activity)));

        // The sharing screen now passes the saved caption on as INITIAL_CAPTION_TEXT.
        caption = openCaption(activity, "Hello");
        // Back in the field closes the editor and is consumed there
        assertTrue(((EditText) caption.findViewById(R.id.et_caption)).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // A null result means RESULT_CANCELED (returnCaption checks this pairing), so the caption
        // and its band stay.
        assertNull(returnCaption(activity, caption));
        assertTrue(hasBand(previewBitmap(activity)));

        caption = openCaption(activity, "Hello");
        text = caption.findViewById(R.id.et_caption);
        text.setText(" ");
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A caption of only spaces, sent with Enter, comes back as RESULT_OK without CAPTION_TEXT,
        // and that clears the band.
        assertFalse(returnCaption(activity, caption).hasExtra("CAPTION_TEXT"));
        assertFalse(hasBand(previewBitmap(activity)));
        // After the caption is cleared, the editor opens with no initial text again.
        openCaption(activity, null);
    }

    @Test
    public void effectsChangeThePixelsAsTheirNamesSay() {
        // Index 0 is the top-left pixel, inside the flat orange half; index 4 is (4, 0), the first
        // blue pixel beside the border.
        int orange = Color.rgb(200, 100, 50);
        int blue = Color.rgb(20, 60, 220);
        // left half orange, right half blue
        Bitmap halves = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                halves.setPixel(x, y, x < 4 ? orange : blue);
            }
        }
        int[] pixels = BitmapPixels.getPixels(halves);
        // 116 is the mean of 200, 100 and 50 (116.67) with the fraction dropped; the grayscale
        // result 124 is not that mean.
        assertEquals(Color.rgb(116, 116, 116), new GrayEffect().applyTo(pixels, 8, 8)[0]);
        assertEquals(Color.rgb(124, 124, 124), new GrayscaleEffect().applyTo(pixels, 8, 8)[0]);
        // Only red changes, 255 − 200 = 55; green 100 and blue 50 come back unchanged.
        assertEquals(Color.rgb(55, 100, 50), new SolarizeEffect().applyTo(pixels, 8, 8)[0]);
        // Each channel is 255 minus its value: 255−200 = 55, 255−100 = 155, 255−50 = 205.
        assertEquals(Color.rgb(55, 155, 205), new InvertEffect().applyTo(pixels, 8, 8)[0]);
        int[] edges = new EdgeDetectEffect().applyTo(pixels, 8, 8);
        // A flat area has no edge and comes out black; at the border the result is a bright grey
        // with red equal to blue.
        assertEquals(Color.BLACK, edges[0]);
        assertTrue(Color.red(edges[4]) > 100 && Color.red(edges[4]) == Color.blue(edges[4]));
        // The factors scale the channels: blue 50 × 5 = 250 and the others × 0 = 0; red 200 × 3 =
        // 600 is clamped to 255.
        assertEquals(Color.rgb(0, 0, 250), new TintEffect(0f, 0f, 5f).applyTo(pixels, 8, 8)[0]);
        assertEquals(Color.rgb(255, 0, 0), new TintEffect(3f, 0f, 0f).applyTo(pixels, 8, 8)[0]);
        int[] emboss = new EmbossEffect().applyTo(pixels, 8, 8);
        // A flat area embosses to mid-grey 128, and the border pixel gets another value.
        assertEquals(Color.rgb(128, 128, 128), emboss[0]);
        assertNotEquals(emboss[0], emboss[4]);

        // each pixel says where it is: red = 8 x, green = 8 y
        Bitmap grid = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                grid.setPixel(x, y, Color.rgb(8 * x, 8 * y, 0));
            }
        }
        int[] cells = BitmapPixels.getPixels(grid);
        // pinched[8 * 16 + 9] is (9, 8), just right of the centre, and it must hold the source
        // colour of (10, 8), one step further out; the corner (0, 0) must keep its own colour.
        int[] pinched = new PinchEffect().applyTo(cells, 16, 16);
        // next to the centre (8, 8) shows what lies further out; outside the circle nothing moves
        assertEquals(grid.getPixel(10, 8), pinched[8 * 16 + 9]);
        assertEquals(grid.getPixel(0, 0), pinched[0]);
        GlowEffect swim = new GlowEffect();
        swim.setRadius(64f);
        swim.setIntensity(20f);
        swim.setSpread(20f);
        swim.setOffset(10f);
        int[] swum = swim.applyTo(cells, 16, 16);
        // In the source, (0, 0) and (0, 15) both have red 0, and (0, 0) and (15, 0) both have
        // green 0. Different reds down the left column and different greens along the top row show
        // that pixels were moved in both directions, by amounts that depend on where they are.
        assertNotEquals(Color.red(swum[0]), Color.red(swum[15 * 16]));
        assertNotEquals(Color.green(swum[0]), Color.green(swum[15]));
    }

    /**
     * Sets up the activity, polls the cache folder every 100 ms for up to 20 s, then settles 500
     * ms more so the preview can load.
     */
    private static SharingActivity openWithEffects() throws InterruptedException {
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (savedImages().length < EFFECTS && System.currentTimeMillis() < end) {
            TestHost.settle(100);
        }
        TestHost.settle(500);
        return activity;
    }

    /** The system's permission prompt, answered by the user. */
    private static void answerPermissionPrompt(Activity activity, int answer) {
        // The permission request is recorded as an activity started for a result; its intent holds
        // the names that were asked for.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked));
        // Sends back the names and one result per name, as the system's permission screen does,
        // then idles so onRequestPermissionsResult runs.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {answer}));
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the large image and starts the caption screen the way the system would. */
    private static Activity openCaption(SharingActivity activity, String expected) {
        // A tap on the large preview starts the caption editor for a result.
        activity.findViewById(R.id.iv_prev).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getStringExtra("INITIAL_CAPTION_TEXT"));
        // Built from the recorded intent so the editor sees INITIAL_CAPTION_TEXT.
        Activity caption = Robolectric.buildActivity(CaptionActivity.class, intent).setup().get();
        assertEquals(expected == null ? "" : expected, ((EditText) caption.findViewById(R.id.et_caption)).getText().toString());
        return caption;
    }

    /** Hands the caption screen's result back to the sharing screen; returns the result's data. */
    private static Intent returnCaption(SharingActivity activity, Activity caption) throws InterruptedException {
        assertTrue(caption.isFinishing());
        int code = shadowOf(caption).getResultCode();
        Intent data = shadowOf(caption).getResultIntent();
        // A result that carries data must be RESULT_OK, and one without data must be
        // RESULT_CANCELED.
        assertEquals(data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, code);
        // receiveResult finds the pending request by Intent.filterEquals, which ignores extras, so
        // a bare intent naming CaptionActivity matches the recorded one.
        shadowOf(activity).receiveResult(new Intent(activity, CaptionActivity.class), code, data);
        // Leaves time for the preview to be redrawn with or without the caption.
        TestHost.settle(1500);
        return data;
    }

    private static boolean hasBand(Bitmap image) {
        int edge = image.getPixel(1, image.getHeight() / 2);
        // OR-ing with 0x0F0F0F ignores the low four bits of each channel, so the row at one eighth
        // of the height must be nearly white. This makes sure the image has a white edge before
        // the middle row is judged.
        assertEquals(Color.WHITE, image.getPixel(1, image.getHeight() / 8) | 0x0F0F0F);
        // A caption band darkens the middle row, so red below 200 counts as a band.
        return Color.red(edge) < 200;
    }

    private static Bitmap previewBitmap(SharingActivity activity) {
        // Glide puts a GlideBitmapDrawable into the preview, and its bitmap is what the screen
        // shows.
        return ((GlideBitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_prev)).getDrawable()).getBitmap();
    }

    /** The activity the screen started last (a permission prompt also counts as one). */
    private static Intent lastStarted(Activity activity) {
        // The queue is read and then cleared, so the next call sees only activities started after
        // this one.
        Intent last = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        return last;
    }

    private static File[] savedImages() {
        File[] files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images").listFiles();
        // listFiles gives null when the folder does not exist, as before the first image or after
        // the screen removes the folder.
        if (files == null) {
            return new File[0];
        }
        // named <app>-<millis>.jpeg: by name is the order they were made in
        Arrays.sort(files);
        return files;
    }
}
