package com.aphidmobile.flip;

import android.content.Context;
import android.widget.Adapter;
import android.widget.FrameLayout;

// SKELETON (issue 7 fills it)
public class FlipViewController extends FrameLayout {
	public FlipViewController(Context context, int orientation) {
		super(context);
	}

	public void setAdapter(Adapter adapter) {
	}
}
