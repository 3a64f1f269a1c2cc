/*
 * Gallery screen for the collage editor: it hides the info text on creation and, on done, points
 * the inherited intent field at CollageEditorActivity before deferring to the inherited jobDone;
 * itemDeselected only forwards to the parent.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.CollageEditorActivity;
import com.telmeLix.R;

/**
 * Clasa CollageGallery pentru galeria de CollageGallery
 */

public class CollageGallery extends NewMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
	}
	
	/**
	 * Metoda jobDone
	 */
	@Override
	protected void jobDone() {
		intent = new Intent(this, CollageEditorActivity.class);
		super.jobDone();
	}

	@Override
	public void itemDeselected(String selectedPath) {
		super.itemDeselected(selectedPath);
	}
}
