/*
 * Gallery screen for the color splash editor with the info text hidden and the grid padding set to
 * zero. On done it stores itself on the TelmeLix singleton, targets ColorSplashActivity and then
 * defers to the inherited jobDone.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.ColorSplashActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * CLasa ColorSplashGallery, galeria pentru ColorSplashEditor
 */

public class ColorSplashGallery extends NewMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
		
		gridGallery.setPadding(0,0,0,0);
	}
	
	/**
	 * jobDone
	 * uri si ColorSplashActivity
	 */
	@Override
	protected void jobDone() {
		// The singleton reference is set before the hand-off to the inherited jobDone.
		TelmeLix.getInstance().mColorSplashGallery = this;
		intent = new Intent(this,ColorSplashActivity.class);
		super.jobDone();
	}

	@Override
	public void itemDeselected(String selectedPath) {
		super.itemDeselected(selectedPath);
	}
}
