/*
 * Shows the merchant's tables as a grid of bills fetched page by page from the server. getData
 * builds a Q_MernoBills request from stored preferences and posts it through the base activity.
 * onResponse parses the reply with parseBills and feeds the shared list tBeans, which the adapter
 * and the item-click handler both read by position. pageNo drives the paging: resume, the refresh
 * button and pull-down reset it to 1 so the next reply replaces the list, while pull-up advances
 * it so the reply is appended. Tapping a cell opens a detail dialog for that bill.
 */
package com.ht.server.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.dialog.TableDetailDialog;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;
import com.ht.server.view.gridview.PullToRefreshView;
import com.ht.server.view.gridview.PullToRefreshView.OnFooterRefreshListener;
import com.ht.server.view.gridview.PullToRefreshView.OnHeaderRefreshListener;
import com.ht.server.view.gridview.TotiPotentGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class TableActivity extends BaseTitleActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * Fetched again from the pull-to-refresh wrapper on every successful reply, not in bindView.
	 */
	private GridView gridView;
	private TotiPotentGridView tView;

	/**
	 * One-based page index sent with each request; a value of 1 makes the reply replace tBeans
	 * instead of extending it.
	 */
	private int pageNo = 1;// 初始页
	/**
	 * Also sets where the grid scrolls after a load: the first bill of page n sits at index (n -
	 * 1) * 18, so page 3 scrolls to index 36.
	 */
	private int pageSize = 18;// 每页显示18条数据

	/**
	 * Holds only the bills from the latest reply.
	 */
	private List<OrderBean> curentList;
	/**
	 * Holds every bill loaded since the last reset to page 1. It backs the adapter, getView and
	 * the item clicks.
	 */
	private List<OrderBean> tBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_table);
		bindView();
	}

	private void bindView() {
		setTitleLayoutVisiable(false);
		setDefineText("刷新");

		// The refresh text in the title bar reloads from page 1, just like pulling down.
		findViewById(R.id.tv_refrensh).setOnClickListener(this);

		tView = (TotiPotentGridView) findViewById(R.id.gridview);
		tView.pullToRefreshView.setOnHeaderRefreshListener(this);
		tView.pullToRefreshView.setOnFooterRefreshListener(this);
		// Created here, before the first load in onResume, because onResponse clears this list and
		// appends to it.
		tBeans = new ArrayList<OrderBean>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume from the first page, which clears the list.
		pageNo = 1;
		getData();
	}

	private void getData() {
		// onResponse dismisses this dialog before it parses, so a malformed reply still closes it.
		AlertUtils.showLoadingDialog(this, R.string.loading_data);

		try {
			String token = PreferenceUtils.getString("token");
			String merno_id = PreferenceUtils.getString("username");
			String dinnername = PreferenceUtils.getString("dinnername");
			String merno_type = PreferenceUtils.getString("merno_type");
			String wait = PreferenceUtils.getString("wait_id");
			LogUtil.e("merno_id:" + merno_id);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("trxcode", "Q_MernoBills");
			// The request's merno_id field carries the stored "dinnername" value; "username" is
			// only logged above.
			jsonObject.put("merno_id", dinnername);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("token", token);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("mobile_type", "android");
			jsonObject.put("merno_type", merno_type);
			jsonObject.put("WAITER_ID", wait);

			// doPost belongs to the base activity. onResponse handles the reply only if its
			// trxcode is Q_MernoBills.
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refrensh:// 刷新
			pageNo = 1;
			getData();
			break;
		}
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		AlertUtils.dismissLoadingDialog();
		LogUtil.e("response:" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);

			String resCode = jsonObject.getString("resCode");
			// Only "0000" counts as success. Any other code shows the server's resMessage as a
			// toast and leaves the grid unchanged.
			if (resCode.equals("0000")) {
				String trxcode = jsonObject.getString("trxcode");
				if (trxcode.equals("Q_MernoBills")) {
					JSONObject jsonBody = jsonObject.getJSONObject("resBody");
					JSONArray jsonArray = jsonBody.getJSONArray("datas");
					curentList = parseBills(jsonArray);

					if (pageNo == 1) {// 判断是否下拉刷新
						tBeans.clear();// 第一次进来还是下拉刷新，都需要清空数据
					}

					// On later pages the new bills follow the ones already loaded.
					tBeans.addAll(curentList);

					// 绑定适配器
					MyAdapter adapter = new MyAdapter(TableActivity.this,
							0, tBeans);
					gridView = tView.getGridView();
					// A new adapter over tBeans is bound on every reply, so the grid redraws from
					// the whole accumulated list.
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new OnItemClick());
					// 刷新完成隐藏头部或者尾部刷新组件
					tView.pullToRefreshView.onHeaderRefreshComplete();
					// Both indicators are closed, whichever refresh started the load.
					tView.pullToRefreshView.onFooterRefreshComplete();
					// 滚到之前的位置
					gridView.setSelection((pageNo - 1) * pageSize);
				}
			} else {
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(this, resMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** One OrderBean per bill of a Q_MernoBills page; OrderActivity reads its bills with it too. */
	static List<OrderBean> parseBills(JSONArray jsonArray) throws JSONException {
		// An empty datas array gives an empty list. getString and getJSONArray throw JSONException
		// when a field is missing, so one incomplete bill fails the whole page.
		List<OrderBean> curentList = new ArrayList<OrderBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			OrderBean orderBean = new OrderBean();
			String bill_id = json.getString("bill_id");
			orderBean.setBill_id(bill_id);
			// The server's owner_id is stored as the bean's guest id, which the grid shows under
			// the table number.
			String guest_id = json.getString("owner_id");
			orderBean.setGuest_id(guest_id);
			String merno_id = json.getString("merno_id");
			orderBean.setMerno_id(merno_id);
			String room_name = json.getString("room_name");
			orderBean.setRoom_name(room_name);
			String workdate = json.getString("workdate");
			orderBean.setWorkdate(workdate);
			String eat_time = json.getString("eat_time");
			orderBean.setEat_time(eat_time);
			String man_count = json.getString("man_count");
			orderBean.setMan_count(man_count);
			String min_price = json.getString("min_price");
			orderBean.setMin_price(min_price);
			String create_time = json.getString("create_time");
			orderBean.setCreate_time(create_time);
			String table_no = json.getString("table_no");
			orderBean.setTable_no(table_no);
			String status = json.getString("status");
			orderBean.setStatus(status);
			List<FoodBean> foodBeans = new ArrayList<FoodBean>();

			// Each bill must carry an items array, even an empty one.
			JSONArray arrayFood = json.getJSONArray("items");
			for (int j = 0; j < arrayFood.length(); j++) {
				JSONObject objectFood = arrayFood.getJSONObject(j);
				FoodBean foodBean = new FoodBean();
				String food_id = objectFood.getString("food_id");
				foodBean.setFood_id(food_id);
				String food_name = objectFood
						.getString("food_name");
				foodBean.setFood_name(food_name);
				// food_num arrives as a string and is parsed to an int, so "2" becomes 2.
				int food_num = Integer.parseInt(objectFood
						.getString("food_num"));
				foodBean.setFoodNum(food_num);
				String price = objectFood.getString("price");
				foodBean.setPrice(price);
				String unit = objectFood.getString("unit");
				foodBean.setUnit(unit);
				foodBeans.add(foodBean);
			}
			orderBean.setFoodBeans(foodBeans);
			curentList.add(orderBean);
		}
		return curentList;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载更多
		pageNo = pageNo + 1;
		getData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新
		pageNo = 1;
		getData();
	}

	/**
	 * Reads from tBeans, the same list passed to the constructor. The resource id 0 is not used,
	 * because getView inflates its own layout.
	 */
	class MyAdapter extends ArrayAdapter<OrderBean> {

		public MyAdapter(Context context, int textViewResourceId,
				List<OrderBean> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled cell is offered; keeping the holder on the tag avoids
			// repeated findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.gridview_item_table, null);
				holder = new ViewHolder();
				holder.tvTable = (TextView) convertView
						.findViewById(R.id.tv_table);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvFlag = (TextView) convertView
						.findViewById(R.id.tv_flag);
				holder.llStatue = (LinearLayout) convertView
						.findViewById(R.id.ll_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderBean tableBean = tBeans.get(position);
			LogUtil.e("name" + tableBean.getRoom_name());
			// The status picks the cell background: table_open for "00", table_diner for "01",
			// table_pay for "PI" and table_no for any other value. The flag text is hidden in
			// every case.
			if (tableBean.getStatus().equals("00")) {
				holder.llStatue.setBackgroundResource(R.drawable.table_open);
				holder.tvFlag.setVisibility(View.GONE);
			} else if (tableBean.getStatus().equals("01")) {
				holder.llStatue.setBackgroundResource(R.drawable.table_diner);
				holder.tvFlag.setVisibility(View.GONE);
			} else if(tableBean.getStatus().equals("PI")){
				holder.llStatue.setBackgroundResource(R.drawable.table_pay);
				holder.tvFlag.setVisibility(View.GONE);
			}else{
				holder.llStatue.setBackgroundResource(R.drawable.table_no);
				holder.tvFlag.setVisibility(View.GONE);
			}
			// getItem(position) and tBeans.get(position) return the same bean, because the adapter
			// wraps tBeans.
			holder.tvTable.setText(getItem(position).getTable_no());
			holder.tvName.setText(getItem(position).getGuest_id());

			return convertView;
		}

		class ViewHolder {
			LinearLayout llStatue;
			TextView tvTable;
			TextView tvName;
			TextView tvFlag;
		}
	}

	class OnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes tBeans directly, which matches the adapter's order.
			TableDetailDialog detailDialog = new TableDetailDialog(
					TableActivity.this);
			detailDialog.setTitle("餐桌详情");
			detailDialog.setData(tBeans.get(position));
			detailDialog.show();
		}
	}

}
