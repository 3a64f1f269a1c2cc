package com.telmeLix;

public class EraseBackgroundActivity extends EditorActivity {
}
