package com.telmeLix;

import android.app.Activity;

public class DialogActivity extends Activity {
}
