/*
 * Request body for the wallpapers call, sent by Gson under the short keys packagename, w, h and
 * tag. JalriRiaClient.loadWallpapers sets all four fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class WallpapersRequest {
    @SerializedName("packagename")
    String packageName;
    @SerializedName("w")
    int width;
    @SerializedName("h")
    int height;
    @SerializedName("tag")
    String tag;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
