/*
 * Gallery for the eraser editor that inserts three drawable tiles (no_bgd, color_bgd,
 * patterns_bgd) into the grid and records the chosen background kind in
 * EraserController.CURRENT_BGD_SELECTED. Done with photos sets BGD_PHOTO; tile 0 sets BGD_NONE and
 * proceeds at once; tiles 1 and 2 open DialogActivity with request code 123 and proceed on
 * RESULT_OK. Proceeding starts EraserEditorActivity unless EraserController.CLICKED_ON_EDIT is
 * set, and then finishes this gallery.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.DialogActivity;
import com.telmeLix.EraserEditorActivity;
import com.telmeLix.R;
import com.telmeLix.customComponents.CollageBackgroundDialog;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import java.util.ArrayList;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

public class NewGalleryEraserActivity extends NewMainActivity implements ThumbPhotoAdapter.ICustomComponentListener {
	
	CollageBackgroundDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return; // no storage permission: NewMainActivity has finished
		
		// Guarded against a null lookup, unlike the other galleries.
		if(findViewById(R.id.infoTextView) != null)
			findViewById(R.id.infoTextView).setVisibility(View.GONE);
		
		ArrayList<Object> elements = new ArrayList<Object>();
		
		// getIdentifier returns 0 when no drawable has that name, and that 0 would then be
		// inserted as an element.
		elements.add(getResources().getIdentifier("no_bgd", "drawable", getPackageName()));
		elements.add(getResources().getIdentifier("color_bgd", "drawable", getPackageName()));
		elements.add(getResources().getIdentifier("patterns_bgd", "drawable", getPackageName()));
		
		gridGallery.insertCustomElements(elements);
		gridGallery.setPadding(0,0,0,0);
	}
	
	/** metoda jobDone, apelata la apasarea butonului done
	 * initializeaza intent-ul catre EraserEditorActivity
	 * si trimite caile imaginilor selectate
	 */
	@Override
	protected void jobDone() {
		TelmeLix.getInstance().mNewGalleryEraserActivity = this;
		
		intent = new Intent(this,EraserEditorActivity.class);
		
		ArrayList<String> imagesSelected = gridGallery.getSelectedImages();

		String[] all_path = new String[imagesSelected.size()];

		for (int i = 0; i < all_path.length; i++) {
			all_path[i] = imagesSelected.get(i);
		}
		TelmeLix.allPaths = all_path;
		// A picked photo sets BGD_PHOTO; the tiles set BGD_NONE, BGD_COLOR and BGD_PATTERN.
		EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_PHOTO;
		intent.putExtra("all_path", all_path);
		setResult(RESULT_OK, intent);
		// With CLICKED_ON_EDIT set nothing is started, so the result set above with all_path is
		// what remains; the gallery finishes in both cases.
		if(!EraserController.CLICKED_ON_EDIT)
			startActivity(intent);
		finish(); //finish clas activity
	}
	
	@Override
    public void onCustomComponentClicked(int position) {
        // Positions other than 0, 1 and 2 do nothing.
        switch (position) {
            case 0:
            	EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_NONE;
            	// Choosing no background copies the controller's current background into
            	// TelmeLix.
            	TelmeLix.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;
            	// Unlike jobDone, the edit branch sets RESULT_OK without an intent, since no paths
            	// were chosen.
            	if(!EraserController.CLICKED_ON_EDIT)
            		startActivity(new Intent(this, EraserEditorActivity.class));
				else
					setResult(RESULT_OK);
            	finish(); //finish clas activity
                break;
            case 1:
            	EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_COLOR;
            	openDialog();
                break;
            case 2:
            	EraserController.CURRENT_BGD_SELECTED = EraserController.BGD_PATTERN;
            	openDialog();
                break;
        }
    }
	
	/**
	 * Metoda openDialog deschide DialogActivity pentru alegerea fundalului
	 */
	private void openDialog(){
		Intent intent = new Intent(this,DialogActivity.class);
		intent.putExtra("type", DialogActivity.TYPE_ERASER_BACKGROUND);
        startActivityForResult(intent,123);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 123 with RESULT_OK proceeds; a cancelled dialog leaves the gallery open
		// with CURRENT_BGD_SELECTED still holding the tile's value.
		if(requestCode == 123){
			if(resultCode == RESULT_OK){
        		if(!EraserController.CLICKED_ON_EDIT)
        			startActivity(new Intent(this, EraserEditorActivity.class));
				else
					setResult(RESULT_OK);
            	finish(); //finish clas activity
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the grid selection on each resume, so returning to this screen starts with
		// nothing picked.
		gridGallery.deselectAll();
	}

}
