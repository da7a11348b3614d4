/*
 * Declares callbacks given a canvas, rect, angle and orientation, invoked before and after
 * drawing.
 */
package com.ht.server.view.foldablelayout.shading;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface FoldShading {
	void onPreDraw(Canvas c, Rect rect, float angle, int orientation);

	void onPostDraw(Canvas c, Rect rect, float angle, int orientation);
}
