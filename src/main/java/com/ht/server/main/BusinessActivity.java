/*
 * Shows business statistics for a date range as a line chart, with a side list choosing which
 * measure to plot. bindView sets a default range from one month back to today and calls checkData,
 * which posts the query and shows a loading dialog; onResponse closes the dialog, rebuilds beans
 * from the reply and redraws the chart for curentItem. The date text views show the range as
 * yyyy年MM月dd日, while starttime and endtime hold the same dates as yyyyMMdd; showDialog keeps the
 * two in step, and only the check button sends a new query. Each update method turns beans into
 * one series for initChartView.
 */
package com.ht.server.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.bean.BusinessBean;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业数据
 */
public class BusinessActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private ListView listView;
	private List<String> mList;
	private MyAdapter adapter;
	private TextView tvStartTime, tvEndTime;
	private String starttime, endtime;
	private final int CHART_X_LABELS = 9;// X轴上显示的值
	private final int CHART_Y_LABELS = 6;// Y轴上显示的值
	/**
	 * The X axis shows points 1 to 10 at once, so longer ranges need horizontal panning to reach
	 * the later points.
	 */
	private final int CHART_X_AXISMAX = 10;// X轴上显示的最大值
	private LinearLayout llData;// 数据布局

	/**
	 * Index of the selected list entry. MyAdapter uses it to highlight that row, and onResponse
	 * uses it to pick which chart to redraw after a query.
	 */
	private int curentItem = 0;
	private String years = "";
	private String months = "";
	private String startMonths = "";
	private String days = "";
	/**
	 * One entry per item in the datas array of the last successful reply, in the server's order.
	 * It stays empty until the first success, so a chart drawn before then has no points.
	 */
	private List<BusinessBean> beans = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_business);
		bindView();
	}

	private void bindView() {
		setTitle("营业数据");
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new OnItemClick());
		tvStartTime = (TextView) findViewById(R.id.tv_starttime);
		tvStartTime.setOnClickListener(this);
		tvEndTime = (TextView) findViewById(R.id.tv_endtime);
		tvEndTime.setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, so one is added to get the month number used in the date
		// strings.
		month++;
		years = year + "";
		String startYears = years;
		// Both months are zero-padded to two digits. For month 5, months becomes "05" and
		// startMonths "04"; for month 11 they are "11" and "10".
		if (month<10) {
			months = "0"+month;
			startMonths =  "0"+(month-1);
		}else{
			months = month + "";
			startMonths = month == 10 ? "09" : (month-1)+"";// 十月时起始月为09
		}
		// In month 1 the padding branch above produced "00", so that value is replaced here and
		// the start year is moved back as well.
		if (month == 1) {// 一月时起始日期为上一年的十二月
			startMonths = "12";
			startYears = (year - 1) + "";
		}
		if (day<10) {
			days = "0"+day;
		}else {
			days = day+"";
		}
		// Calendar.add clamps the day to the last valid day of the earlier month, so lastMonth's
		// day is smaller than day only when the earlier month is shorter. On day 31 after a 30-day
		// month, startDays becomes 30; no padding is needed because clamping only happens for days
		// 29 to 31.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		String startDays = days;
		if (day > lastMonth.get(Calendar.DAY_OF_MONTH)) {// 上月没有这一天（如3月31日）时取上月最后一天
			startDays = lastMonth.get(Calendar.DAY_OF_MONTH) + "";
		}
		// Both strings are yyyyMMdd, the form checkData sends; the text views get the same parts
		// with 年月日 between them.
		starttime = startYears + startMonths +startDays;
		endtime = years + months+days ;
		LogUtil.e("starttime:"+starttime);
		LogUtil.e("endtime:"+endtime);
		tvStartTime.setText(startYears+"年"+startMonths+"月"+startDays+"日");
		tvEndTime.setText(years+"年"+months+"月"+days+"日");
		
		// The order of these titles must match the position checks in OnItemClick and onResponse,
		// since both pick the chart by index.
		mList = new ArrayList<>();
		mList.add("就餐台数");
		mList.add("就餐人数");
		mList.add("人均消费");
		mList.add("优惠券使用");
		mList.add("红包使用");

		adapter = new MyAdapter(this, 0, mList);
		listView.setAdapter(adapter);
		
		checkData(starttime,endtime);

		llData = (LinearLayout) findViewById(R.id.ll_data);
	}

	/**
	 * 就餐台数统计表更新
	 */
	private void updateTableNumber() {
		// The previous chart is cleared first so only one chart view sits in llData. Points use x
		// = i+1, the position in beans, so the first reply item is at x = 1; date8 is parsed only
		// for the log.
		llData.removeAllViews();
		// 设置数值
		XYSeries series = new XYSeries("就餐台数统计表");
		for (int i = 0; i < beans.size(); i++) {
			Double date8 = Double.parseDouble(beans.get(i).getDate8());
			Double tableNo = Double.parseDouble(beans.get(i).getTable_no_count());
			LogUtil.e("date8--->"+date8+"tableNo------>"+tableNo);
			series.add(i+1, tableNo);
		}
		// The last argument fixes the top of the Y axis at 10 tables.
		initChartView(series, llData, "就餐台数统计表", 10);
	}

	/**
	 * 就餐人数统计表更新
	 */
	private void updatePersonNumber() {
		llData.removeAllViews();
		XYSeries series = new XYSeries("就餐人数统计表");
		for (int i = 0; i < beans.size(); i++) {
			Double date8 = Double.parseDouble(beans.get(i).getDate8());
			Double manCount = Double.parseDouble(beans.get(i).getMan_count());
			LogUtil.e("date8--->"+date8+"manCount------>"+manCount);
			series.add(i+1, manCount);
		}
		// Same pattern as the table chart, with the Y axis top fixed at 100 people.
		initChartView(series, llData, "就餐人数统计表", 100);
	}

	/**
	 * 人均消费统计表更新
	 * 
	 */
	private void updateMoney() {
		llData.removeAllViews();
		XYSeries series = new XYSeries("人均消费统计表");
		for (int i = 0; i < beans.size(); i++) {
			Double date8 = Double.parseDouble(beans.get(i).getDate8());
			Double amount = Double.parseDouble(beans.get(i).getJieSuan_amount());
			Double manCount = Double.parseDouble(beans.get(i).getMan_count());
			LogUtil.e("date8--->"+date8+"amount------>"+amount);
			// The guard keeps an item with no diners from dividing by zero. For example, 1200
			// settled over 40 diners plots 30, and 0 diners plots 0.
			series.add(i+1, manCount > 0 ? amount / manCount : 0);// 结算金额除以就餐人数
		}
		// The Y axis top is fixed at 5000 for per-person spending.
		initChartView(series, llData, "人均消费统计表", 5000);
	}

	/**
	 * Plots coupon_count for each reply item in the same way as the other update methods, with the
	 * Y axis top at 100.
	 */
	private void updateCoupon() {
		llData.removeAllViews();
		XYSeries series = new XYSeries("优惠券统计表");
		for (int i = 0; i < beans.size(); i++) {
			Double date8 = Double.parseDouble(beans.get(i).getDate8());
			Double couponCount = Double.parseDouble(beans.get(i).getCoupon_count());
			LogUtil.e("date8--->"+date8+"couponCount------>"+couponCount);
			series.add(i+1, couponCount);
		}
		initChartView(series, llData, "优惠券统计表", 100);
	}

	/**
	 * Plots redBag_count for each reply item in the same way, also with a Y axis top of 100.
	 */
	private void updateRedBage() {
		llData.removeAllViews();
		XYSeries series = new XYSeries("红包统计表");
		for (int i = 0; i < beans.size(); i++) {
			Double date8 = Double.parseDouble(beans.get(i).getDate8());
			Double redBagCount = Double.parseDouble(beans.get(i).getRedBag_count());
			LogUtil.e("date8--->"+date8+"redBagCount------>"+redBagCount);
			series.add(i+1, redBagCount);
		}
		initChartView(series, llData, "红包统计表", 100);
	}

	/**
	 * 请求营业数据
	 * @param sTime 开始日期
	 * @param eTime 结束日期
	 */
	private void checkData(String sTime, String eTime) {
		try {
			// The token and merchant id come from preferences under the keys token and dinnername.
			// sTime and eTime are sent unchanged as begindate and enddate, in the yyyyMMdd form
			// that starttime and endtime hold.
			String token = PreferenceUtils.getString("token");
			String mernoId = PreferenceUtils.getString("dinnername");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("trxcode", "Rpt_YingYeData");
			jsonObject.put("begindate", sTime);
			jsonObject.put("enddate", eTime);
			jsonObject.put("token", token);
			jsonObject.put("merno_id", mernoId);
			// The loading dialog opened next is closed in onResponse. A JSONException while
			// building the request skips both the post and the dialog.
			doPost(jsonObject);
			AlertUtils.showLoadingDialog(this, R.string.order_to_check);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制折线图
	 * @param series 数据
	 * @param linearLayout 父布局
	 * @param title 标题
	 * @param max Y轴最大值
	 */
	private void initChartView(XYSeries series, LinearLayout linearLayout,
			String title, double max) {
		// Builds a one-series dataset and renderer, then adds a new chart view that fills
		// linearLayout. Every caller clears the layout first.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);

		// 渲染及配置信息
		XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
		xyRenderer.setColor(Color.parseColor("#74808c"));// 线条颜色
		xyRenderer.setPointStyle(PointStyle.CIRCLE);// 顶点图形
		xyRenderer.setFillPoints(true);
		xyRenderer.setLineWidth(3);
		renderer.addSeriesRenderer(xyRenderer);
		renderer.setShowGrid(true);// 显示网格
		renderer.setMargins(new int[] { 10, 40, 10, 40 });// 上 左 下 右
		renderer.setMarginsColor(Color.WHITE);// 图距的颜色
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(true);// 应用上面设置的颜色
		
		renderer.setPanEnabled(true, false);//就是图标是否可以平移
		// The array order is min X, max X, min Y, max Y. With panning allowed only along X, the
		// view can move between item 1 and the last item in beans.
		renderer.setPanLimits(new double[]{1, beans.size(), 100, 100});//x,y轴移动范围的限制，分为最小值和最大值，X轴可移到最后一天
		renderer.setZoomEnabled(false, false);//图标是否可放大缩小
		renderer.setXLabels(CHART_X_LABELS);// 设置X轴上显示的值
		// With X running from 1 to CHART_X_AXISMAX, ten points show at a time; for example, 31
		// items need panning to reach the last 21.
		renderer.setXAxisMin(1);// 设置X轴最小值
		renderer.setXAxisMax(CHART_X_AXISMAX);// 设置X轴最大值
		renderer.setYLabels(CHART_Y_LABELS);
		// Y runs from 0 to the caller's max whatever the data holds.
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(max);
		renderer.setAxesColor(Color.BLACK);// 轴的颜色
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLabelsTextSize(25);// 标签大小
		renderer.setPointSize(10);

		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(30);

		renderer.setShowLegend(false);// 不显示说明
		renderer.setXLabelsColor(Color.BLACK);//设置横坐标的数字的颜色
		renderer.setLabelsTextSize(25);//设置刻度的大小
		renderer.setYLabelsColor(0, Color.BLACK);//设置纵坐标的数字的颜色
		renderer.setLegendTextSize(25);//设置图例说明的字体大小

		GraphicalView mLineChartView = ChartFactory.getLineChartView(this,
				dataset, renderer);
		linearLayout.addView(mLineChartView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 弹出日期选择框
	 * @param view 显示日期的文本框
	 */
	private void showDialog(final TextView view) {
		// Parses the view's text back into numbers, so it depends on the yyyy年MM月dd日 form written
		// by bindView and by the confirm handler; text in any other form makes parseInt throw
		// NumberFormatException.
		String time = view.getText().toString().trim();
		int indexyear = time.indexOf("年");
		int intYear = Integer.parseInt(time.substring(0, indexyear));
		int indexmonth = time.indexOf("月");
		int intMonth = Integer.parseInt(time.substring(indexyear + 1,
				indexmonth));
		int indexday = time.indexOf("日");
		int intDay = Integer.parseInt(time.substring(indexmonth + 1, indexday));
		final DatePicker datePicker = new DatePicker(this);
		// DatePicker months are zero-based, hence the minus one here and the plus one when the
		// value is read back.
		datePicker.init(intYear, intMonth - 1, intDay, null);
		new AlertDialog.Builder(this)
				.setTitle("选择日期")
				.setView(datePicker)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								int year = datePicker.getYear();
								int month = datePicker.getMonth() + 1;
								int day = datePicker.getDayOfMonth();
								String month2;
								String day2;
								// Month and day are zero-padded so the text and the derived
								// yyyyMMdd strings keep a fixed width; for example, month 3 and
								// day 7 become 03 and 07.
								if (month < 10) {
									month2 = "0" + month;
								} else {
									month2 = month + "";
								}
								if (day < 10) {
									day2 = "0" + day;
								} else {
									day2 = day + "";
								}
								view.setText(year + "年" + month2 + "月" + day2 + "日");
								// Both range strings are rebuilt from both text views by dropping
								// the 年月日 characters, so confirming one date leaves the other
								// unchanged. No query is sent here; only the check button sends
								// one.
								starttime = tvStartTime.getText().toString().trim().replace("年", "").replace("月", "").replace("日", "");
								endtime = tvEndTime.getText().toString().trim().replace("年", "").replace("月", "").replace("日", "");
								LogUtil.e("starttime:"+starttime);
								LogUtil.e("endtime:"+endtime);
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_starttime:
			showDialog(tvStartTime);
			break;
		case R.id.tv_endtime:
			showDialog(tvEndTime);
			break;
		// Sends the range currently held in starttime and endtime, as last set by bindView or by a
		// confirmed date picker.
		case R.id.tv_check:
			checkData(starttime,endtime);
			break;
		}
	}
	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		LogUtil.e("response:"+response);
		// The loading dialog is dismissed before parsing, so it closes on every reply, including
		// failures.
		AlertUtils.dismissLoadingDialog();
		try {
		JSONObject jsonObject = new JSONObject(response);
		String resCode = jsonObject.getString("resCode");
		// resCode "0000" marks success. Any other code only shows resMessage and keeps the
		// previous beans and chart.
		if (resCode.equals("0000")) {
			JSONObject jsonBody = jsonObject.getJSONObject("resBody");
			JSONArray jsonArray = jsonBody.getJSONArray("datas");
			// beans is replaced rather than appended to, so the chart reflects only the latest
			// range. Every field is read with getString, so an item missing any field throws into
			// the catch below after the earlier items are already added.
			beans = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				BusinessBean bean = new BusinessBean();
				String date8 = json.getString("date8");
				bean.setDate8(date8);
				String all_amount = json.getString("all_amount");
				bean.setAll_amount(all_amount);
				String cut_amount = json.getString("cut_amount");
				bean.setCut_amount(cut_amount);
				String jieSuan_amount = json.getString("jieSuan_amount");
				bean.setJieSuan_amount(jieSuan_amount);
				String man_count = json.getString("man_count");
				bean.setMan_count(man_count);
				String table_no_count = json.getString("table_no_count");
				bean.setTable_no_count(table_no_count);
				String coupon_count = json.getString("coupon_count");
				bean.setCoupon_count(coupon_count);
				String redBag_count = json.getString("redBag_count");
				bean.setRedBag_count(redBag_count);
				beans.add(bean);
			}
			// Redraws whichever measure is selected, using the same index order as mList.
			if (curentItem == 0) {
				updateTableNumber();
			} else if (curentItem == 1) {
				updatePersonNumber();
			} else if (curentItem == 2) {
				updateMoney();
			} else if (curentItem == 3) {
				updateCoupon();
			} else if (curentItem == 4) {
				updateRedBage();
			}
		}else{
			String resMessage = jsonObject.getString("resMessage");
			ToastUtil.show(this, resMessage);
		}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(this, "数据加载失败");
		}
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder as the tag, so both views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.listview_item_type, null);
				holder = new ViewHolder();
				holder.tvItemName = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.llRoot = (LinearLayout) convertView
						.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvItemName.setText(getItem(position));
			// The selected row, curentItem, gets white text on a dark background and every other
			// row gets grey text on a light background. The notifyDataSetChanged call in
			// OnItemClick triggers this recolouring.
			if (position == curentItem) {
				holder.tvItemName.setTextColor(Color.WHITE);
				holder.llRoot.setBackgroundColor(Color.parseColor("#545454"));
			} else {
				holder.tvItemName.setTextColor(Color.parseColor("#666666"));
				holder.llRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvItemName;
			LinearLayout llRoot;
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The index is stored first so the adapter refresh highlights the new row and later
			// replies redraw this measure. The chart switches at once from the beans already
			// loaded, without a new query.
			curentItem = position;
			adapter.notifyDataSetChanged();
			if (position == 0) {
				updateTableNumber();
			} else if (position == 1) {
				updatePersonNumber();
			} else if (position == 2) {
				updateMoney();
			} else if (position == 3) {
				updateCoupon();
			} else if (position == 4) {
				updateRedBage();
			}
		}

	}
}
