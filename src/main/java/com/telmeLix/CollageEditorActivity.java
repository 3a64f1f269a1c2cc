package com.telmeLix;

public class CollageEditorActivity extends EditorActivity {
}
