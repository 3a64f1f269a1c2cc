/*
 * Splits the current collage mask into slots and fills each slot with a picked photo.
 * populateIndicator decodes the mask resource TelmeLix.CURRENT_COLLAGE, scans its pixels through
 * the shared CollageHelper arrays, keeps one bitmap per accepted FloodFillThread run and shows
 * them through IndicatorAdapter in a horizontal list; the slot count becomes the grid's selection
 * limit. itemSelected draws a photo into the first free slot, while grid deselection and indicator
 * taps put the empty slot back. The lists bitmaps, isSelected, selectedPaths and selectedPositions
 * are indexed by slot and appended together, one entry per slot.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.telmeLix.CollageEditorActivity;
import com.telmeLix.R;
import com.telmeLix.adapters.IndicatorAdapter;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.collage.CollageHelper;
import com.telmeLix.helpers.floodFill.FloodFillThread;

import java.util.ArrayList;

public class NewCollageGallery extends NewMainActivity implements IndicatorAdapter.IndicatorInterface{

	FloodFillThread mFloodFillThread;
	
	int[] floodPixels;
	Paint paint;
	Bitmap selectedImageBitmap;
	
	/**
	 * Static, so it outlives this instance; it holds the empty slot shapes that deselection copies
	 * back into the adapter.
	 */
	public static ArrayList<Bitmap> bitmaps;
	ArrayList<Boolean> isSelected;
	public ArrayList<String> selectedPaths;
	/**
	 * Holds the same path as selectedPaths per slot; onIndicatorItemClick reads the path from here
	 * because it has already blanked the selectedPaths entry.
	 */
	public ArrayList<String> selectedPositions;

	private RecyclerView indicatorsListView;
	IndicatorAdapter mIndicatorAdapter;

	public Point dot;

	boolean firstIn = true;

	Bitmap mask = null;
	Bitmap flood = null;

	boolean isJobDone = false;

	/**
	 * La create initializam lista de indicatori si ascundem textul de informare
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		contentView = R.layout.activity_new_collage_gallery;
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished

		indicatorsListView = (RecyclerView) findViewById(R.id.indicatorsListView);
		indicatorsListView.setLayoutManager(new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		findViewById(R.id.infoTextView).setVisibility(View.GONE);

		selectedPaths = new ArrayList<String>();
		selectedPositions = new ArrayList<String>();

	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(firstIn){
			firstIn = false;
			populateIndicator();
		}
	}

	private void populateIndicator() {
		indicatorsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		// The mask is decoded sampled against MASK_SIZE; if decoding yields null the whole build
		// is skipped, so no slots and no adapter are created.
		mask = Resources.decodeSampledBitmapFromResource(getResources(),
				TelmeLix.getInstance().CURRENT_COLLAGE, CollageEditorActivity.MASK_SIZE, CollageEditorActivity.MASK_SIZE);

		if (mask != null) {
			// Fresh lists and cleared paths make a rebuild after returning from the editor start
			// with every slot empty.
			bitmaps = new ArrayList<Bitmap>();
			isSelected = new ArrayList<Boolean>();
			selectedPaths.clear();
			selectedPositions.clear();
			paint = new Paint();
			paint.setAntiAlias(false);
			paint.setFilterBitmap(true);
			paint.setDither(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			CollageHelper.maskWidth = mask.getWidth();
			CollageHelper.maskHeight = mask.getHeight();
			// Pixels are stored row-major, so row i, column j sits at i * width + j; with width
			// 100, row 2, column 5 is index 205.
			CollageHelper.pixels = new int[mask.getWidth() * mask.getHeight()];
			mask.getPixels(CollageHelper.pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
			CollageHelper.pixelsChecked = new boolean[CollageHelper.pixels.length];

			for(int i = 0; i < CollageHelper.pixelsChecked.length; i++){
				CollageHelper.pixelsChecked[i] = false;
			}
			
			for (int i = 0; i < mask.getHeight(); i++) {
				for (int j = 0; j < mask.getWidth(); j++) {
					// A fill is seeded only at a transparent pixel not yet marked checked, with
					// the seed point given as (j, i), column first.
					if (CheckPixel(i * mask.getWidth() + j)) {
						if (!CollageHelper.pixelsChecked[i * mask.getWidth() + j]) {
							// Each candidate gets its own mask-sized ARGB_4444 bitmap and pixel
							// buffer, which FloodFillThread receives along with the seed.
							flood = Bitmap.createBitmap(mask.getWidth(),
									mask.getHeight(), Bitmap.Config.ARGB_4444);
							dot = new Point(j, i);
							floodPixels = new int[mask.getWidth()
									* mask.getHeight()];
							mFloodFillThread = new FloodFillThread(null, null,
									flood, dot, Color.BLACK, Color.RED,
									floodPixels, true);

							// Only runs whose aliasCounter exceeds 10 become slots; for each, an
							// empty path, an empty position, the bitmap and false are appended at
							// the same index.
							if(mFloodFillThread.aliasCounter > 10){
							selectedPaths.add("");
							selectedPositions.add("");
							bitmaps.add(flood);
							isSelected.add(false);
							}
						}
					} else {
						CollageHelper.pixelsChecked[i * mask.getWidth() + j] = true;
					}
				}
			}

			// The limit equals the slot count, e.g. four kept regions allow four grid selections.
			NewMainActivity.CURRENT_MAX_SELECT = selectedPaths.size();
			
			gridGallery.setMaxSelected(CURRENT_MAX_SELECT);
			
			mIndicatorAdapter = new IndicatorAdapter(this, bitmaps);
			mIndicatorAdapter.setMyInstance(this);
			indicatorsListView.setAdapter(mIndicatorAdapter);
			// The scan arrays are released once the slots are built; maskWidth and maskHeight stay
			// set because select sizes photos with them.
			CollageHelper.pixels = null;
			CollageHelper.pixelsChecked = null;

			// A shared path is selected in the grid up front; when gridGallery.select returns
			// false, saveAs is called instead.
			if (pathFromShare != null && !pathFromShare.equals("")) 
				if(!gridGallery.select(pathFromShare))
					saveAs();
			indicatorsListView.setBackgroundColor(Color.parseColor("#7f000000"));
			
		}
	}

	protected boolean CheckPixel(int position) {
		// The unsigned shift runs before the mask, reading the alpha byte: 0x00FFFFFF gives 0
		// (transparent, true) and 0x80FFFFFF gives 0x80 (false).
		int transparency = CollageHelper.pixels[position] >>> 24 & 0xFF;
		return transparency == 0;
	}

	@Override
	protected void jobDone() {
		// Does not call the inherited jobDone: it collects the grid selections into all_path,
		// stores them on TelmeLix.allPaths and as the all_path extra, and sets RESULT_OK.
		intent = new Intent(this, CollageEditorActivity.class);

		TelmeLix.getInstance().mNewCollageGallery = this;
		ArrayList<String> imagesSelected = gridGallery.getSelectedImages();

		String[] all_path = new String[imagesSelected.size()];

		for (int i = 0; i < all_path.length; i++) {
			all_path[i] = imagesSelected.get(i);
		}
		TelmeLix.allPaths = all_path;

		if (intent != null) {
			intent.putExtra("all_path", all_path);
			setResult(RESULT_OK, intent);
			// The editor starts only when isStartNewActivity allows it, and the gallery is not
			// finished, so isJobDone lets onResume rebuild the slots on return.
			if(isStartNewActivity()){
				isJobDone = true;
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onResume() {
		// After the editor returns, the slots are rebuilt empty and the done button hidden before
		// the inherited onResume runs.
		if(isJobDone){
			populateIndicator();
			isJobDone = false;
			btnGalleryOk.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void itemSelected(String selectedPath) {		
		select(selectedPath);
	}
	
	/**
	 * Fills the first slot whose isSelected is false; if every slot is taken, or bitmaps was never
	 * built, the call changes nothing.
	 */
	private void select(String selectPath){
		if(bitmaps == null)
			return;
		int i=0;
		for (; i < bitmaps.size(); i++) {
			if (!isSelected.get(i)) {
				selectedImageBitmap = Resources.decodeSampledBitmapFromResource(selectPath, CollageHelper.maskWidth, CollageHelper.maskHeight);
				if ( bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()){
					Bitmap oldBitmap = bitmaps.get(i);
					// A mutable copy is drawn on, so bitmaps[i] keeps the empty shape that
					// deselect and onIndicatorItemClick put back.
					Bitmap newBitmap = oldBitmap.copy(bitmaps.get(i).getConfig(), true);
					Canvas origCanvas = new Canvas(newBitmap);
					Paint tempPaint = new Paint();
					tempPaint.setAntiAlias(true);
					tempPaint.setFilterBitmap(true);
					tempPaint.setDither(false);
					// SRC_IN keeps the photo only where the slot copy already has pixels, clipping
					// it to the slot's shape.
					tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
						origCanvas.drawBitmap(selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true), new Matrix(), tempPaint);
						mIndicatorAdapter.bitmaps.set(i,newBitmap);
						if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
							selectedImageBitmap.recycle();
							selectedImageBitmap = null;
						}
	                    isSelected.set(i,true);
	                    selectedPaths.set(i,selectPath);
	                    mIndicatorAdapter.notifyItemChanged(i);
	                    indicatorsListView.smoothScrollToPosition(i);
	                    
	                    // Done appears only when every slot has a path: with three slots, paths a,
	                    // b and empty is not full; filling the third shows the button.
	                    boolean isCollageFull = true;
	                    for(int j=0;j<bitmaps.size();j++){
	            			if(selectedPaths.get(j).equals(""))
	            			{
	            				isCollageFull = false;
	            				break;
	            			}
	            		}
	                    if(isCollageFull)
	            			btnGalleryOk.setVisibility(View.VISIBLE);
	            		
	            		selectedPositions.set(i,selectPath);	
	            		break;
                   } 
					else {
						Log.i("RECYCLE", "onClick drawBitmap");
						// Jumping i to the size ends the loop after the log, so a null or recycled
						// bitmap stops the search instead of trying later slots.
						i = bitmaps.size();
					}
				} 
				else {
					Log.i("RECYCLE", "onClick");
					i = bitmaps.size();
				}
			}
		}
	}

	private void deselect(String selectPath){
		// Done is hidden on every call, even when no slot holds the path; only the first slot
		// whose path matches is cleared and shown empty again.
		btnGalleryOk.setVisibility(View.GONE);
		if(selectPath != null){
			int i=0;
			while(i < bitmaps.size()){
				if(selectedPaths.get(i)!=null && selectPath.equals(selectedPaths.get(i))){
					mIndicatorAdapter.bitmaps.set(i,bitmaps.get(i));
					mIndicatorAdapter.notifyItemChanged(i);
					selectedPaths.set(i, "");
					selectedPositions.set(i, "");
					isSelected.set(i,false);
					btnGalleryOk.setVisibility(View.GONE);
					break;	
				}
				i++;
			}
		}
	}
	
	@Override
	public void itemDeselected(String selectedPath) {
		super.itemDeselected(selectedPath);
		deselect(selectedPath);
	}
	
	@Override
	public void onIndicatorItemClick(int position) {
		// Clears the slot at position and, if it held a photo, deselects that path in the grid so
		// the grid and the slots agree.
		selectedPaths.set(position,"");
		String path = selectedPositions.get(position);
		if(!path.equals("")){
			gridGallery.deselect(path);
		}
		
		isSelected.set(position,false);		
    	selectedPositions.set(position,"");
    	
    	mIndicatorAdapter.bitmaps.set(position,bitmaps.get(position) );
    	mIndicatorAdapter.notifyItemChanged(position);

        selectedPaths.set(position,"");
        
		btnGalleryOk.setVisibility(View.GONE);
		isSelected.set(position, false);
	}
	
	@Override
	public void stopSelf(){
		
		// memoryClean, an inherited flag, makes the release run once; the isRecycled checks skip
		// bitmaps already recycled through the other list.
		if(!memoryClean){
			if(bitmaps != null){
				for (int i = 0; i < bitmaps.size(); i++) {
					if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) { 
						bitmaps.get(i).recycle();
						bitmaps.set(i,null);
					}
				}
				bitmaps.clear();
				bitmaps = new ArrayList<Bitmap>();
			}	
			if(mIndicatorAdapter.bitmaps != null){
				for (int i = 0; i < mIndicatorAdapter.bitmaps.size(); i++) {
					if (mIndicatorAdapter.bitmaps.get(i) != null && !mIndicatorAdapter.bitmaps.get(i).isRecycled()) { 
						mIndicatorAdapter.bitmaps.get(i).recycle();
						mIndicatorAdapter.bitmaps.set(i,null);
					}
				}
				mIndicatorAdapter.bitmaps.clear();
				mIndicatorAdapter.bitmaps = new ArrayList<Bitmap>();
			}	
			if(selectedImageBitmap != null && !selectedImageBitmap.isRecycled()){
				selectedImageBitmap.recycle();
				selectedImageBitmap = null;
			}
			
			if(flood != null){
				flood.recycle();
			}
			flood = null;
			
			if(mask != null){
				mask.recycle();
			}
			mask = null;
			
			memoryClean = true;
		}
	}
}
