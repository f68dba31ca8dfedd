package unnamed;

import android.graphics.Bitmap;

import com.lormenix.hologramclockwidget.SWApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the sharing screen's images as JPEG files in the app's cache folder "images", and copies
 * the one to share into the files folder "shared", which the FileProvider paths expose.
 */
public class ImageStorage {

    public static class SaveResult {
        public boolean success;
        public File file;
    }

    private static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        // The result of mkdirs is ignored. A folder that already exists is fine; if the folder
        // cannot be made, opening the file throws and the caller's catch handles it.
        dir.mkdirs();
        return dir;
    }

    public static SaveResult saveBitmap(Bitmap bitmap, String fileName) {
        SaveResult result = new SaveResult();
        // A file of the same name in the folder is overwritten.
        result.file = new File(getDir(SWApplication.appContext.getCacheDir(), "images"), fileName);
        try {
            OutputStream out = new FileOutputStream(result.file);
            try {
                // JPEG keeps no alpha. success is false when compress reports failure, and the
                // file may then be left partly written.
                result.success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closed in finally, so the stream is released even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.success = false;
        }
        return result;
    }

    /**
     * Returns the copy, or null when the copy fails.
     */
    public static File exportFile(File file) {
        // The copy keeps the source's name, so a later export with the same name replaces it.
        File exported = new File(getDir(SWApplication.appContext.getFilesDir(), "shared"), file.getName());
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(exported);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return exported;
    }

    /**
     * Deletes the saved images; shared copies stay, since the receiving app may still read them.
     */
    public static void cleanUp() {
        // listFiles returns null when the folder cannot be listed. The results of delete are
        // ignored.
        File[] files = getDir(SWApplication.appContext.getCacheDir(), "images").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
