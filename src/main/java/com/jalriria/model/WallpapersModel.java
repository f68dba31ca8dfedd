/*
 * Gson fills the wallpaper list from the response's "wallpapers" array; the getter returns that
 * same list.
 */
package com.jalriria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WallpapersModel {

    @SerializedName("wallpapers")
    ArrayList<WallpaperModel> wallpapers;

    public List<WallpaperModel> getWallpapers() {
        return wallpapers;
    }
}
