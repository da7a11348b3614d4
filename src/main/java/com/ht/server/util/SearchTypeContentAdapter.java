package com.ht.server.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ht.server.bean.RemarkOne;

import java.util.List;

// SKELETON (issue 6 fills it)
public class SearchTypeContentAdapter extends BaseExpandableListAdapter {
	private List<RemarkOne> groups;
	private List<List<RemarkOne>> children;

	public SearchTypeContentAdapter(Context context, List<RemarkOne> groups, List<List<RemarkOne>> children) {
		this.groups = groups;
		this.children = children;
	}

	public int getGroupCount() { return groups.size(); }
	public int getChildrenCount(int g) { return children.get(g).size(); }
	public Object getGroup(int g) { return groups.get(g); }
	public Object getChild(int g, int c) { return children.get(g).get(c); }
	public long getGroupId(int g) { return g; }
	public long getChildId(int g, int c) { return c; }
	public boolean hasStableIds() { return false; }
	public View getGroupView(int g, boolean e, View v, ViewGroup p) { return new View(p.getContext()); }
	public View getChildView(int g, int c, boolean l, View v, ViewGroup p) { return new View(p.getContext()); }
	public boolean isChildSelectable(int g, int c) { return true; }
}
