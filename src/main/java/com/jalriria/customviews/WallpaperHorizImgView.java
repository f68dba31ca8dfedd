/*
 * Horizontal wallpaper strip backed by a WallpaperAdapter that the base class creates during
 * construction. setImagesAndCallback passes the list and click listener to the adapter, and
 * setSelectedItemAt forwards a selected position to it.
 */
package com.jalriria.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jalriria.model.WallpaperModel;

import java.util.List;

import unnamed.ItemClickListener;
import unnamed.WallpaperAdapter;

public class WallpaperHorizImgView extends HorizontalImagesView {
    public WallpaperHorizImgView(Context context) {
        super(context);
    }

    public WallpaperHorizImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperHorizImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WallpaperHorizImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new WallpaperAdapter();
    }

    public void setImagesAndCallback(List<WallpaperModel> files, ItemClickListener itemClickListener) {
        // A null list leaves the adapter's contents and listener unchanged.
        if(this.adapter != null && files != null) {
            ((WallpaperAdapter) adapter).setOnItemClickListener(itemClickListener);
            ((WallpaperAdapter) adapter).setWallpapers(files);
        }
    }

    /**
     * Forwards the position unchanged; no range check is done here.
     */
    public void setSelectedItemAt(int position){
        ((WallpaperAdapter) adapter).setSelectedPosition(position);
    }
}
