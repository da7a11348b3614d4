package com.azcltd.fluffycommons.utils;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for fluffycommons' Views helper (no registry serves that library): finds a view by id
 * in an activity or under a view.
 */
public class Views {
	public static View find(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static View find(View view, int id) {
		return view.findViewById(id);
	}
}
