/*
 * Draws a translucent sheen over a folding half after that half is drawn. The fold angle sets the
 * alpha, and the half's gravity picks which half of the single bitmap is stretched over its rect.
 * onPreDraw draws nothing, so all shading happens in onPostDraw.
 */
package com.ht.server.view.foldablelayout.shading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * 折叠时在折起的一半上铺一层光泽图: 折得越深越亮, 平展时不画. 上半用图的上半, 下半用图的下半.
 */
public class GlanceFoldShading implements FoldShading {
	private final Bitmap glance;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();

	public GlanceFoldShading(Context context, Bitmap glance) {
		this.glance = glance;
	}

	public void onPreDraw(Canvas c, Rect rect, float angle, int orientation) {
	}

	public void onPostDraw(Canvas c, Rect rect, float angle, int orientation) {
		// Alpha grows linearly with the angle and is capped at full from 90 degrees on. The sign
		// is dropped so either fold direction counts: -45 gives 0.5 and alpha 127.
		float intensity = Math.min(Math.abs(angle) / 90f, 1f);
		if (intensity == 0) {
			return;
		}
		int h = glance.getHeight() / 2;
		// Gravity.BOTTOM takes rows h to 2h of the bitmap; any other orientation takes rows 0 to
		// h.
		src.set(0, orientation == Gravity.BOTTOM ? h : 0, glance.getWidth(), orientation == Gravity.BOTTOM ? 2 * h : h);
		paint.setAlpha((int) (255 * intensity));
		c.drawBitmap(glance, src, rect, paint);
	}
}
