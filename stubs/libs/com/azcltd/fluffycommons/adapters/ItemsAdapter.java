package com.azcltd.fluffycommons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// SKELETON (issue 7 fills it)
public abstract class ItemsAdapter<T> extends BaseAdapter {
	private List<T> items;

	public ItemsAdapter(Context context) {
	}

	public void setItemsList(List<T> items) {
		this.items = items;
	}

	public int getCount() { return items == null ? 0 : items.size(); }
	public T getItem(int pos) { return items.get(pos); }
	public long getItemId(int pos) { return pos; }

	public View getView(int pos, View convertView, ViewGroup parent) {
		return null;
	}

	protected abstract View createView(T item, int pos, ViewGroup parent, LayoutInflater inflater);

	protected abstract void bindView(T item, int pos, View convertView);
}
