package com.ht.server.view.foldablelayout.shading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

// SKELETON (issue 7 fills it)
public class GlanceFoldShading implements FoldShading {
	public GlanceFoldShading(Context context, Bitmap glance) {
	}

	public void onPreDraw(Canvas c, Rect rect, float angle, int orientation) {
	}

	public void onPostDraw(Canvas c, Rect rect, float angle, int orientation) {
	}
}
