/*
 * Shows one square image per collage slot and reports taps by position through the listener set
 * with setMyInstance. Callers can replace entries in bitmaps to show a slot's photo, then rebind
 * to see them.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The collage's slots, one image each: the slot's region, or the photo in it. bitmaps is this
 * adapter's own list, so the gallery's plain regions stay as they were.
 */
public class IndicatorAdapter extends ImageTileAdapter {

    public interface IndicatorInterface {
        void onIndicatorItemClick(int position);
    }

    public ArrayList<Bitmap> bitmaps;
    private final Context context;
    private IndicatorInterface listener;

    public IndicatorAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        // Only the list is new; the Bitmap objects are shared with the caller's.
        this.bitmaps = new ArrayList<>(bitmaps);
    }

    public void setMyInstance(IndicatorInterface listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView slot = new ImageView(context);
        // Squares as tall as the list. Before the list has a height, 80dp is used instead, e.g.
        // 240 px at density 3.
        int size = parent.getHeight() > 0 ? parent.getHeight() : (int) (80 * context.getResources().getDisplayMetrics().density);
        slot.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // FIT_CENTER shows each region or photo whole inside its square.
        slot.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(slot);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onIndicatorItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }
}
