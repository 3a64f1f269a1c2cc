package com.telmeLix;

/** The start screen that the finish screen opens when the app is not the multi-tool one. */
public class BeginActivity extends NewStartActivity {
}
