/*
 * Shows remark options in an expandable list: groups come from one list, and each group's children
 * come from the list at the same index in children, so the two must keep the same length and
 * order. Group rows show getRank_one; child rows show getSubitem and a selected or normal icon
 * from isSelect.
 */
package com.ht.server.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.server.bean.RemarkOne;
import com.ht.server.main.R;

import java.util.List;

/**
 * 菜品备注列表: 组显示 rank_one, 子项显示 subitem 及是否选中
 */
public class SearchTypeContentAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<RemarkOne> groups;
	private List<List<RemarkOne>> children;

	public SearchTypeContentAdapter(Context context, List<RemarkOne> groups, List<List<RemarkOne>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	public int getGroupCount() { return groups.size(); }
	/**
	 * children.get(g) must exist for every group index, or this throws.
	 */
	public int getChildrenCount(int g) { return children.get(g).size(); }
	public Object getGroup(int g) { return groups.get(g); }
	public Object getChild(int g, int c) { return children.get(g).get(c); }
	/**
	 * Ids are just positions, so hasStableIds reports false.
	 */
	public long getGroupId(int g) { return g; }
	public long getChildId(int g, int c) { return c; }
	public boolean hasStableIds() { return false; }
	/**
	 * Every child is selectable, which lets the list deliver child click events.
	 */
	public boolean isChildSelectable(int g, int c) { return true; }

	public View getGroupView(int g, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.search_listview_content_item2, null);
		((TextView) convertView.findViewById(R.id.category2)).setText(groups.get(g).getRank_one());
		return convertView;
	}

	public View getChildView(int g, int c, boolean isLastChild, View convertView, ViewGroup parent) {
		// Text and icon are set again on every call, so a recycled row shows the current remark's
		// isSelect state.
		if (convertView == null)
			convertView = View.inflate(context, R.layout.search_listview_content_item1, null);
		RemarkOne remark = children.get(g).get(c);
		((TextView) convertView.findViewById(R.id.category1)).setText(remark.getSubitem());
		((ImageView) convertView.findViewById(R.id.iv_select))
				.setImageResource(remark.isSelect() ? R.drawable.list_selected : R.drawable.list_normal);
		return convertView;
	}
}
