// Small replacement for a photo-picker library that is not served here: a grid of the device's
// photos, read from MediaStore newest first, with single or multiple pick. The hosting Activity
// is the listener of its items and custom tiles.
package me.crosswall.photo.pick.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

public class CustomPickPhotoView extends RecyclerView {

    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();
    }

    private IProgressSetter progressSetter;
    private ThumbPhotoAdapter adapter;
    private int noPictureResId, backgroundColor;

    public CustomPickPhotoView(Context context) {
        super(context);
    }

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Builds the grid and loads the photos once the caller's onCreate has returned. The header
     * colour and the item padding are not drawn by this grid.
     */
    public void setup(int headerColor, int spanCount, int pickMode, int maxSelected, boolean newestFirst,
                      int noPictureResId, int checkedResId, int itemPadding, int itemSpacing, int backgroundColor) {
        this.noPictureResId = noPictureResId;
        this.backgroundColor = backgroundColor;
        int size = getResources().getDisplayMetrics().widthPixels / spanCount - itemSpacing;
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        Context host = getContext();
        adapter = new ThumbPhotoAdapter(host instanceof ThumbPhotoAdapter.IItemsListener ? (ThumbPhotoAdapter.IItemsListener) host : null,
                host instanceof ThumbPhotoAdapter.ICustomComponentListener ? (ThumbPhotoAdapter.ICustomComponentListener) host : null,
                pickMode, maxSelected, checkedResId, size);
        setAdapter(adapter);
        refreshAll();
    }

    /** Reads MediaStore again on the main thread's next turn; selected photos that are gone drop out. */
    public void refreshAll() {
        if (progressSetter != null) progressSetter.startProgressBar();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) return;
                adapter.photos.clear();
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) adapter.photos.add(cursor.getString(0));
                    cursor.close();
                }
                adapter.selected.retainAll(adapter.photos);
                if (adapter.photos.isEmpty() && noPictureResId != 0) setBackgroundResource(noPictureResId);
                else setBackgroundColor(backgroundColor);
                adapter.notifyDataSetChanged();
                if (progressSetter != null) progressSetter.stopProgressBar();
            }
        });
    }

    public ArrayList<String> getSelectedImages() {
        return adapter == null ? new ArrayList<String>() : new ArrayList<>(adapter.selected);
    }

    /** Taps the photo with this path; false when the path is not in the grid. */
    public boolean select(String path) {
        if (adapter == null || !adapter.photos.contains(path)) return false;
        if (!adapter.selected.contains(path)) adapter.toggle(path);
        return true;
    }

    public void deselect(String path) {
        if (adapter != null && adapter.selected.remove(path)) adapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        if (adapter == null) return;
        adapter.selected.clear();
        adapter.notifyDataSetChanged();
    }

    public void setMaxSelected(int maxSelected) {
        if (adapter != null) adapter.maxSelected = maxSelected;
    }

    public void insertCustomElements(ArrayList<Object> elements) {
        adapter.customElements.clear();
        adapter.customElements.addAll(elements);
        adapter.notifyDataSetChanged();
    }

    public void stop() {
        if (adapter == null) return;
        adapter.photos.clear();
        adapter.selected.clear();
        adapter.notifyDataSetChanged();
        adapter = null;
    }
}
