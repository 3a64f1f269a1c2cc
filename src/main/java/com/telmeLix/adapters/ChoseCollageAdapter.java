package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The collage layouts to choose from, each its mask drawable. */
public class ChoseCollageAdapter extends RecyclerView.Adapter<ChoseCollageAdapter.Holder> {

    public interface ChooseCollageAdapterListener {
        void onClick(int position);
    }

    private final Context context;
    private final ArrayList<Integer> masks;
    private ChooseCollageAdapterListener listener;

    public ChoseCollageAdapter(Context context, ArrayList<Integer> masks) {
        this.context = context;
        this.masks = masks;
    }

    public void setMyListener(ChooseCollageAdapterListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView mask = new ImageView(context);
        mask.setAdjustViewBounds(true);
        mask.setBackgroundColor(Color.LTGRAY);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        mask.setLayoutParams(params);
        return new Holder(mask);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(masks.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return masks.size();
    }
}
