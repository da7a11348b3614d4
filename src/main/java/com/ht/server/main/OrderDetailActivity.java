/*
 * Lets staff change an existing order's table number, guest count and dish quantities, then send
 * the change to the server. The order arrives as a serialized OrderBean extra, and its dish list
 * fBeans is what is finally sent. bindView requests the merchant's dish types, and onResponse
 * fills the left list and then requests the first type's dishes. Each tap on a type requests that
 * type's dishes. Every request goes through doPost and every reply comes back to onResponse, which
 * dispatches on trxcode; the title's confirm button calls changeOrder.
 */
package com.ht.server.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ht.server.bean.FoodBean;
import com.ht.server.bean.FoodTypeBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.http.Config;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.BitmapCache;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseTitleActivity implements View.OnClickListener {

	/**
	 * Dishes already in the order plus any added here; changeOrder sends exactly this list,
	 * including entries whose count dropped to zero, because reducing never removes an entry.
	 */
	private List<FoodBean> fBeans;
	/**
	 * Dishes of the type now shown, rebuilt on every Q_MernoFoods reply; rows that match an
	 * ordered dish hold the very bean from fBeans.
	 */
	private List<FoodBean> foodBeans;
	/**
	 * Dish types from the Q_FoodTypes reply; its indexes match the rows of listType and the value
	 * of curentItem.
	 */
	private List<FoodTypeBean> tBeans;
	private ListView listType;
	private ListView listFood;
	private String merno_id;
	private OrderBean orderBean;
	private View view;
	private EditText etTable, etNumber;

	private MyTypeAdapter typeAdapter;
	/**
	 * Index of the highlighted type row; it starts at the first type, which is the one loaded
	 * automatically.
	 */
	private int curentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_order_detail);
		bindView();
	}

	/**
	 * Reads the order from the intent, fills in the two fields, and starts the chain of requests
	 * by asking for dish types; the loading dialog shown here is closed in onResponse.
	 */
	private void bindView() {
		setTitle("订单修改");
		setDefineVisiable(true);
		setTipText("确定");
		etTable = (EditText) findViewById(R.id.et_table);
		etNumber = (EditText) findViewById(R.id.et_number);
		listType = (ListView) findViewById(R.id.listtype);
		listType.setOnItemClickListener(new OnItemTypeLisenter());
		listFood = (ListView) findViewById(R.id.listfood);

		// The "item" extra is required: without it orderBean is null and the next line throws.
		orderBean = (OrderBean) getIntent().getSerializableExtra("item");
		fBeans = orderBean.getFoodBeans();
		merno_id = orderBean.getMerno_id();
		
		etTable.setText(orderBean.getTable_no());
		etNumber.setText(orderBean.getMan_count());

		JSONObject jsonObject = new JSONObject();
		try {
			AlertUtils.showLoadingDialog(this, R.string.loading_data);
			jsonObject.put("trxcode", "Q_FoodTypes");
			jsonObject.put("merno_id",merno_id);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the dishes of one type; the Q_MernoFoods branch of onResponse handles the reply and
	 * replaces the food list.
	 */
	private void getItemData(String food_type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("trxcode", "Q_MernoFoods");
			jsonObject.put("merno_id",merno_id);
			jsonObject.put("food_type", food_type);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Food rows with an image, a price per unit and a +/− counter; the count shown is the bean's
	 * foodNum, and both buttons change beans that are shared with foodBeans and fBeans.
	 */
	class MyAdapter extends ArrayAdapter<FoodBean> {
		/**
		 * Holds the views of the row bound most recently, so getItemHeight measures that row.
		 */
		ViewHolder holder;
		RequestQueue mQueue;

		public MyAdapter(Context context, int textViewResourceId,
				List<FoodBean> objects) {
			super(context, textViewResourceId, objects);
			mQueue = getRequestQueue();
		}

		public int getItemHeight() {
			return holder.llRoot.getHeight();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view recycling: a new row is inflated and its views are looked up once,
			// then reused through the tag.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.listview_item_orderdetail, null);
				holder = new ViewHolder();
				holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
				holder.ivReduce = (ImageView) convertView.findViewById(R.id.iv_reduction);
				holder.ivPic = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
				holder.tvFoodName = (TextView) convertView.findViewById(R.id.tv_foodname);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
				

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvFoodName.setText(getItem(position).getFood_name());
			holder.tvPrice.setText(getItem(position).getPrice() + "/"
					+ getItem(position).getUnit());
			ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
			// The image URL is the server address prefix followed by the bean's image path.
			holder.ivPic.setImageUrl(
					Config.IMG_SERVER_ADDRESS
							+ getItem(position).getImage(), imageLoader);
			int size = getItem(position).getFoodNum();
			// With a count of 0 the minus button and the number are hidden but keep their space
			// (INVISIBLE, not GONE), so the row does not shift when the first + is pressed.
			if(size>0){
				holder.ivReduce.setVisibility(View.VISIBLE);
				holder.tvAmount.setVisibility(View.VISIBLE);
			}else {
				holder.ivReduce.setVisibility(View.INVISIBLE);
				holder.tvAmount.setVisibility(View.INVISIBLE);
			}
			
			holder.tvAmount.setText(size+"");
			// Listeners are set on every bind, so a recycled row's buttons act on the position the
			// row shows now.
			holder.ivAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The count is kept on the bean in foodBeans. The same bean is also in fBeans,
					// which is what gets sent; it is appended only the first time.
					FoodBean foodBean = getItem(position);
					int amount = foodBean.getFoodNum();
					amount++;
					foodBean.setFoodNum(amount);
					foodBeans.set(position, foodBean);
					if (!fBeans.contains(foodBean)) {
						fBeans.add(foodBean);
					}
					notifyDataSetChanged();
				}
			});
			holder.ivReduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FoodBean foodBean = getItem(position);
					for (int i = 0; i < fBeans.size(); i++) {
						if (foodBean.getFood_id().equals(
								fBeans.get(i).getFood_id())) {
							int amount = fBeans.get(i).getFoodNum();
							if (amount > 0) {
								amount--;
								fBeans.get(i).setAmount(amount);
								fBeans.set(i, foodBean);
							}
							break;
						}
					}
					// The row's own bean is decremented only while it is above zero, so its count
					// never goes below 0; for example 1 becomes 0, and the next bind hides the
					// minus button and the number.
					int amount = foodBean.getFoodNum();
					if (amount > 0) {
						amount--;
						foodBean.setFoodNum(amount);
						LogUtil.e("amount：" + amount);
						foodBeans.set(position, foodBean);
						
						notifyDataSetChanged();
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout llRoot;
			NetworkImageView ivPic;
			ImageView ivAdd, ivReduce;
			TextView tvFoodName;
			TextView tvAmount;
			TextView tvPrice;
		}
	}

	/**
	 * Type list rows; the row at curentItem gets the highlight colours and every other row gets
	 * the plain ones.
	 */
	class MyTypeAdapter extends ArrayAdapter<FoodTypeBean> {
		RequestQueue mQueue;

		public MyTypeAdapter(Context context, int textViewResourceId,
				List<FoodTypeBean> objects) {
			super(context, textViewResourceId, objects);
			mQueue = getRequestQueue();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.listview_item_type, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_title);
				holder.llRoot = (LinearLayout) convertView
						.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(getItem(position).getName());
			if (position == curentItem) {
				holder.text.setTextColor(Color.parseColor("#f05745"));
				holder.llRoot.setBackgroundColor(Color.parseColor("#545454"));
			} else {
				holder.text.setTextColor(Color.parseColor("#666666"));
				holder.llRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout llRoot;
			TextView text;
		}
	}

	/**
	 * Highlights the tapped type and loads its dishes; the food list is replaced when the reply
	 * arrives.
	 */
	class OnItemTypeLisenter implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			curentItem = position;
			typeAdapter.notifyDataSetChanged();
			getItemData(tBeans.get(position).getType());
		}

	}

	/**
	 * Builds the item list from fBeans, checks that the table number and the guest count are
	 * filled in, and only then posts T_BillMernoModify; on success onResponse returns result code
	 * 20 and closes the screen.
	 */
	private void changeOrder() {
		String items = null;
		try {
			JSONArray jsonArray = new JSONArray();
			// Each entry becomes {good_id, good_num}; for example, two dishes with counts 2 and 0
			// give a two-element array, with the zero entry included.
			for (int i = 0; i < fBeans.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("good_id", fBeans.get(i).getFood_id());
				jsonObject.put("good_num", fBeans.get(i).getFoodNum());
				jsonArray.put(jsonObject);
				LogUtil.e("name:"+fBeans.get(i).getFood_name());
			}
			items = jsonArray.toString();
			items = URLDecoder.decode(items);
			LogUtil.e("items:"+items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String token = PreferenceUtils.getString("token");
		JSONObject jsonObject = new JSONObject();
		String tabno = etTable.getText().toString().trim();
		String num = etNumber.getText().toString().trim();
		String wait = PreferenceUtils.getString("wait_id");
		// The table number is checked first, so when both fields are empty only the table prompt
		// shows, and nothing is sent in either case.
		if(TextUtils.isEmpty(tabno)){
			ToastUtil.show(OrderDetailActivity.this, "请先输入餐桌号");
		}else if (TextUtils.isEmpty(num)) {
			ToastUtil.show(OrderDetailActivity.this, "请先输入消费人数");
		}
		else {
			try {
				jsonObject.put("token", token);
				jsonObject.put("trxcode", "T_BillMernoModify");
				jsonObject.put("bill_id", orderBean.getBill_id());
				jsonObject.put("man_count", num);
				jsonObject.put("table_no", tabno);
				jsonObject.put("owner_id", orderBean.getGuest_id());
				// The name is URL-encoded twice with UTF-8, so any percent escape from the first
				// pass has its '%' escaped again as %25.
				String merno_name = java.net.URLEncoder.encode(
						java.net.URLEncoder.encode(orderBean.getMerno_name(),
								"UTF-8"), "UTF-8");
				jsonObject.put("merno_name", merno_name);
				jsonObject.put("mobile_type", "android");
				jsonObject.put("WAITER_ID", wait);
				jsonObject.put("items", items);
				doPost(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}

	}

	@Override
	public void onDefineLisenter() {
		super.onDefineLisenter();
		changeOrder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_number:
			break;

		case R.id.et_table:
			break;

		}
	}

	/**
	 * One callback serves all three requests: a resCode of "0000" dispatches on trxcode, and any
	 * other code shows resMessage and closes the loading dialog.
	 */
	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		LogUtil.e("response：" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resCode = jsonObject.getString("resCode");
			if (resCode.equals("0000")) {
				String trxcode = jsonObject.getString("trxcode");
				JSONObject josnBody = jsonObject.getJSONObject("resBody");
				if (trxcode.equals("Q_FoodTypes")) {
					JSONArray jsonArray = josnBody.getJSONArray("datas");
					// Types are rebuilt from scratch and the first one is loaded automatically. If
					// the list is empty, no dish request follows and the loading dialog is closed.
					tBeans = new ArrayList<FoodTypeBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						FoodTypeBean tBean = new FoodTypeBean();
						String type = json.getString("type");
						String name = json.getString("name");
						tBean.setType(type);
						tBean.setName(name);
						tBeans.add(tBean);
					}
					// A new adapter is set on each type reply, which redraws the list with the
					// curentItem row highlighted.
					typeAdapter = new MyTypeAdapter(OrderDetailActivity.this, 0,
							tBeans);
					listType.setAdapter(typeAdapter);
					if (tBeans.size() > 0) {
						getItemData(tBeans.get(0).getType());
					} else {
						AlertUtils.dismissLoadingDialog();
					}
				} else if (trxcode.equals("Q_MernoFoods")) {
					JSONArray jsonArray = josnBody.getJSONArray("datas");
					// Only the chosen type is rebuilt here; counts for dishes of other types stay
					// on the beans in fBeans.
					foodBeans = new ArrayList<FoodBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						FoodBean foodBean = new FoodBean();
						String Food_id = json.getString("food_id");
						foodBean.setFood_id(Food_id);
						String Food_name = json.getString("food_name");
						foodBean.setFood_name(Food_name);
						String Unit = json.getString("unit");
						foodBean.setUnit(Unit);
						String Price = json.getString("price");
						foodBean.setPrice(Price);
						String Image = json.getString("image");
						foodBean.setImage(Image);
						String food_chengfen = json.getString("food_chengfen");
						foodBean.setFood_chengfen(food_chengfen);
						String food_kouwei = json.getString("food_kouwei");
						foodBean.setFood_kouwei(food_kouwei);
						String food_reliang = json.getString("food_reliang");
						foodBean.setFood_reliang(food_reliang);
						String food_remark = json.getString("food_remark");
						foodBean.setFood_remark(food_remark);
						// Carries over the quantity already ordered. The row shows the first fBeans
						// entry with the same food_id, so + and − change the bean that is sent.
						for (int a = 0; a < fBeans.size(); a++) {
							if (Food_id.equals(fBeans.get(a).getFood_id())) {
								int num = fBeans.get(a).getFoodNum();
								foodBean.setFoodNum(num);
								fBeans.get(a).setImage(Image);
								foodBean = fBeans.get(a);
								break;
							}
						}
						foodBeans.add(foodBean);
					}
					MyAdapter adapter = new MyAdapter(OrderDetailActivity.this,
							0, foodBeans);
					listFood.setAdapter(adapter);
					// Closes the dialog opened in bindView once the first dish list is shown.
					AlertUtils.dismissLoadingDialog();
				}else if (trxcode.equals("T_BillMernoModify")) {
					LogUtil.e("修改订单成功");
					// Returns result code 20 to the starting activity before closing.
					setResult(20);
					finish();
					
				}
			} else {
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(OrderDetailActivity.this, resMessage);
				AlertUtils.dismissLoadingDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
