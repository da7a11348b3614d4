/*
 * Inflates grid_loadmore_pulltorefresh into this frame and looks up its PullToRefreshView and
 * GridView by id. Callers attach refresh listeners through the public pullToRefreshView field and
 * set adapters through getGridView.
 */
package com.ht.server.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ht.server.main.R;

/** 可下拉刷新、上拉加载的表格: grid_loadmore_pulltorefresh 中 PullToRefreshView 包着 GridView */
public class TotiPotentGridView extends FrameLayout {
	public PullToRefreshView pullToRefreshView;
	private GridView gridView;

	public TotiPotentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.grid_loadmore_pulltorefresh, this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) findViewById(R.id.gvIndexData);
	}

	public GridView getGridView() {
		return gridView;
	}
}
