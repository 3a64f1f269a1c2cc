/*
 * Gallery screen that hands selected images to SelectFacesActivity, with the info text hidden and
 * no grid padding. jobDone is guarded by the click flag, which onResume re-arms.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.R;
import com.telmeLix.SelectFacesActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;

public class FaceSwapGallery extends NewMainActivity {
	
	/**
	 * One-shot guard: jobDone clears it and does nothing while it is false, so repeated done
	 * presses before the next resume start nothing more.
	 */
	boolean click = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
				
		gridGallery.setPadding(0,0,0,0);

	}
	/**
	 * jobDone
	 * uri si SelectFacesActivity
	 */
	@Override
	protected void jobDone() {
		if(click){
			click = false;
			TelmeLix.getInstance().mFaceSwapGallery = this;
			intent = new Intent(this,SelectFacesActivity.class);
			super.jobDone();
		}
		
	}
	
	
	@Override
	public void onResume() {
		if(!click)
			click = true;
		super.onResume();
	}

	@Override
	public void itemDeselected(String selectedPath) {
		super.itemDeselected(selectedPath);
	}
}
