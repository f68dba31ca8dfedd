/*
 * Horizontal image strip whose adapter is an ImageListAdapter created by the base class during
 * construction; setImagesAndCallback later hands that adapter the files and a click listener.
 */
package com.jalriria.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Arrays;

import unnamed.FilePair;
import unnamed.ImageListAdapter;
import unnamed.ItemClickListener;

public class ShareHorizImgView extends HorizontalImagesView {
    public ShareHorizImgView(Context context) {
        super(context);
    }

    public ShareHorizImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareHorizImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShareHorizImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ImageListAdapter();
    }

    public void setImagesAndCallback(FilePair[] files, ItemClickListener itemClickListener) {
        // A null array leaves the adapter's items and listener untouched; Arrays.asList wraps the
        // given array rather than copying it.
        if(this.adapter != null && files != null) {
            ((ImageListAdapter) adapter).setOnItemClickListener(itemClickListener);
            ((ImageListAdapter) adapter).setItems(Arrays.asList(files));
        }
    }
}
