/*
 * Pairs a display title with a Drawable icon in two public fields.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class IconEntry {
    public String title;
    public Drawable icon;

    public IconEntry(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
