/*
 * Reuses the photo picker for picture-in-picture: it hides the info text, removes the grid's
 * bottom padding, and when a selection is done sets intent to PipEditorActivity so the inherited
 * jobDone sends the chosen paths there.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.PipEditorActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

public class PipGallery extends NewMainActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
		gridGallery.setPadding(0, 0, 0, 0);
	}

	@Override
	protected void jobDone() {
		TelmeLix.getInstance().mPipGallery=this;
		intent = new Intent(this, PipEditorActivity.class);
		super.jobDone();
	}

	@Override
	public void itemDeselected(String path) {
		super.itemDeselected(path);
	}



}
