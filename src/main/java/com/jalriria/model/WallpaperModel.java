package com.jalriria.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One wallpaper of the server's list: a small thumbnail, a preview for the pager and the full
 * image that is set as wallpaper.
 */
public class WallpaperModel implements Serializable {

    /**
     * Gson fills these fields by their serialized names, so a key the server renames leaves its
     * field null.
     */
    @SerializedName("thumbnail_url")
    String thumbnailURL;

    @SerializedName("prev_url")
    String prevURL;

    @SerializedName("full_url")
    String fullURL;

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getPrevURL() {
        return prevURL;
    }

    public String getFullURL() {
        return fullURL;
    }
}
