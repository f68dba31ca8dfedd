/*
 * Abstract base for views that show a horizontally scrolling RecyclerView filling a FrameLayout.
 * Each constructor calls init, which builds the list with a horizontal LinearLayoutManager and
 * installs the adapter returned by the subclass's createAdapter. Subclasses then feed data through
 * the protected adapter field, and refreshItem asks it to rebind one position.
 */
package com.jalriria.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class HorizontalImagesView extends FrameLayout {
    private RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;


    public HorizontalImagesView(Context context) {
        super(context);
        init();
    }

    public HorizontalImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HorizontalImagesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Protected and overridable; an override that does not call super leaves recyclerView and
     * adapter null.
     */
    protected void init() {
        this.recyclerView = new RecyclerView(getContext());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addView(this.recyclerView, android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);

        // createAdapter runs inside the superclass constructor, before subclass field initializers,
        // so it must not rely on subclass fields.
        this.adapter = createAdapter();
        this.recyclerView.setAdapter(this.adapter);
    }

    public void refreshItem(int position) {
        // Skips the refresh when createAdapter returned null.
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(position);
        }
    }

    /**
     * Called once per instance, from init.
     */
    protected abstract RecyclerView.Adapter createAdapter();
}
