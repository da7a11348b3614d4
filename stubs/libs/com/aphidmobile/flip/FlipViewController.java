package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for aphidmobile's FlipViewController, a page-flip renderer no registry serves: it shows
 * its adapter's pages one at a time, without the 3D flip. A fling left or up turns to the next page,
 * right or down to the previous one; the orientation argument is not used.
 */
public class FlipViewController extends FrameLayout {
	private Adapter adapter;
	private int selection;
	private View page;
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage();
		}
	};

	public FlipViewController(Context context, int orientation) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				int next = selection + ((Math.abs(vx) > Math.abs(vy) ? vx : vy) < 0 ? 1 : -1);
				if (next < 0 || next >= adapter.getCount()) {
					return false;
				}
				selection = next;
				showPage();
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		selection = 0;
		page = null;
		showPage();
	}

	private void showPage() {
		int count = adapter.getCount();
		selection = Math.max(0, Math.min(selection, count - 1));
		View view = count == 0 ? null : adapter.getView(selection, page, this);
		if (view != page || view == null) {
			removeAllViews();
			if (view != null) {
				addView(view);
			}
			page = view;
		}
	}

	// A fling turns the page; the touch is then cancelled for the page's own views.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (adapter != null && gestures.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
}
