package com.azcltd.fluffycommons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Stand-in for fluffycommons' ItemsAdapter (no registry serves that library): a list adapter over
 * a list of items; a row is made by createView when there is none to reuse, then filled by bindView.
 */
public abstract class ItemsAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<T> items;

	public ItemsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setItemsList(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() { return items == null ? 0 : items.size(); }
	public T getItem(int pos) { return items.get(pos); }
	public long getItemId(int pos) { return pos; }

	public View getView(int pos, View convertView, ViewGroup parent) {
		T item = getItem(pos);
		if (convertView == null) {
			convertView = createView(item, pos, parent, inflater);
		}
		bindView(item, pos, convertView);
		return convertView;
	}

	protected abstract View createView(T item, int pos, ViewGroup parent, LayoutInflater inflater);

	protected abstract void bindView(T item, int pos, View convertView);
}
