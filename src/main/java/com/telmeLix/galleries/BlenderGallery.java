/*
 * Gallery screen for the blender editor that keeps the done button hidden and the info text shown
 * until two or more images are selected. jobDone raises isJobDone, registers this activity on the
 * TelmeLix singleton and targets BlenderEditorActivity before deferring to the inherited jobDone.
 * The next onResume uses the flag to restore that hint state.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.BlenderEditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * Clasa Blendergallery pentru galeria de Blender
 */

public class BlenderGallery extends NewMainActivity {
	
	boolean isJobDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		
		findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
		
		
	}

	/**
	 * Metoda jobDone
	 */
	@Override
	protected void jobDone() {
		isJobDone = true;
		TelmeLix.getInstance().mBlenderGallery = this;
		intent = new Intent(this, BlenderEditorActivity.class);
		super.jobDone();
	}
	
	@Override
	public void onResume() {
		if(isJobDone){
			btnGalleryOk.setVisibility(View.INVISIBLE);
			findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
			isJobDone = false;
		}
		
		super.onResume();
	}
	
	@Override
	public void itemSelected(String selectedPath) {
		super.itemSelected(selectedPath);
		if(gridGallery.getSelectedImages().size() >= 2){
			btnGalleryOk.setVisibility(View.VISIBLE);
			findViewById(R.id.infoTextView).setVisibility(View.GONE);
		}		
	}
	
	@Override
	public void itemDeselected(String selectedPath) {
		super.itemDeselected(selectedPath);
		// Hides the button on any deselection, even when two or more images remain selected; it
		// reappears only on the next selection.
		btnGalleryOk.setVisibility(View.INVISIBLE);
		findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
	}

}
