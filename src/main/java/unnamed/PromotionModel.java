/*
 * Describes a promoted app read by Gson from text, summary, icon and package_name, plus an icon
 * Bitmap that is set later. The bitmap is transient, so Gson and Java serialization skip it.
 * isValid checks only the parsed strings, while isReady also requires the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class PromotionModel {
    @SerializedName("text")
    String text;
    @SerializedName("summary")
    String summary;
    @SerializedName("icon")
    String icon;
    @SerializedName("package_name")
    String packageName;

    /**
     * Stays null after parsing until setIconBitmap is called, so isReady is false until then.
     */
    transient Bitmap iconBitmap;

    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    /**
     * Each of the four strings must be non-null and at least two characters long. For example, a
     * one-letter summary makes the promotion invalid.
     */
    public boolean isValid() {
        return icon != null && icon.length() > 1
                && text != null && text.length() > 1
                && packageName != null && packageName.length() > 1
                && summary != null && summary.length() > 1;
    }

    public boolean isReady() {
        return isValid() && iconBitmap != null;
    }

    @Override
    public String toString() {
        return "PromotionModel{" +
                "text='" + text + '\'' +
                ", summary='" + summary + '\'' +
                ", icon='" + icon + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iconBitmap=" + iconBitmap +
                '}';
    }
}
