/*
 * Lists customer comments for the current merchant. bindView posts a Q_MernoComments request for
 * page 1, using the stored "dinnername" as merno_id. onResponse parses resBody.datas into
 * CommentBean objects and installs a new MyAdapter each time a successful reply arrives.
 */
package com.ht.server.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.bean.CommentBean;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.HTUtil;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinnionActivity extends BaseTitleActivity {
	private ListView listView;
	private List<CommentBean> cList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_opinnion);
		bindView();
	}

	private void bindView() {
		setTitle("用户意见");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("trxcode", "Q_MernoComments");
			jsonObject.put("merno_id", PreferenceUtils.getString("dinnername"));
			// A single request is made: page 1 with a page size of 2, both sent as strings; no
			// further pages are fetched in this class.
			jsonObject.put("pageSize", "2");
			jsonObject.put("pageNo", "1");
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The list is filled only from onResponse; until a successful reply arrives it stays
		// empty.
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		LogUtil.e("response:" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resCode = jsonObject.getString("resCode");
			// A reply with any other resCode is ignored without a message and leaves the list as
			// it was; only a parse failure shows the load-failed toast.
			if (resCode.equals("0000")) {
				JSONObject jsonBody = jsonObject.getJSONObject("resBody");
				JSONArray jsonArray = jsonBody.getJSONArray("datas");
				cList = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					CommentBean cBean = new CommentBean();
					// The keys are read case-sensitively, as the server sends them. A missing key
					// throws JSONException, which abandons the whole list, not just that entry.
					String Guest_id = json.getString("Guest_id");
					cBean.setGuest_id(Guest_id);
					String Message = json.getString("Message");
					cBean.setMessage(Message);
					// Fenshu is kept on the bean, but no row displays it.
					String Fenshu = json.getString("Fenshu");
					cBean.setFenshu(Fenshu);
					String Time = json.getString("Time");
					cBean.setTime(Time);

					cList.add(cBean);
				}
				MyAdapter cAdapter = new MyAdapter(this, 0, cList);
				listView.setAdapter(cAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(this, "数据加载失败");
		}
	}

	class MyAdapter extends ArrayAdapter<CommentBean> {

		public MyAdapter(Context context, int textViewResourceId, List<CommentBean> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a layout is inflated only when convertView is null, and its
			// TextViews are cached in the ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_item_opinnion, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(getItem(position).getGuest_id());
			// The raw time string goes through HTUtil.formtDate before it is displayed.
			holder.tvTime.setText(HTUtil.formtDate(getItem(position).getTime()));
			holder.tvMessage.setText(getItem(position).getMessage());
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvTime, tvMessage;
			ImageView ivPic;
		}
	}
}
