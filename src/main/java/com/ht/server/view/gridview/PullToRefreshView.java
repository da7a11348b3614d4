/*
 * Adds pull-down refresh and pull-up load around the AdapterView written as its first child.
 * startPull watches every gesture from both the intercept and the touch path. onTouchEvent then
 * moves the chosen end through pull, release and refreshing. The active end stays in pulling, and
 * refreshing stays true, until the owner calls onHeaderRefreshComplete or onFooterRefreshComplete;
 * until then no new pull can start.
 */
package com.ht.server.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.server.main.R;

/**
 * 下拉刷新、上拉加载: 头部 refresh_header + 布局中的 AdapterView(GridView) + 尾部 refresh_footer。
 * 只有表格已在顶部(下拉)或底部(上拉)时才拦截触摸; 拉过 RELEASE_DP 后松手即刷新。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int RELEASE_DP = 60;

	private View header, footer;
	private AdapterView<?> adapterView;
	/** 正在拉或正在刷新的那一端(header / footer), 没有时为 null */
	private View pulling;
	private boolean refreshing, ready;
	private float downY;
	private final int touchSlop, releaseDistance;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// For example, at density 2 this gives 120 px of drag before a release refreshes.
		releaseDistance = (int) (RELEASE_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This is read before the header is inserted, so index 0 is the layout's own child and
		// must be an AdapterView. Afterwards the order is header, list, footer.
		adapterView = (AdapterView<?>) getChildAt(0);
		header = inflate(getContext(), R.layout.refresh_header, null);
		footer = inflate(getContext(), R.layout.refresh_footer, null);
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		addView(header, 0);
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Until startPull picks an end, events go on to the list so it scrolls normally. Once an
		// end is chosen, the rest of the gesture comes here, but never while a refresh runs.
		return startPull(e) && !refreshing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// With no active pull, events still feed startPull so a pull can begin from touches that
		// reach this view directly. Returning true keeps the gesture coming.
		if (pulling == null || refreshing) {
			startPull(e);
			return true;
		}
		float dy = e.getRawY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header needs a downward drag and the footer an upward one. For example, with
			// releaseDistance 120 a finger 130 px below downY makes a header pull ready.
			ready = (pulling == header ? dy : -dy) > releaseDistance;
			show(pulling, ready ? 1 : 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!ready) {
				complete(pulling);
				break;
			}
			// pulling is kept so that the matching complete call can clear it. With no listener
			// for that end, the view stays refreshing until complete is called.
			refreshing = true;
			show(pulling, 2);
			if (pulling == header && headerListener != null)
				headerListener.onHeaderRefresh(this);
			else if (pulling == footer && footerListener != null)
				footerListener.onFooterRefresh(this);
			break;
		}
		return true;
	}

	/** 按下时记下位置; 移动超过 touchSlop 且表格在对应边缘时开始拉 */
	private boolean startPull(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && pulling == null && !refreshing) {
			float dy = e.getRawY() - downY;
			if (dy > touchSlop && atTop())
				pulling = header;
			else if (dy < -touchSlop && atBottom())
				pulling = footer;
		}
		return pulling != null;
	}

	private boolean atTop() {
		View first = adapterView.getChildAt(0);
		// An empty list counts as both at the top and at the bottom. Otherwise the first item must
		// be position 0 and not scrolled above the top padding.
		return first == null || adapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= adapterView.getPaddingTop();
	}

	private boolean atBottom() {
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		return last == null || adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	/** step 0 继续拉, 1 松开刷新, 2 正在刷新 */
	private void show(View v, int step) {
		boolean top = v == header;
		int[] labels = top ? new int[] { R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label }
				: new int[] { R.string.pull_to_refresh_footer_pull_label,
						R.string.pull_to_refresh_footer_release_label,
						R.string.pull_to_refresh_footer_refreshing_label };
		((TextView) v.findViewById(top ? R.id.pull_to_refresh_text : R.id.pull_to_load_text)).setText(labels[step]);
		View image = v.findViewById(top ? R.id.pull_to_refresh_image : R.id.pull_to_load_image);
		image.setVisibility(step == 2 ? GONE : VISIBLE);
		// The arrow turns when the release point is reached: the header goes from 0 to 180
		// degrees, the footer from 180 to 360, which looks the same as 0.
		image.setRotation((top ? 0 : 180) + (step == 1 ? 180 : 0));
		v.findViewById(top ? R.id.pull_to_refresh_progress : R.id.pull_to_load_progress)
				.setVisibility(step == 2 ? VISIBLE : GONE);
		v.setVisibility(VISIBLE);
	}

	private void complete(View v) {
		v.setVisibility(GONE);
		// The end is always hidden, but the state is reset only when this is the active end.
		// Completing the other end therefore leaves a running pull or refresh alone.
		if (pulling == v) {
			pulling = null;
			refreshing = ready = false;
		}
	}

	public void onHeaderRefreshComplete() {
		complete(header);
	}

	public void onFooterRefreshComplete() {
		complete(footer);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
