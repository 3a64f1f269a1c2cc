package com.telmeLix;

public class MirrorEditorActivity extends EditorActivity {
}
