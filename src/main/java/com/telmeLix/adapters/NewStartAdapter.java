/*
 * Binds each pair of a drawable name and a tool code to one image tile. The name picks the image
 * and also serves as its accessibility text, and a tap reports the code to the listener set
 * through setMyListener. The tiles and their Holder come from the inherited tile(context).
 * getItemCount decides how many positions are bound, so elements must hold at least count pairs.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The start screen's grid: one button a tool, its image a drawable looked up by name. */
public class NewStartAdapter extends ImageTileAdapter {

    /**
     * Receives the code of the tapped tile, which is the second value of its pair.
     */
    public interface NewStartAdapterListener {
        void onClick(int code);
    }

    private final Context context;
    private final int count;
    private final ArrayList<Pair<String, Integer>> elements;
    /**
     * May stay null, and taps are then ignored. It is read at tap time, so a listener set after
     * binding still gets the taps.
     */
    private NewStartAdapterListener listener;

    public NewStartAdapter(Context context, int count, ArrayList<Pair<String, Integer>> elements) {
        this.context = context;
        this.count = count;
        this.elements = elements;
    }

    public void setMyListener(NewStartAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(tile(context));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Pair<String, Integer> element = elements.get(position);
        ImageView button = holder.image;
        // The name must match a drawable in the app's own package, because getIdentifier looks it
        // up by name under that package.
        button.setImageResource(context.getResources().getIdentifier(element.first, "drawable", context.getPackageName()));
        button.setContentDescription(element.first);
        // A fresh listener is made on each bind and captures this position's pair, so a recycled
        // holder reports the code of its current element.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(element.second);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
