package com.telmeLix;

public class ColorSplashActivity extends EditorActivity {
}
