/*
 * Gives the collage adapters in this package a view holder that keeps its ImageView, plus a
 * factory for full-width tiles.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/** An adapter whose items are single pictures. */
abstract class ImageTileAdapter extends RecyclerView.Adapter<ImageTileAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView view) {
            super(view);
            image = view;
        }
    }

    /** A full-width picture of its own height, 4dp from its neighbours. */
    static ImageView tile(Context context) {
        ImageView tile = new ImageView(context);
        // Adjusting bounds with a WRAP_CONTENT height lets the tile follow the picture's aspect; a
        // square mask becomes as tall as the list is wide.
        tile.setAdjustViewBounds(true);
        // 4dp in pixels, e.g. 12 at density 3.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        tile.setLayoutParams(params);
        return tile;
    }
}
