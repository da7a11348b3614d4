package com.ht.server.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON (issue 6 fills it)
public class PullToRefreshView extends LinearLayout {
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
	}

	public void onHeaderRefreshComplete() {
	}

	public void onFooterRefreshComplete() {
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
