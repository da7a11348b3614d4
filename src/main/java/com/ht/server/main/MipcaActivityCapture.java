package com.ht.server.main;

import android.app.Activity;

// SKELETON (issue 10 fills it)
public class MipcaActivityCapture extends Activity {
}
