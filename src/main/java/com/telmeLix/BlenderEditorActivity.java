package com.telmeLix;

public class BlenderEditorActivity extends EditorActivity {
}
