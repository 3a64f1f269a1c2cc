package com.telmeLix;

public class FaceSwapEditorActivity extends EditorActivity {
}
