package com.telmeLix;

public class EraserEditorActivity extends EditorActivity {
}
