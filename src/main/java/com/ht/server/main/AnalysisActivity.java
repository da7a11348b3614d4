/*
 * Shows a fixed menu of four analysis topics in a list and opens the matching screen when one is
 * tapped. bindView fills the list and hands it to MyAdapter, which draws each title, and
 * OnItemClick maps the tapped position to a screen; the third entry only shows a toast.
 */
package com.ht.server.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析
 */
public class AnalysisActivity extends BaseTitleActivity {

	private ListView listView;
	private List<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_analy);
		bindView();
	}

	/**
	 * The title bar is hidden here. List order matters because OnItemClick branches on position,
	 * so reordering these strings changes which screen each entry opens.
	 */
	private void bindView() {
		setTitleLayoutVisiable(false);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new OnItemClick());
		mList = new ArrayList<>();
		mList.add("营业数据");
		mList.add("翻台率");
		mList.add("不同时段的数据分析");
		mList.add("用户意见");

		MyAdapter adapter = new MyAdapter(this, 0, mList);
		listView.setAdapter(adapter);
	}

	/**
	 * 菜单的适配器
	 *
	 */
	class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		/**
		 * Reuses the recycled row when the list passes one back, taking its TextView from the
		 * ViewHolder stored as the tag instead of searching the layout again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.listview_item_analy, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(getItem(position));
			return convertView;
		}

		class ViewHolder {
			TextView tvTitle;
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 opens BusinessActivity, 1 opens TurnTableActivity and 3 opens
			// OpinnionActivity; position 2 only shows a message, and any other position does
			// nothing.
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(AnalysisActivity.this, BusinessActivity.class);
				startActivity(intent);
			} else if(position == 1){
				Intent intent = new Intent();
				intent.setClass(AnalysisActivity.this, TurnTableActivity.class);
				startActivity(intent);
			}else if(position == 2){
				ToastUtil.show(AnalysisActivity.this, "等待后台提供接口做数据分析");
			}else if(position == 3){
				Intent intent = new Intent();
				intent.setClass(AnalysisActivity.this, OpinnionActivity.class);
				startActivity(intent);
			}
		}

	}
}
