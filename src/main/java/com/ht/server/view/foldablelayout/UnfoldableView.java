package com.ht.server.view.foldablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ht.server.view.foldablelayout.shading.FoldShading;

// SKELETON (issue 7 fills it)
public class UnfoldableView extends FrameLayout {
	public UnfoldableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFoldShading(FoldShading shading) {
	}

	public void setOnFoldingListener(SimpleFoldingListener listener) {
	}

	public void unfold(View coverView, View detailsView) {
	}

	public void foldBack() {
	}

	public boolean isUnfolded() {
		return false;
	}

	public boolean isUnfolding() {
		return false;
	}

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
