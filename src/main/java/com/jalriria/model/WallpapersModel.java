package com.jalriria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WallpapersModel {

    @SerializedName("wallpapers")
    ArrayList<WallpaperModel> wallpapers;

    /**
     * Never null: a response without the field gives an empty list.
     */
    public List<WallpaperModel> getWallpapers() {
        if (wallpapers == null) {
            wallpapers = new ArrayList<>();
        }
        return wallpapers;
    }
}
