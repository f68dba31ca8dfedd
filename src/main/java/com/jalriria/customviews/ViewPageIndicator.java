/*
 * Row of small dot views, centered horizontally, that marks the current page of a pager. setPages
 * appends one 12dp dot per page, each with 10dp margins all round and the unselected shape, and
 * records the count. setSelected resets every child to the unselected shape and then gives the
 * child at position the selected shape.
 */
package com.jalriria.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lormenix.hologramclockwidget.R;

import unnamed.AppInstallUtils;

public class ViewPageIndicator extends LinearLayout {

    int pageCount;

    public ViewPageIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPages(int pageCount) {
        // Appends to any dots already present, so a second call adds more children while pageCount
        // holds only the last argument.
        for (int i=0; i< pageCount; i++) {
            View tab = new View(getContext());
            tab.setBackgroundResource(R.drawable.shape_for_pager_indicator);

            LinearLayout.LayoutParams params = new LayoutParams(AppInstallUtils.dpToPx(getContext(), 12), AppInstallUtils.dpToPx(getContext(), 12));
            int sidePadding = AppInstallUtils.dpToPx(getContext(), 10);
            // Each page takes 12dp plus 10dp on each side, 32dp in all, so 3 pages need 96dp of
            // width.
            params.setMargins(sidePadding, sidePadding, sidePadding, sidePadding);
            tab.setLayoutParams(params);

            this.addView(tab);
        }
        this.pageCount = pageCount;
    }

    /**
     * Returns the count last passed to setPages, or 0 before setPages is called.
     */
    public int getCount() {
        return pageCount;
    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it; position must lie between 0
     * and childCount-1, since getChildAt returns null outside that range.
     */
    public void setSelected(int position) {
        for (int i=0, childCount = getChildCount(); i< childCount; i++) {
            View tab = getChildAt(i);
            tab.setBackgroundResource(R.drawable.shape_for_pager_indicator);
        }
        getChildAt(position).setBackgroundResource(R.drawable.shape_for_pager_indicator_selected);
    }
}
