package com.ht.server.print;

import android.app.Activity;

// SKELETON (issue 5 fills it)
public class DeviceListActivity extends Activity {
}
