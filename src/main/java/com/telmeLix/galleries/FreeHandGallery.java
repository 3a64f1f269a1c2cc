/*
 * Gallery screen for the free-hand EditorActivity that shows the done button as soon as any image
 * is selected. jobDone raises isJobDone, registers this activity on the TelmeLix singleton and
 * defers to the inherited jobDone; the next onResume hides the button again.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.EditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * CLasa FreeHandGallery, galeria de FreeHand
 */

public class FreeHandGallery extends NewMainActivity {
	
	boolean isJobDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
		
		
	}
	/**
	 * jobDone
	 */
	@Override
	protected void jobDone() {
		isJobDone = true;
		TelmeLix.getInstance().mFreeHandGallery = this;
		intent = new Intent(this,EditorActivity.class);
		super.jobDone();
	}
	
	@Override
	public void onResume() {
		if(isJobDone){
			btnGalleryOk.setVisibility(View.INVISIBLE);
			isJobDone = false;
		}
		super.onResume();
	}
	
	@Override
	public void itemSelected(String selectedPath) {
		super.itemSelected(selectedPath);
		btnGalleryOk.setVisibility(View.VISIBLE);		
	}

	@Override
	public void itemDeselected(String selectedPath) {
		// The parent's itemDeselected runs only when the grid reports no selected images at call
		// time; otherwise the deselection is not forwarded.
		if(gridGallery.getSelectedImages().size()==0)
			super.itemDeselected(selectedPath);
	}

}
