/*
 * Gallery screen for MirrorEditorActivity with the info text hidden and no grid padding. isJobDone
 * makes jobDone run once: it registers this activity on the TelmeLix singleton, targets the editor
 * and defers to the inherited jobDone, and only onResume clears the flag to allow another run.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.MirrorEditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

public class MirrorGallery extends NewMainActivity{
	
	boolean isJobDone = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
		
		gridGallery.setPadding(0,0,0,0);
	}
	
	@Override
	protected void jobDone() {
		
		if(!isJobDone){
			isJobDone = true;
			TelmeLix.getInstance().mMirrorGallery = this;
			intent = new Intent(this,MirrorEditorActivity.class);
			super.jobDone();	
		}
	}
	
	@Override
	public void onResume() {
		if(isJobDone)
			isJobDone = false;
		super.onResume();
	}
	
	@Override
	public void itemDeselected(String selectedPath) {
		super.itemDeselected(selectedPath);
	}
	
}
