/*
 * Binds a list of FilePair items into a RecyclerView of image tiles and loads each tile's picture
 * through SWApplication.loadImage. setItems swaps in a new list and refreshes every row. For each
 * row, onBindViewHolder picks which file to show, decides whether the spinner and overlay appear,
 * and writes either the row position or a sentinel into the item view's tag. The click handler
 * reads only that tag, so whether an item is ready is fixed when the row is bound, not when it is
 * tapped.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows image previews; items without their second file yet show a progress state.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    /**
     * Starts empty so getItemCount works before setItems is ever called.
     */
    private List<FilePair> items = new ArrayList<>();
    private ItemClickListener listener;

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;
        public View overlay;

        public ImageViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img);
            progress = (ProgressBar) v.findViewById(R.id.spinner);
            overlay = v.findViewById(R.id.v_overlay);
        }

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument becomes an empty list, so getItemCount and onBindViewHolder never
     * dereference null; a non-null list is kept by reference.
     */
    public void setItems(List<FilePair> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<FilePair>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_image, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        FilePair pair = items.get(position);
        String imagePath;
        // An item with its second file shows that file with the spinner and overlay hidden; an
        // item without it shows the first file underneath both.
        if (pair.hasSecond()) {
            imagePath = pair.getSecond().getAbsolutePath();
            holder.progress.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
            // Both branches write the tag, because a recycled holder is reused across rows and the
            // click handler trusts whatever tag it finds.
            holder.itemView.setTag(position);
        } else {
            imagePath = pair.getFirst().getAbsolutePath();
            holder.progress.setVisibility(View.VISIBLE);
            holder.overlay.setVisibility(View.VISIBLE);
            // -10101 marks an item that is not ready yet
            holder.itemView.setTag(-10101);
        }
        // The load runs on every bind, so a recycled holder's image view is pointed at this row's
        // chosen path.
        SWApplication.loadImage(imagePath).into(holder.image);
        // A new listener is attached on each bind; it reads the position from the view's tag
        // rather than from the captured position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // This value must match the tag written in the not-ready branch. A tag of 3
                // becomes onItemClick(3), while the sentinel shows the please_wait toast using the
                // application context.
                if (pos == -10101) {
                    Context context = SWApplication.appContext;
                    Toast.makeText(context, context.getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                } else {
                    // With no listener registered, taps on ready items do nothing.
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            }
        });
    }
}
