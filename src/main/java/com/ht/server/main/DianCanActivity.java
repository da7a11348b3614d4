/*
 * Runs a merchant's ordering screen: it loads the merchant's food types, then the dishes of one
 * type, and shows those dishes either as a foldable list (PaintingsAdapter) or as a flip book
 * (TravelAdapter). Both adapters read the same mList, and the add and reduce buttons in either
 * view change the dish objects, the picked list aList and the running total. Every server reply
 * comes back through onResponse and is split by trxcode: a Q_FoodTypes reply fills the side menu
 * and asks for the first type's dishes with Q_MernoFoods. A Q_MernoFoods reply rebuilds mList and
 * attaches fresh adapters. onResume resets all counts and the total.
 */
package com.ht.server.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.aphidmobile.flip.FlipViewController;
import com.azcltd.fluffycommons.adapters.ItemsAdapter;
import com.azcltd.fluffycommons.utils.Views;
import com.ht.server.bean.FoodTypeBean;
import com.ht.server.dialog.TipBack;
import com.ht.server.dialog.TipDialog;
import com.ht.server.http.Config;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.BitmapCache;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;
import com.ht.server.view.foldablelayout.UnfoldableView;
import com.ht.server.bean.Painting;
import com.ht.server.view.foldablelayout.shading.GlanceFoldShading;
import com.ht.server.view.ribbomenu.RibbonMenuView;
import com.ht.server.view.ribbomenu.iRibbonMenuCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering screen for one merchant. It shows the dishes of the selected food type in two views
 * over the same list: a foldable list and a flip book. totle keeps the running sum in yuan,
 * and each server reply is routed through onResponse by its trxcode.
 */
public class DianCanActivity extends BaseTitleActivity implements
		OnClickListener, iRibbonMenuCallback,TipBack {
	/**
	 * Made clickable only while the details panel folds or unfolds, so taps on the list below are
	 * caught during the animation.
	 */
	private View mListTouchInterceptor;
	private UnfoldableView mUnfoldableView;
	private View mDetailsLayout;
	/**
	 * Dishes of the selected type. Both adapters are built over this list, so a count changed in
	 * one view shows in the other after notifyDataSetChanged.
	 */
	private List<Painting> mList;
	private FlipViewController flipView;
	/**
	 * Food types from the last Q_FoodTypes reply, in server order. The first entry is loaded on
	 * start.
	 */
	private List<FoodTypeBean> fList;
	private RequestQueue mQueue;// 网络连接请求对象
	private String mernoId;
	private ImageLoader imageLoader;
	private FrameLayout flFlip;
	private ListView listView;
	private ImageView ivFold;
	private ImageView ivBook;
	private RibbonMenuView mRibbonMenuView;
	private TextView tvType;
	/**
	 * Dishes picked so far. A list-view add appends the dish object every time, so one dish can
	 * appear several times. A flip-book add appends it only if no entry with that food_id is
	 * present.
	 */
	private List<Painting> aList;
	/**
	 * Every add adds the dish price and every reduce subtracts it, in yuan. For example, two
	 * adds of a dish priced "12" give 24, and one of "3.5" gives 3.5.
	 */
	private BigDecimal totle = BigDecimal.ZERO;
	private LinearLayout llTotal;
	private TextView tvAmount;
	/**
	 * Tracks whether the ribbon menu is shown. It starts true because the Q_FoodTypes reply opens
	 * the menu with toggleMenu.
	 */
	private boolean isOpen = true;
	/**
	 * Set from the selected FoodTypeBean. "0" hides the taste, portion, calorie, ingredient and
	 * introduction rows. It must be set before any flip page or details panel is drawn, since both
	 * call isFood.equals.
	 */
	private String isFood;
	private String name;
	private PaintingsAdapter paintingsAdapter;
	private TravelAdapter travelAdapter;
	private TipDialog tipDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_diancan);
		bindView();
	}

	/**
	 * 控件绑定
	 */
	private void bindView() {
		setTitleLayoutVisiable(false);
		// Sent as merno_id in both requests, so every query on this screen is scoped to this
		// stored merchant.
		mernoId = PreferenceUtils.getString("dinnername");
		name = PreferenceUtils.getString("merno_name");
		mQueue = getRequestQueue();
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		listView = (ListView) findViewById(R.id.list_view);
		mListTouchInterceptor = Views.find(this, R.id.touch_interceptor_view);
		// Taps pass through to the list until a fold animation starts.
		mListTouchInterceptor.setClickable(false);

		mDetailsLayout = Views.find(this, R.id.details_layout);
		mDetailsLayout.setVisibility(View.INVISIBLE);

		mUnfoldableView = (UnfoldableView) Views.find(this,
				R.id.unfoldable_view);
		// The cast holds because the resource is a bitmap image, and getDrawable returns a
		// BitmapDrawable for one.
		Bitmap glance = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.custom_foldable_unfold_glance)).getBitmap();
		mUnfoldableView.setFoldShading(new GlanceFoldShading(this, glance));
		mUnfoldableView
				.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {
					@Override
					public void onUnfolding(UnfoldableView unfoldableView) {
						// The details panel becomes visible as soon as unfolding starts, so it is
						// drawn during the animation. onFoldedBack hides it again only after
						// folding back ends.
						mListTouchInterceptor.setClickable(true);
						mDetailsLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onUnfolded(UnfoldableView unfoldableView) {
						mListTouchInterceptor.setClickable(false);
					}

					@Override
					public void onFoldingBack(UnfoldableView unfoldableView) {
						mListTouchInterceptor.setClickable(true);
					}

					@Override
					public void onFoldedBack(UnfoldableView unfoldableView) {
						mListTouchInterceptor.setClickable(false);
						mDetailsLayout.setVisibility(View.INVISIBLE);
					}
				});

		mRibbonMenuView = (RibbonMenuView) findViewById(R.id.ribbonMenuView1);
		mRibbonMenuView.setMenuClickCallback(this);

		flFlip = (FrameLayout) findViewById(R.id.fl_flip);
		flipView = new FlipViewController(this, 1);
		flFlip.addView(flipView);

		findViewById(R.id.btn_sure).setOnClickListener(this);
		ivFold = (ImageView) findViewById(R.id.btn_fold);
		ivFold.setOnClickListener(this);
		ivBook = (ImageView) findViewById(R.id.btn_books);
		ivBook.setOnClickListener(this);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		findViewById(R.id.tv_menu).setOnClickListener(this);
		llTotal = (LinearLayout) findViewById(R.id.ll_totel);
		aList = new ArrayList<Painting>();
		mList = new ArrayList<Painting>();
		// Both adapters are built here over the still empty mList, so onResume and the view-switch
		// buttons have adapters to notify before the first Q_MernoFoods reply replaces them.
		travelAdapter = new TravelAdapter(this, 0, mList);
		paintingsAdapter = new PaintingsAdapter(this, mList);
		JSONObject jsonObject = new JSONObject();
		try {
			// The loading dialog is closed at the top of onResponse, whichever reply arrives.
			AlertUtils.showLoadingDialog(this, R.string.loading_login);
			jsonObject.put("trxcode", "Q_FoodTypes");
			jsonObject.put("merno_id", mernoId);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen returns, each shown count, the picked list and the total go back to
		// zero and the total bar is hidden.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setAmount(0);
		}
		aList.clear();
		totle = BigDecimal.ZERO;
		llTotal.setVisibility(View.GONE);
		if (travelAdapter != null) {
			travelAdapter.notifyDataSetChanged();
		}
		if (paintingsAdapter != null) {
			paintingsAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 获取每一类菜品的数据
	 */
	private void getItemData(String food_type) {
		// Shows no loading dialog. The reply replaces the whole of mList, so switching type drops
		// the shown counts, except for dishes found again in aList.
		JSONObject jsonObject = new JSONObject();
		try {
         
			jsonObject.put("trxcode", "Q_MernoFoods");
			jsonObject.put("merno_id", mernoId);
			jsonObject.put("food_type", food_type);
			doPost(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		LogUtil.e("response：" + response);
		AlertUtils.dismissLoadingDialog(); 
		try {
			// A JSONException from any missing key or bad JSON ends up in the catch below. Nothing
			// else is updated from that point, and the loading dialog is already gone.
			JSONObject jsonObject = new JSONObject(response);
			String resCode = jsonObject.getString("resCode");
			// Any code other than "0000" is treated as an error, and the server's resMessage is
			// shown as a toast.
			if (resCode.equals("0000")) {
				String trxcode = jsonObject.getString("trxcode");
				JSONObject josnBody = jsonObject.getJSONObject("resBody");
				if (trxcode.equals("Q_FoodTypes")) {
					JSONArray jsonArray = josnBody.getJSONArray("datas");
					fList = new ArrayList<FoodTypeBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						FoodTypeBean tBean = new FoodTypeBean();
						// These locals named name and isFood shadow the fields. The isFood field
						// is only set after the loop, from the first type.
						String type = json.getString("type");
						String name = json.getString("name");
						String isFood = json.getString("isFood");
						tBean.setType(type);
						tBean.setName(name);
						tBean.setIsFood(isFood);
						fList.add(tBean);

					}
					// Opens the menu with the types so the user can pick one. isOpen is already
					// true to match.
					mRibbonMenuView.setMenuItems(fList);
					mRibbonMenuView.toggleMenu();
					// With at least one type, the first type's dishes are requested at once. With
					// none, a dialog is shown whose button leads to tipBack, which closes the
					// screen.
					if (fList.size() > 0) {
						isFood = fList.get(0).getIsFood();
						tvType.setText(fList.get(0).getName());
						getItemData(fList.get(0).getType());
					} else {
						tipDialog = new TipDialog(DianCanActivity.this, this);
						tipDialog.setStatue(name + "还在完善菜品中,欢迎下次光临");
						tipDialog.setTitle("提示");
						tipDialog.show();
						tipDialog.setBtnTxt("确定");
						AlertUtils.dismissLoadingDialog();
					}

				} else if (trxcode.equals("Q_MernoFoods")) {
					JSONArray jsonArray = josnBody.getJSONArray("datas");
					// Cleared before parsing, so if a dish lacks a key, mList keeps only the
					// dishes read before it, and the adapters are not replaced.
					mList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						Painting painting = new Painting();
						String Food_id = json.getString("food_id");
						painting.setFood_id(Food_id);
						String Food_name = json.getString("food_name");
						painting.setFood_name(Food_name);
						String Unit = json.getString("unit");
						painting.setUnit(Unit);
						String Price = json.getString("price");
						painting.setPrice(Price);
						String Image = json.getString("image");
						painting.setImage(Image);
						String food_chengfen = json.getString("food_chengfen");
						painting.setFood_chengfen(food_chengfen);
						String food_kouwei = json.getString("food_kouwei");
						painting.setFood_kouwei(food_kouwei);
						String food_reliang = json.getString("food_reliang");
						painting.setFood_reliang(food_reliang);
						String food_remark = json.getString("food_remark");
						painting.setFood_remark(food_remark);

						// Restores the count this dish had in aList: the row shows the first entry
						// with the same food_id, so its count is the one the total counted.
						for (int a = 0; a < aList.size(); a++) {
							String id = aList.get(a).getFood_id();
							if (id.equals(Food_id)) {
								int amount = aList.get(a).getAmount();
								if (amount > 0) {
									painting.setAmount(amount);
								} else {
									painting.setAmount(0);
								}
								// The row then holds the very object stored in aList, so later add
								// or reduce clicks change aList's entry too. The freshly parsed
								// fields for that dish are not used.
								painting = aList.get(a);
								break;
							}
						}

						mList.add(painting);
					}
					// New adapters are attached on every Q_MernoFoods reply. The fields are
					// replaced, so later notify calls reach the adapters on screen.
					paintingsAdapter = new PaintingsAdapter(this, mList);
					listView.setAdapter(paintingsAdapter);

					travelAdapter = new TravelAdapter(this, 0, mList);
					flipView.setAdapter(travelAdapter);
					AlertUtils.dismissLoadingDialog();
				}

			} else {
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(this, resMessage);
				AlertUtils.dismissLoadingDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * List adapter for the foldable list. Tapping a dish image opens the details panel for that
	 * dish, and the add and reduce buttons change its count and the total.
	 */
	class PaintingsAdapter extends ItemsAdapter<Painting>  implements OnClickListener{

		

		public PaintingsAdapter(Context context, List<Painting> pList) {
			super(context);
			setItemsList(pList);
		}

		@Override
		protected View createView(Painting item, int pos, ViewGroup parent,
				LayoutInflater inflater) {
			// Listeners are attached once per row view. They read the dish through vh.pos, which
			// bindView updates, so a reused row acts on the dish it currently shows.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_custom_foldable_list_item, parent, false);
			ViewHolder vh = new ViewHolder();
			vh.ivPic = (NetworkImageView) Views
					.find(view, R.id.list_item_image);
			vh.ivPic.setDefaultImageResId(R.drawable.diner_default);
			// Only this later default image stays in effect.
			vh.ivPic.setDefaultImageResId(R.drawable.default_icon);
			vh.ivPic.setOnClickListener(this);
			vh.ivAdd = (ImageView) Views.find(view, R.id.iv_add);
			vh.ivAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Painting painting = getItem(vh.pos);
					// 获取当前数量
					int size = painting.getAmount();
					// 数量自增
					size++;
					painting.setAmount(size);
					mList.set(vh.pos, painting);
					// The same object is appended again on each add. For example, three adds of
					// one dish leave three entries in aList and a count of 3.
					aList.add(painting);
					notifyDataSetChanged();
					// For example, "18" adds 18 to the total.
					totle = totle.add(new BigDecimal(painting.getPrice()));
					llTotal.setVisibility(View.VISIBLE);
					tvAmount.setText("合计:" + totle + "元");
				}
			});

			vh.ivReduce = (ImageView) Views.find(view, R.id.iv_reduction);
			vh.ivReduce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Painting painting = getItem(vh.pos);
					// 获取当前数量
					int size = painting.getAmount();
					LogUtil.e("原来的size:" + size);
					// The count never goes below zero. Reduce is hidden at zero by bindView, since
					// an INVISIBLE view takes no clicks.
					if (size > 0) {
						// 数量减1
						size--;
					}
					LogUtil.e("修改后的size:" + size);
					painting.setAmount(size);
					mList.set(vh.pos, painting);
					notifyDataSetChanged();
					// Drops one entry for this dish from aList once its count is zero. It stays while
					// the count is above zero, because the flip book adds a dish to aList only once.
					if (size == 0) {
						aList.remove(painting);
					}
					// The price is subtracted even when size was already zero. A price that is not
					// a decimal string makes new BigDecimal throw NumberFormatException.
					totle = totle.subtract(new BigDecimal(painting.getPrice()));
					tvAmount.setText("合计:" + totle + "元");
					// signum is used because BigDecimal.equals also compares scale. For example,
					// "2.50" minus "2.5" gives 0.00, which is not equal to ZERO but has signum 0.
					if (totle.signum() == 0) {
						llTotal.setVisibility(View.GONE);
					}

				}
			});
			vh.tvFoodName = (TextView) Views.find(view, R.id.tv_foodname);
			vh.tvPrice = (TextView) Views.find(view, R.id.tv_price);
			vh.tvAmount = (TextView) Views.find(view, R.id.tv_amount);

			view.setTag(vh);
			return view;
		}

		class ViewHolder {
			NetworkImageView ivPic;
			TextView tvFoodName;
			TextView tvPrice;
			TextView tvAmount;
			ImageView ivAdd;
			ImageView ivReduce;
			int pos;// 行当前显示的位置, 行被复用时由 bindView 更新

		}

		@Override
		protected void bindView(Painting item, int pos, View convertView) {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.pos = pos;
			vh.ivPic.setTag(item);
			vh.ivPic.setImageUrl(Config.IMG_SERVER_ADDRESS + item.getImage(), imageLoader);
			vh.tvPrice.setText(item.getPrice() + item.getUnit());
			// Replaces the text set on the line above, so the row shows the price without its
			// unit.
			vh.tvPrice.setText(item.getPrice());
			vh.tvFoodName.setText(item.getFood_name());
			int amount = item.getAmount();
			vh.tvAmount.setText(amount + "");
			// At zero the reduce button and count are INVISIBLE, not GONE, so the row keeps its
			// layout width.
			if (amount > 0) {
				vh.ivReduce.setVisibility(View.VISIBLE);
				vh.tvAmount.setVisibility(View.VISIBLE);
			} else {
				vh.ivReduce.setVisibility(View.INVISIBLE);
				vh.tvAmount.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.list_item_image:
				openDetails(view, (Painting) view.getTag());
				break;

			}

		}
	}

	/**
	 * Adapter for the flip-book pages. It shows one dish per page with its detail rows and its own
	 * add and reduce buttons. It keeps aList to one entry per food_id.
	 */
	class TravelAdapter extends ArrayAdapter<Painting> {
		public TravelAdapter(Context context, int textViewResourceId,
				List<Painting> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.activity_flip_complex, null);
				holder = new ViewHolder();
				holder.tvItemName = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvFenliang = (TextView) convertView
						.findViewById(R.id.tv_fenliang);
				holder.tvKouwei = (TextView) convertView
						.findViewById(R.id.tv_kouwei);
				holder.tvChengfen = (TextView) convertView
						.findViewById(R.id.tv_chengfen);
				holder.iView = (NetworkImageView) convertView
						.findViewById(R.id.details_image);
				holder.tvIntroduce = (TextView) convertView
						.findViewById(R.id.tv_introduce);
				holder.tvAmount = (TextView) convertView
						.findViewById(R.id.tv_amount);
				holder.ivAdd = (ImageView) convertView
						.findViewById(R.id.iv_add);
				holder.ivReduce = (ImageView) convertView
						.findViewById(R.id.iv_reduction);
				holder.tvReliangzhishu = (TextView) convertView
						.findViewById(R.id.tv_reliangzhishu);
				holder.llKouwei = (LinearLayout) convertView
						.findViewById(R.id.ll_kouwei);
				holder.llFenliang = (LinearLayout) convertView
						.findViewById(R.id.ll_fenxiang);
				holder.llReliang = (LinearLayout) convertView
						.findViewById(R.id.ll_reliang);
				holder.llShicai = (LinearLayout) convertView
						.findViewById(R.id.ll_shicai);
				holder.llJieshao = (LinearLayout) convertView
						.findViewById(R.id.ll_jieshao);
				holder.viewKouwei = convertView
						.findViewById(R.id.view_kouwei);
				holder.viewReliang = convertView
						.findViewById(R.id.view_reliang);
				holder.viewJieshao= convertView
						.findViewById(R.id.view_jieshao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hidden rows are INVISIBLE here, so the page keeps its height. openDetails uses GONE
			// for the same case.
			if (isFood.equals("0")) {
				holder.llKouwei.setVisibility(View.INVISIBLE);
				holder.llFenliang.setVisibility(View.INVISIBLE);
				holder.llReliang.setVisibility(View.INVISIBLE);
				holder.llShicai.setVisibility(View.INVISIBLE);
				holder.llJieshao.setVisibility(View.INVISIBLE);
				holder.viewKouwei.setVisibility(View.INVISIBLE);
				holder.viewReliang.setVisibility(View.INVISIBLE);
				holder.viewJieshao.setVisibility(View.INVISIBLE);
			} else {
				holder.llKouwei.setVisibility(View.VISIBLE);
				holder.llFenliang.setVisibility(View.VISIBLE);
				holder.llReliang.setVisibility(View.VISIBLE);
				holder.llShicai.setVisibility(View.VISIBLE);
				holder.llJieshao.setVisibility(View.VISIBLE);
				holder.viewKouwei.setVisibility(View.VISIBLE);
				holder.viewReliang.setVisibility(View.VISIBLE);
				holder.viewJieshao.setVisibility(View.VISIBLE);
			}
			holder.iView.setDefaultImageResId(R.drawable.diner_default);
			holder.iView
					.setImageUrl(Config.IMG_SERVER_ADDRESS
							+ getItem(position).getImage(), imageLoader);
			holder.tvItemName.setText(getItem(position).getFood_name());
			holder.tvFenliang.setText(getItem(position).getPrice() + "元/"
					+ getItem(position).getUnit());
			holder.tvKouwei.setText(getItem(position).getFood_kouwei());
			holder.tvChengfen.setText(getItem(position).getFood_chengfen());
			LogUtil.e("amount:" + getItem(position).getAmount());
			holder.tvAmount
					.setText(getItem(position).getAmount() + "");
			holder.tvAmount.invalidate();
			holder.tvIntroduce.setText(getItem(position).getFood_remark());
			int amount = getItem(position).getAmount();
			if (amount > 0) {
				holder.ivReduce.setVisibility(View.VISIBLE);
				holder.tvAmount.setVisibility(View.VISIBLE);
			} else {
				holder.ivReduce.setVisibility(View.GONE);
				holder.tvAmount.setVisibility(View.GONE);
			}

			// A new listener is set on each getView call, capturing this call's position. A reused
			// page therefore acts on the dish now drawn on it.
			holder.ivAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Painting painting = getItem(position);
					// 获取当前数量
					int size = painting.getAmount();
					// 数量自增
					size++;
					painting.setAmount(size);
					mList.set(position, painting);
					totle = totle.add(new BigDecimal(painting.getPrice()));
					llTotal.setVisibility(View.VISIBLE);
					tvAmount.setText("合计:" + totle + "元");
					notifyDataSetChanged();
					// Returns early when the food_id is already in aList. Because mList and aList
					// share the object, its count is already updated. For example, two adds of one
					// dish leave one entry with amount 2.
					for (int i = 0; i < aList.size(); i++) {
						if (aList
								.get(i)
								.getFood_id()
								.equals(getItem(position).getFood_id())) {
							return;
						}
					}
					aList.add(painting);

					
					
				}
			});

			holder.ivReduce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Painting painting = getItem(position);
					// 获取当前数量
					int size = painting.getAmount();
					LogUtil.e("size:" + size);
					if (size > 0) {
						// 数量减1
						size--;
					}
					LogUtil.e("size:" + size);
					painting.setAmount(size);
					mList.set(position, painting);

					// Unlike the list view, this subtracts even when the count was already zero.
					// The button is GONE at zero, though, so it is not normally clickable then.
					totle = totle.subtract(new BigDecimal(painting.getPrice()));
					tvAmount.setText("合计:" + totle + "元");
					if (totle.signum() == 0) {
						llTotal.setVisibility(View.GONE);
					} 
					notifyDataSetChanged();
					// Copies the new count to the first aList entry with this food_id. The entry
					// stays in aList even when the count reaches zero.
					for (int i = 0; i < aList.size(); i++) {
						if (aList
								.get(i)
								.getFood_id()
								.equals(
										getItem(position).getFood_id())) {
							aList.get(i).setAmount(size);
							break;
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			NetworkImageView iView;
			TextView tvItemName;
			TextView tvFenliang;
			TextView tvKouwei;
			TextView tvChengfen;
			TextView tvIntroduce;
			TextView tvReliangzhishu;
			TextView tvAmount;
			ImageView ivAdd;
			ImageView ivReduce;
			LinearLayout llKouwei;
			LinearLayout llFenliang;
			LinearLayout llReliang;
			LinearLayout llShicai;
			LinearLayout llJieshao;
			View viewKouwei;
			View viewShicai;
			View viewJieshao;
			View viewFenliang;
			View viewReliang;
			

		}
	}

	@Override
	public void onClick(View v) {
		// Handles the menu toggle, the switch between list and flip-book views, and the confirm
		// button.
		switch (v.getId()) {
		case R.id.tv_menu:
			// hideMenu plus GONE closes the menu, and toggleMenu plus VISIBLE opens it. isOpen
			// records which was done last.
			if (isOpen) {
				mRibbonMenuView.hideMenu();
				mRibbonMenuView.setVisibility(View.GONE);
				isOpen = false;
			} else {
				mRibbonMenuView.toggleMenu();
				mRibbonMenuView.setVisibility(View.VISIBLE);
				isOpen = true;
			}
			break;

		case R.id.btn_fold:
			listView.setVisibility(View.VISIBLE);
			mDetailsLayout.setVisibility(View.GONE);
			mUnfoldableView.setVisibility(View.VISIBLE);
			flFlip.setVisibility(View.GONE);
			ivFold.setBackgroundResource(R.drawable.list_selected);
			ivBook.setBackgroundResource(R.drawable.book_normal);
			// Both adapters are notified so counts changed in the other view are redrawn. They are
			// non-null because bindView creates them.
			travelAdapter.notifyDataSetChanged();
			paintingsAdapter.notifyDataSetChanged();

			break;
		case R.id.btn_books:
			listView.setVisibility(View.GONE);
			mDetailsLayout.setVisibility(View.GONE);
			mUnfoldableView.setVisibility(View.GONE);
			flFlip.setVisibility(View.VISIBLE);
			ivFold.setBackgroundResource(R.drawable.list_normal);
			ivBook.setBackgroundResource(R.drawable.book_selected);
			travelAdapter.notifyDataSetChanged();
			paintingsAdapter.notifyDataSetChanged();

			break;
		case R.id.btn_sure:
			ToastUtil.show(this, "下单成功");
			// The confirm button only shows a toast and switches the shared tab host to its first
			// tab. No request is sent from here.
			TabManagerActivity.tabHost.setCurrentTab(0);
			break;

		default:
			break;

		}
	}

	/**
	 * 展开详细的显示
	 * 
	 * @param coverView
	 * @param painting
	 */
	public void openDetails(View coverView, Painting painting) {
		// Fills the details panel from the tapped dish, then unfolds it from the tapped image. The
		// folding listener in bindView handles visibility and touch blocking during the animation.
		NetworkImageView image = (NetworkImageView) Views.find(mDetailsLayout,
				R.id.details_image);
		image.setDefaultImageResId(R.drawable.diner_default);
		image.setImageUrl(Config.IMG_SERVER_ADDRESS
				+ painting.getImage(), imageLoader);
		TextView title = (TextView) Views.find(mDetailsLayout,
				R.id.details_title);
		title.setText(painting.getFood_name());
		TextView description = (TextView) Views.find(mDetailsLayout,
				R.id.details_text);
		description.setText(painting.getPrice() + "元/" + painting.getUnit());
		TextView tvKouwei = (TextView) Views.find(mDetailsLayout,
				R.id.details_kouwei);
		tvKouwei.setText(painting.getFood_kouwei());
		TextView tvChengfen = (TextView) Views.find(mDetailsLayout,
				R.id.details_chengfen);
		tvChengfen.setText(painting.getFood_chengfen());

		TextView tvIntrodece = (TextView) Views.find(mDetailsLayout,
				R.id.details_introduce);
		tvIntrodece.setText(painting.getFood_remark());

		LinearLayout llKouwei = (LinearLayout) Views.find(mDetailsLayout,
				R.id.ll_kouwei);
		LinearLayout llFenliang = (LinearLayout) Views.find(mDetailsLayout,
				R.id.ll_fenliang);
		LinearLayout llReliang = (LinearLayout) Views.find(mDetailsLayout,
				R.id.ll_reliang);
		LinearLayout llShicai = (LinearLayout) Views.find(mDetailsLayout,
				R.id.ll_shicai);
		LinearLayout llJieshao = (LinearLayout) Views.find(mDetailsLayout,
				R.id.ll_jieshao);
		View viewKouwei = Views.find(mDetailsLayout, R.id.view_kouwei);
		View viewShicai = Views.find(mDetailsLayout, R.id.view_shicai);
		View viewJieshao = Views.find(mDetailsLayout, R.id.view_jieshao);
		LogUtil.e("openDetails--->isFood" + isFood);
		// Non-food types ("0") remove the detail rows with GONE, so the panel shrinks to image,
		// title, price and introduction.
		if (isFood.equals("0")) {
			llKouwei.setVisibility(View.GONE);
			llFenliang.setVisibility(View.GONE);
			llReliang.setVisibility(View.GONE);
			llShicai.setVisibility(View.GONE);
			llJieshao.setVisibility(View.GONE);
			viewKouwei.setVisibility(View.GONE);
			viewShicai.setVisibility(View.GONE);
			viewJieshao.setVisibility(View.GONE);
		} else {
			llKouwei.setVisibility(View.VISIBLE);
			llFenliang.setVisibility(View.VISIBLE);
			llReliang.setVisibility(View.VISIBLE);
			llShicai.setVisibility(View.VISIBLE);
			llJieshao.setVisibility(View.VISIBLE);
			viewKouwei.setVisibility(View.VISIBLE);
			viewShicai.setVisibility(View.VISIBLE);
			viewJieshao.setVisibility(View.VISIBLE);
		}
		// coverView is the tapped image, so the panel unfolds from that row's picture.
		mUnfoldableView.unfold(coverView, mDetailsLayout);
	}

	@Override
	public void RibbonMenuItemClick(FoodTypeBean fBean) {
		// isFood is set before the request, so pages drawn for the old list already use the new
		// type's flag until the reply replaces mList.
		isFood = fBean.getIsFood();
		LogUtil.e("isFood:" + isFood);
		tvType.setText(fBean.getName());

		getItemData(fBean.getType());

	}

	/**
	 * 监听Back键按下事件: 详情展开时收起详情, 否则关闭页面. 返回true表示已处理该事件.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for a first back press, which is fully handled here. Other keys, and
		// repeats from a held back key, go to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
			// A back press during unfolding also folds back, so the screen closes only once the
			// panel is folded.
			if (mUnfoldableView != null && (mUnfoldableView.isUnfolded() || mUnfoldableView.isUnfolding())) {
				mUnfoldableView.foldBack();
			} else {
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void tipBack() {
		// Called from the empty-menu dialog's button. Result code 10 is passed to the caller
		// before the screen closes.
		tipDialog.dismiss();
		Intent intent = new Intent();
		setResult(10, intent);
		finish();
	}
	
	
}
