package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.EraseBackgroundActivity;
import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

/**
 * Clasa BgdEraserGallery, galeria eraserului
 */

public class BgdEraserGallery extends NewMainActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		
		findViewById(R.id.infoTextView).setVisibility(View.GONE);
		
		gridGallery.setPadding(0,0,0,0);
	}
	
	/** metoda jobDone, apelata la apasarea butonului done
	 * initializeaza intent-ul catre EraseBackgroundActivity
	 * si trimite caile imaginilor selectate
	 */
	@Override
	protected void jobDone() {
		// Stores this gallery on the TelmeLix singleton before the editor intent is built and
		// started.
		TelmeLix.getInstance().mBgdEraserGallery = this;
		intent = new Intent(this,EraseBackgroundActivity.class);
		
		ArrayList<String> imagesSelected = gridGallery.getSelectedImages();

		// The paths are copied in selection order. An empty selection gives an empty array, not
		// null.
		String[] all_path = new String[imagesSelected.size()];

		for (int i = 0; i < all_path.length; i++) 
			all_path[i] = imagesSelected.get(i);

		TelmeLix.allPaths = all_path;
		intent.putExtra("all_path", all_path);
		// The result is set even when no new activity starts, so a caller still receives the
		// selected paths.
		setResult(RESULT_OK, intent);
		if(isStartNewActivity()){
			startActivity(intent);
			finish(); //finish clas activity
		}
	}
	
	@Override
	public void itemDeselected(String selectPath) {
		super.itemDeselected(selectPath);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Selection is cleared on every resume, so coming back from the editor starts with nothing
		// selected.
		gridGallery.deselectAll();
	}

}
