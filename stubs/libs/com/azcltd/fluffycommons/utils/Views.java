package com.azcltd.fluffycommons.utils;

import android.app.Activity;
import android.view.View;

// SKELETON (issue 7 fills it)
public class Views {
	public static View find(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static View find(View view, int id) {
		return view.findViewById(id);
	}
}
