// Small replacement for a photo-picker library that is not served here: the grid's adapter.
// Leading custom tiles (drawable ids) come first, then one thumbnail per photo path; taps go to
// the hosting Activity through IItemsListener and ICustomComponentListener.
package me.crosswall.photo.pick.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.Holder> {

    public interface IItemsListener {
        void itemClick(String path);

        void itemSelected(String path);

        void itemDeselected(String path);

        void itemSingleClicked(String path);

        void itemMaxReached(String path);

        void itemNumOverflow(String path);
    }

    public interface ICustomComponentListener {
        void onCustomComponentClicked(int position);
    }

    public final ArrayList<Object> customElements = new ArrayList<>();
    public final ArrayList<String> photos = new ArrayList<>();
    public final ArrayList<String> selected = new ArrayList<>();
    final IItemsListener itemsListener;
    final ICustomComponentListener customListener;
    final int pickMode, checkedResId, size;
    public int maxSelected;

    public ThumbPhotoAdapter(IItemsListener itemsListener, ICustomComponentListener customListener,
                             int pickMode, int maxSelected, int checkedResId, int size) {
        this.itemsListener = itemsListener;
        this.customListener = customListener;
        this.pickMode = pickMode;
        this.maxSelected = maxSelected;
        this.checkedResId = checkedResId;
        this.size = size;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb, check;

        Holder(FrameLayout frame) {
            super(frame);
            thumb = (ImageView) frame.getChildAt(0);
            check = (ImageView) frame.getChildAt(1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.DKGRAY);
        frame.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(new ImageView(parent.getContext()), new FrameLayout.LayoutParams(size / 3, size / 3));
        return new Holder(frame);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if (position < customElements.size()) {
            holder.thumb.setImageResource((Integer) customElements.get(position));
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListener != null) customListener.onCustomComponentClicked(position);
                }
            });
            return;
        }
        final String path = photos.get(position - customElements.size());
        holder.thumb.setImageDrawable(null);
        ImageLoader.getInstance().displayImage("file://" + path, holder.thumb);
        holder.check.setImageResource(checkedResId);
        holder.check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
            }
        });
    }

    /** What a tap on the photo's thumbnail does. */
    public void toggle(String path) {
        itemsListener.itemClick(path);
        if (pickMode == PickConfig.MODE_SINGLE_PICK) {
            selected.clear();
            selected.add(path);
            notifyDataSetChanged();
            itemsListener.itemSingleClicked(path);
        } else if (selected.remove(path)) {
            notifyDataSetChanged();
            itemsListener.itemDeselected(path);
        } else if (selected.size() >= maxSelected) {
            itemsListener.itemNumOverflow(path);
        } else {
            selected.add(path);
            notifyDataSetChanged();
            itemsListener.itemSelected(path);
            if (selected.size() == maxSelected) itemsListener.itemMaxReached(path);
        }
    }

    @Override
    public int getItemCount() {
        return customElements.size() + photos.size();
    }
}
