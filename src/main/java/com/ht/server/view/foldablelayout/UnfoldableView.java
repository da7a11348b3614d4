/*
 * Animates a details view out of a cover view's rectangle: unfold records the cover bounds
 * relative to this view and animates stage from 0 to 1, and foldBack animates it back to 0. While
 * an animation runs, dispatchDraw paints the details view into a rectangle between the cover
 * bounds and full size, as two halves bent around the centre line. unfold must come before
 * foldBack, since animateTo uses detailsView.
 */
package com.ht.server.view.foldablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ht.server.view.foldablelayout.shading.FoldShading;

/**
 * 从一个封面视图(如列表项的图片)展开详情视图, 再折回去. 动画期间详情视图本身不显示, 由本视图
 * 画出: 详情从封面的位置放大到全屏, 上下两半绕中线折起; 每一半画之前和之后交给 FoldShading.
 * 各阶段通知 SimpleFoldingListener.
 */
public class UnfoldableView extends FrameLayout {
	private static final long DURATION = 600;
	private FoldShading foldShading;
	private SimpleFoldingListener listener = new SimpleFoldingListener();
	private View detailsView;
	private final Rect coverRect = new Rect();
	private final Rect rect = new Rect();
	private final Rect half = new Rect();
	private final Matrix matrix = new Matrix();
	private ValueAnimator animator;
	/** 0 折起, 1 展开; target 是动画的终点 */
	private float stage, target;

	public UnfoldableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFoldShading(FoldShading shading) {
		foldShading = shading;
	}

	public void setOnFoldingListener(SimpleFoldingListener listener) {
		this.listener = listener;
	}

	public void unfold(View coverView, View detailsView) {
		this.detailsView = detailsView;
		int[] cover = new int[2];
		int[] self = new int[2];
		coverView.getLocationInWindow(cover);
		getLocationInWindow(self);
		// Window coordinates of the two views are subtracted; for example, a cover at (120, 300)
		// with this view at (0, 100) gives a top-left of (120, 200) here.
		coverRect.set(cover[0] - self[0], cover[1] - self[1], cover[0] - self[0] + coverView.getWidth(),
				cover[1] - self[1] + coverView.getHeight());
		stage = 0;
		listener.onUnfolding(this);
		animateTo(1);
	}

	public void foldBack() {
		listener.onFoldingBack(this);
		animateTo(0);
	}

	public boolean isUnfolded() {
		// True only once the animation has ended at 1; while it is still running, isUnfolding is
		// true instead.
		return animator == null && stage == 1;
	}

	public boolean isUnfolding() {
		return animator != null && target == 1;
	}

	private void animateTo(float to) {
		target = to;
		if (animator != null) {
			// Listeners are removed first because cancel() also calls onAnimationEnd, which would
			// clear the new animator and fire the end callback.
			animator.removeAllListeners();
			animator.cancel();
		}
		detailsView.setAlpha(0);
		animator = ValueAnimator.ofFloat(stage, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				stage = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
				stage = target;
				detailsView.setAlpha(1);
				invalidate();
				if (target == 1) {
					listener.onUnfolded(UnfoldableView.this);
				} else {
					listener.onFoldedBack(UnfoldableView.this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing extra to draw when idle; a zero width would also make the scale below infinite.
		if (animator == null || detailsView.getWidth() == 0) {
			return;
		}
		// For example, a cover of (100, 200, 300, 400) in a 1000x2000 view at stage 0.5 gives (50,
		// 100, 650, 1200).
		rect.set(lerp(coverRect.left, 0), lerp(coverRect.top, 0), lerp(coverRect.right, getWidth()),
				lerp(coverRect.bottom, getHeight()));
		// angle runs from 90 at stage 0 down to 0 at stage 1.
		float angle = 90 * (1 - stage);
		double radians = Math.toRadians(angle);
		// 每一半的外边向中线收拢并变窄(透视), 中线不动
		float dy = (float) (rect.height() / 2f * (1 - Math.cos(radians)));
		// For a 400x800 rect at stage 0.5 (45 degrees), dy is about 117 and inset about 42; at
		// stage 1 both are 0 and the halves lie flat.
		float inset = (float) (rect.width() * 0.15f * Math.sin(radians));
		for (int i = 0; i < 2; i++) {
			boolean top = i == 0;
			half.set(rect.left, top ? rect.top : rect.centerY(), rect.right, top ? rect.centerY() : rect.bottom);
			float[] src = {half.left, half.top, half.right, half.top, half.right, half.bottom, half.left, half.bottom};
			float outer = top ? half.top + dy : half.bottom - dy;
			float[] dst = top ? new float[] {half.left + inset, outer, half.right - inset, outer, half.right, half.bottom, half.left, half.bottom}
					: new float[] {half.left, half.top, half.right, half.top, half.right - inset, outer, half.left + inset, outer};
			// Maps the half's four corners onto the trapezoid in dst; the edge on the centre line
			// maps to itself.
			matrix.setPolyToPoly(src, 0, dst, 0, 4);
			canvas.save();
			canvas.concat(matrix);
			// Clipped in the half's own coordinates so each pass draws only its half of the
			// details view.
			canvas.clipRect(half);
			int gravity = top ? Gravity.TOP : Gravity.BOTTOM;
			if (foldShading != null) {
				foldShading.onPreDraw(canvas, half, angle, gravity);
			}
			canvas.save();
			canvas.translate(rect.left, rect.top);
			// Scales from the laid-out size to the current rect; for example, a details width of
			// 1000 drawn into a rect 600 wide gives 0.6.
			canvas.scale(rect.width() / (float) detailsView.getWidth(), rect.height() / (float) detailsView.getHeight());
			detailsView.draw(canvas);
			canvas.restore();
			if (foldShading != null) {
				foldShading.onPostDraw(canvas, half, angle, gravity);
			}
			canvas.restore();
		}
	}

	private int lerp(int from, int to) {
		return Math.round(from + (to - from) * stage);
	}

	/**
	 * Every method is an empty default, so callers override only the phases they need.
	 */
	public static class SimpleFoldingListener {
		public void onUnfolding(UnfoldableView unfoldableView) {
		}

		public void onUnfolded(UnfoldableView unfoldableView) {
		}

		public void onFoldingBack(UnfoldableView unfoldableView) {
		}

		public void onFoldedBack(UnfoldableView unfoldableView) {
		}
	}
}
