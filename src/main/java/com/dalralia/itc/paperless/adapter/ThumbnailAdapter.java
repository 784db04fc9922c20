/*
 * Shows a horizontal strip of page thumbnails for a RecyclerView, loaded with Glide from the same
 * path rule as ImagePagerAdapter. One index, selected, decides which thumbnail gets the highlight
 * background. select() moves that index and redraws only the old and new rows. A tap reports the
 * row's current position to pageSelectListener.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;
import com.bumptech.glide.Glide;

/**
 * The thumbnail strip of a document's pages; the selected page is framed, a tap reports its page.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {

    public interface ThumbnailSelectListener {
        void onThumbnailSelected(int targetPage);
    }

    public ThumbnailSelectListener pageSelectListener;
    private final Context context;
    private final String[] names;
    private final boolean inMode;
    private final String path;
    /**
     * Starts at 0, so the first page is framed before any select call.
     */
    private int selected = 0;

    public ThumbnailAdapter(Context context, String[] names, boolean inMode, String path) {
        this.context = context;
        this.names = names;
        this.inMode = inMode;
        this.path = path;
    }

    /** Frames position instead of previous (-1: none). */
    public void select(int position, int previous) {
        // For example, select(3, 1) repaints rows 1 and 3 only. select(-1, 3) clears the frame,
        // because no row position equals -1.
        selected = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // Null names give an empty strip.
        return names == null ? 0 : names.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Fixed width from a dimension resource and full height of the strip, so thumbnails line
        // up whatever the page shape.
        image.setLayoutParams(new RecyclerView.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.board_thumb_width), ViewGroup.LayoutParams.MATCH_PARENT));
        image.setPadding(6, 6, 6, 6);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        // Set on every bind so a reused view drops an old highlight.
        image.setBackgroundColor(ContextCompat.getColor(context,
                position == selected ? R.color.board_thumb_selected : R.color.common_transparent));
        Glide.with(context).load(inMode ? "/sdcard/aaa/" + path + "/img/" + names[position] : path + names[position]).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageSelectListener != null) {
                    // Position read at click time, which can be RecyclerView.NO_POSITION (-1)
                    // while a change is pending.
                    pageSelectListener.onThumbnailSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
