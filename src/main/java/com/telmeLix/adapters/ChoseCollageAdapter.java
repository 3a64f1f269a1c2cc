/*
 * Shows each mask drawable as a full-width tile on light grey. Taps are reported as positions in
 * the masks list through the listener set with setMyListener.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The collage layouts to choose from, each its mask drawable. */
public class ChoseCollageAdapter extends ImageTileAdapter {

    public interface ChooseCollageAdapterListener {
        void onClick(int position);
    }

    private final Context context;
    /**
     * Drawable resource ids, one per layout; this adapter only reads them.
     */
    private final ArrayList<Integer> masks;
    private ChooseCollageAdapterListener listener;

    public ChoseCollageAdapter(Context context, ArrayList<Integer> masks) {
        this.context = context;
        this.masks = masks;
    }

    public void setMyListener(ChooseCollageAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView mask = tile(context);
        mask.setBackgroundColor(Color.LTGRAY);
        return new Holder(mask);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.image.setImageResource(masks.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound one, so the
                // index follows moved items. A tap with no listener set does nothing.
                if (listener != null) listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return masks.size();
    }
}
