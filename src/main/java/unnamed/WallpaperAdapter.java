/*
 * Shows WallpaperModel thumbnails in a RecyclerView and marks one position as selected with a
 * check mark and overlay. Each bind shows the loading spinner and starts a thumbnail load through
 * SWApplication.loadImage; a Glide listener hides the spinner once the image is ready. The bind
 * then applies the check state from selectedPosition. A tap reports the tagged position to the
 * ItemClickListener and then moves the selection, which rebinds both the old and the new rows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;
import com.jalriria.model.WallpaperModel;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ThumbViewHolder> {
    /**
     * Starts empty so getItemCount works before setWallpapers is called.
     */
    private List<WallpaperModel> wallpapers = new ArrayList<>();
    private ItemClickListener listener;
    /**
     * Starts at 0, so the first thumbnail is checked before any tap.
     */
    private int selectedPosition = 0;
    /**
     * The row that lost the check on the latest setSelectedPosition call; -1 until the first call.
     */
    private int previousPosition = -1;

    public static class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;
        public View overlay;
        public ImageView checkMark;
        public View checkOverlay;

        public ThumbViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img);
            progress = (ProgressBar) v.findViewById(R.id.spinner);
            overlay = v.findViewById(R.id.v_overlay);
            checkMark = (ImageView) v.findViewById(R.id.check_mark);
            checkOverlay = v.findViewById(R.id.v_overlay_check);
        }

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list becomes empty. selectedPosition is not reset here, so a shorter new list may
     * show no checked row.
     */
    public void setWallpapers(List<WallpaperModel> wallpapers) {
        this.wallpapers = wallpapers;
        if (this.wallpapers == null) {
            this.wallpapers = new ArrayList<WallpaperModel>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_image, parent, false);
        return new ThumbViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, final int position) {
        WallpaperModel model = wallpapers.get(position);
        String imagePath;
        // The spinner and overlay are shown on every bind, because a recycled holder may have them
        // hidden from an earlier row.
        setLoading(holder, true);

        imagePath = model.getThumbnailURL();
        SWApplication.loadImage(imagePath).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; because only onResourceReady
                // hides it, the spinner stays visible after a failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Hides the spinner once the thumbnail is ready; returning false still lets Glide
                // put the image into the target view.
                setLoading(holder, false);
                return false;
            }
        }).into(holder.image);

        // The click handler reads the position from this tag, so it is rewritten on every bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap neither reports the position nor moves the check
                // mark.
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                    setSelectedPosition(position);
                }
            }
        });
        // Check state is set on every bind from selectedPosition, so recycled holders never keep a
        // stale check mark.
        if (selectedPosition == position) {
            setChecked(holder, true);
        } else {
            setChecked(holder, false);
        }
    }

    private void setLoading(ThumbViewHolder holder, boolean loading) {
        holder.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        holder.overlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void setChecked(ThumbViewHolder holder, boolean checked) {
        holder.checkMark.setVisibility(checked ? View.VISIBLE : View.GONE);
        holder.checkOverlay.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: selecting 3 while 0 is checked sets previousPosition to 0 and selectedPosition to
     * 3, then rebinds rows 3 and 0 so only row 3 shows the check. Selecting the row that is
     * already checked just rebinds it twice.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }
}
