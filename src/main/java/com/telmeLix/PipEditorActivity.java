package com.telmeLix;

public class PipEditorActivity extends EditorActivity {
}
