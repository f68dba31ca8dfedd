/*
 * Loads fonts from the assets fonts folder and caches each Typeface under its full asset path, so
 * a font that loads once is reused on later calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceLoader {

    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(String fontPath, Context context) {
        // The cache key is the full path: "a.ttf" is stored as "fonts/a.ttf".
        String path = "fonts/" + fontPath;
        Typeface typeface = typefaceCache.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                // A failed load returns null without caching anything, so the next call tries the
                // asset again.
                return null;
            }
            typefaceCache.put(path, typeface);
        }
        return typeface;
    }

}
