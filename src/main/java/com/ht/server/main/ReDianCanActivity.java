/*
 * Lets a user build a dish order for a table and post it. When the "isChange" preference is set,
 * onResume clears the inputs and the order list fBeans and requests dish types. onResponse fills
 * the type list and then asks for the first type's dishes, and each type tap asks for that type's
 * dishes. The plus and minus buttons change counts on the shown dish objects and keep fBeans in
 * step, and the order button sends fBeans with the table number and head count. Every request goes
 * through doPost and its reply comes back through onResponse, which picks a branch by trxcode.
 */
package com.ht.server.main;

import android.content.Context;
import android.content.Intent;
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
import com.ht.server.http.Config;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.BitmapCache;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReDianCanActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * Dishes of the type now shown, rebuilt on each Q_MernoFoods reply; dishes already in the
	 * order are the same objects as in fBeans.
	 */
	private List<FoodBean> foodBeans;
	/**
	 * Dishes in the current order, one entry per food_id, kept across type switches and sent by
	 * changeOrder.
	 */
	private List<FoodBean> fBeans;
	/**
	 * Dish types from the last Q_FoodTypes reply; positions in the type list index into it.
	 */
	private List<FoodTypeBean> tBeans;
	private MyTypeAdapter typeAdapter;
	private ListView listType, listFood;
	private EditText etNumber, etTable;
	/**
	 * Index of the highlighted type row, compared with position in MyTypeAdapter.getView.
	 */
	private int curentItem = 0;
	/**
	 * Index in foodBeans of the dish whose remark is being edited; set before RemarkActivity
	 * starts and read in onActivityResult.
	 */
	private int curentPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_re_diancan);
		bindView();
	}
	
	/**
	 * Hides the title bar; only type taps and the order button get listeners here, while dish rows
	 * wire their own in MyAdapter.
	 */
	private void bindView() {
		setTitleLayoutVisiable(false);
		listType = (ListView) findViewById(R.id.listtype);
		listType.setOnItemClickListener(new OnItemTypeLisenter());
		listFood = (ListView) findViewById(R.id.listfood);
		
		etTable = (EditText) findViewById(R.id.et_table);
		etNumber = (EditText) findViewById(R.id.et_number);
		findViewById(R.id.tv_down).setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is set, typed inputs and the order are discarded and the types are
		// reloaded.
		boolean isChange = PreferenceUtils.getBoolean("isChange");
		if(isChange) {
			etTable.setText("");
			etNumber.setText("");
			fBeans = new ArrayList<FoodBean>();
			
			JSONObject jsonObject = new JSONObject();
			try {
				String dinnername = PreferenceUtils.getString("dinnername");
				// This dialog is dismissed in onResponse once the dish list arrives, the type
				// list comes back empty or a non-"0000" code comes back.
				AlertUtils.showLoadingDialog(this, R.string.loading_data);
				// Requests the merchant's dish types; the reply is handled in the Q_FoodTypes
				// branch of onResponse.
				jsonObject.put("trxcode", "Q_FoodTypes");
				jsonObject.put("merno_id", dinnername);
				doPost(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requests the dishes of one type code for the current merchant; the reply is handled in the
	 * Q_MernoFoods branch of onResponse.
	 */
	private void getItemData(String food_type) {
		JSONObject jsonObject = new JSONObject();
		try {
			String dinnername = PreferenceUtils.getString("dinnername");
			jsonObject.put("trxcode", "Q_MernoFoods");
			jsonObject.put("merno_id", dinnername);
			jsonObject.put("food_type", food_type);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a toast and sends nothing unless both table and head count were typed, then posts
	 * fBeans as a JSON string under items.
	 */
	private void changeOrder() {
		String table = etTable.getText().toString().trim();
		if(TextUtils.isEmpty(table)) {
			ToastUtil.show(this, "请先输入桌号再下单");
			return;
		}
		String number = etNumber.getText().toString().trim();
		if(TextUtils.isEmpty(number)) {
			ToastUtil.show(this, "请先输入人数再下单");
			return;
		}
		
		String items = null;
		try {
            JSONArray jsonArray = new JSONArray();
            // Each fBeans entry becomes one object with good_id, good_num and food_pros, in the
            // order dishes were first added.
            for(int i=0;i<fBeans.size();i++) {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("good_id", fBeans.get(i).getFood_id());
                jsonObject.put("good_num", fBeans.get(i).getFoodNum());
                // The remark is URL-encoded twice with UTF-8, so "a b" becomes "a+b" and then
                // "a%2Bb".
                String remark = java.net.URLEncoder.encode(java.net.URLEncoder.encode(fBeans.get(i).getFood_remark(), "UTF-8"), "UTF-8");  
                jsonObject.put("food_pros", remark);//备注
                jsonArray.put(jsonObject);
            }
            items = jsonArray.toString();
			LogUtil.e("items:"+items);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// token, merno_name and guid are read from preferences, and dinnername is sent as merno_id
		// as in the other requests.
		String token = PreferenceUtils.getString("token");
		String merno_name = PreferenceUtils.getString("merno_name");
		String merno_guid = PreferenceUtils.getString("guid");
		PreferenceUtils.getString("merno_type");
		
		JSONObject jsonObject = new JSONObject();
		try {
			String merno_id = PreferenceUtils.getString("dinnername");
			jsonObject.put("token", token);
			jsonObject.put("trxcode", "T_BillWaiterDianCan");
			jsonObject.put("merno_id", merno_id);
			jsonObject.put("man_count", number);
			jsonObject.put("table_no", table);
			jsonObject.put("user_message", "");
			jsonObject.put("mobile_phone", "");
			jsonObject.put("merno_guid", merno_guid);
			jsonObject.put("merno_name", merno_name);
			jsonObject.put("mobile_type", "android");
			jsonObject.put("items", items);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_down:
			changeOrder();
			break;

		default:
			break;
		}
	}
	
	class OnItemTypeLisenter implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Records the tapped row so the adapter repaints the highlight, then loads dishes by
			// the type's code, not its display name.
			curentItem = position;
			typeAdapter.notifyDataSetChanged();
			String name = tBeans.get(position).getType();
			getItemData(name);
		}
	}
	
	/**
	 * Draws type rows by name; the row at curentItem gets the highlight colours and the others the
	 * plain ones, and both branches set both colours because rows are recycled.
	 */
	class MyTypeAdapter extends ArrayAdapter<FoodTypeBean> {
		RequestQueue mQueue;

		public MyTypeAdapter(Context context, int textViewResourceId,List<FoodTypeBean> objects) {
			super(context, textViewResourceId, objects);
			mQueue = getRequestQueue();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(),R.layout.listview_item_type, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_title);
				holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(getItem(position).getName());
			if(position==curentItem) {
				holder.text.setTextColor(Color.parseColor("#f05745"));
				holder.llRoot.setBackgroundColor(Color.parseColor("#545454"));
			}else {
				holder.text.setTextColor(Color.parseColor("#666666"));
				holder.llRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			LinearLayout llRoot;
		}
	}
	
	/**
	 * Draws one dish row with name, price per unit, image and count, and wires plus, minus and
	 * remark buttons that change that row's FoodBean in place.
	 */
	class MyAdapter extends ArrayAdapter<FoodBean> {
		ViewHolder holder;
		RequestQueue mQueue;

		public MyAdapter(Context context, int textViewResourceId,List<FoodBean> objects) {
			super(context, textViewResourceId, objects);
			mQueue = getRequestQueue();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),R.layout.listview_item_orderdetail, null);
				holder = new ViewHolder();
				holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
				holder.ivReduce = (ImageView) convertView.findViewById(R.id.iv_reduction);
				holder.ivPic = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
				holder.tvFoodName = (TextView) convertView.findViewById(R.id.tv_foodname);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvFoodName.setText(getItem(position).getFood_name());
			// Shown as price, a slash and unit, so price 12 with unit bowl reads "12/bowl".
			holder.tvPrice.setText(getItem(position).getPrice() + "/"+getItem(position).getUnit());

			holder.ivPic.setDefaultImageResId(R.drawable.default_icon);
			ImageLoader imageLoader = new ImageLoader(mQueue,new BitmapCache());
			// The URL is Config's image server address followed by the dish's image path;
			// default_icon shows until it loads.
			holder.ivPic.setImageUrl(Config.IMG_SERVER_ADDRESS+getItem(position).getImage(), imageLoader);
			final int size = getItem(position).getFoodNum();
			// Minus and count are hidden at zero; INVISIBLE keeps their space so the row layout
			// does not shift.
			if (size > 0) {
				holder.ivReduce.setVisibility(View.VISIBLE);
				holder.tvAmount.setVisibility(View.VISIBLE);
			} else {
				holder.ivReduce.setVisibility(View.INVISIBLE);
				holder.tvAmount.setVisibility(View.INVISIBLE);
			}
			LogUtil.e("--------------------------------------------"+size);
			holder.tvAmount.setText(size + "");
			
			// Adding a dish also records it once in the order list
			holder.ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listeners capture this row's position, so the FoodBean changed is the
					// one drawn here; the count rises by one with no upper bound.
					FoodBean foodBean = getItem(position);
					int amount = foodBean.getFoodNum();
					amount++;
					foodBean.setFoodNum(amount);
					foodBeans.set(position, foodBean);
					notifyDataSetChanged();
					
					// The food_id check keeps one entry per dish; an existing entry is the same
					// object, so it already holds the new count.
					for(int i=0;i<fBeans.size();i++) {
						if(fBeans.get(i).getFood_id().equals(foodBean.getFood_id())) {
							return;
						}
					}
					fBeans.add(foodBean);
				}
			});
			holder.ivReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FoodBean foodBean = getItem(position);
					int amount = foodBean.getFoodNum();
					LogUtil.e("amount1:"+amount);
					// A tap at zero leaves the count at zero.
					if (amount > 0)
						amount--;
					LogUtil.e("amount2:"+amount);
					foodBean.setFoodNum(amount);
					foodBeans.set(position, foodBean);
					notifyDataSetChanged();
					// The dish stays in fBeans at zero, with the count the order sends.
					for(int i=0;i<fBeans.size();i++) {
						if(fBeans.get(i).getFood_id().equals(foodBean.getFood_id())) {
							fBeans.get(i).setFoodNum(amount);
							return;
						}
					}
				}
			});
			
			holder.tvRemark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cleared so that onResume, on return from RemarkActivity, keeps the order and
					// inputs instead of reloading.
					PreferenceUtils.putBoolean("isChange", false);
					curentPosition = position;
					Intent intent = new Intent();
					intent.setClass(ReDianCanActivity.this, RemarkActivity.class);
					// Request code 0; the remark comes back in onActivityResult with result code
					// 10.
					startActivityForResult(intent, 0);
				}
			});
			return convertView;
		}

		class ViewHolder {
			NetworkImageView ivPic;
			ImageView ivAdd, ivReduce;
			TextView tvFoodName, tvPrice, tvAmount;
			TextView tvRemark;
			LinearLayout llRoot;
		}
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		LogUtil.e("response："+response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resCode = jsonObject.getString("resCode");
			if (resCode.equals("0000")) {
				String trxcode = jsonObject.getString("trxcode");
				JSONObject josnBody = jsonObject.getJSONObject("resBody");
				if(trxcode.equals("Q_FoodTypes")) {
					JSONArray jsonArray = josnBody.getJSONArray("datas");
					tBeans = new ArrayList<FoodTypeBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						FoodTypeBean tBean = new FoodTypeBean();
						String type = json.getString("type");
						tBean.setType(type);
						String name = json.getString("name");
						tBean.setName(name);
						tBeans.add(tBean);
					}
					typeAdapter = new MyTypeAdapter(ReDianCanActivity.this,0, tBeans);
					listType.setAdapter(typeAdapter);
					// Loading the first type chains a second request, so the loading dialog stays
					// up until that reply.
					if(tBeans.size()>0) {
						getItemData(tBeans.get(0).getType());
					}else {
						AlertUtils.dismissLoadingDialog();
					}
				} else if(trxcode.equals("Q_MernoFoods")) {
					JSONArray jsonArray = josnBody.getJSONArray("datas");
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
						// A dish matched by food_id shows the count and remark held in the order,
						// not the server's food_remark.
						for(int j=0;j<fBeans.size();j++) {
							if(Food_id.equals(fBeans.get(j).getFood_id())) {
								int num = fBeans.get(j).getFoodNum();
								foodBean.setFoodNum(num);
								foodBean = fBeans.get(j);// 用订单中的同一对象, 之后的增减和备注仍进订单
								break;
							}
						}
						
						foodBeans.add(foodBean);
					}
					MyAdapter adapter = new MyAdapter(ReDianCanActivity.this,0, foodBeans);
					listFood.setAdapter(adapter);
					
					AlertUtils.dismissLoadingDialog();
				} else if(trxcode.equals("T_BillWaiterDianCan")) {
					ToastUtil.show(ReDianCanActivity.this, "下单成功");
					// After a successful order the host moves to its first tab; fBeans and the
					// inputs are not cleared here.
					TabManagerActivity.tabHost.setCurrentTab(0);
				}
				
			} else {
				// Any code other than "0000", whatever the trxcode, shows the server message and
				// closes the loading dialog.
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(this, resMessage);
				AlertUtils.dismissLoadingDialog();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 is what RemarkActivity sets; an empty value, from no selected subitems,
		// keeps the existing remark.
		if(resultCode==10) {
			String value = data.getStringExtra("value");
			LogUtil.e("curentPosition:"+curentPosition+"-->value:"+value);
			if (!TextUtils.isEmpty(value)) {
				// For an ordered dish this entry is the object in fBeans, so the remark goes out
				// with the order.
				foodBeans.get(curentPosition).setFood_remark(value);
			}
		}
	}
	
}
