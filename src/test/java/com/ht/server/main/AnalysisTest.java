/*
 * Drives the owner's analysis tab and the screens it opens: the report list, the turnover-rate
 * screen, the comments screen and the business screen. On the business screen, charts are checked
 * point by point, panned by touch and reloaded for a chosen date range. open follows a list tap to
 * the started activity and builds it. assertChart reads the single chart in ll_data. NATIVE
 * graphics lets a chart be drawn to a bitmap and its pixels counted.
 */
package com.ht.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisTest extends AppTestBase {

	@Test
	public void analysisListsItsReportsTheRateAndTheMerchantsComments() {
		AnalysisActivity analysis = tab(loginOwner(), 2);
		ListView list = analysis.findViewById(R.id.listview);
		assertEquals(Arrays.asList("营业数据", "翻台率", "不同时段的数据分析", "用户意见"), texts(list, R.id.tv_title));
		tap(list, 2);
		// Row 2 opens no screen and only shows this toast.
		assertEquals("等待后台提供接口做数据分析", ShadowToast.getTextOfLatestToast());
		TurnTableActivity rate = open(analysis, list, 1, TurnTableActivity.class);
		// Asserted straight after setup with no idleUntil, so the rate must already be on screen.
		assertEquals("60%", ((TextView) rate.findViewById(R.id.tv_all)).getText().toString());
		OpinnionActivity opinions = open(analysis, list, 3, OpinnionActivity.class);
		ListView comments = opinions.findViewById(R.id.listview);
		// Comments load asynchronously, so the test waits for the adapter to be set before reading
		// rows.
		idleUntil(() -> comments.getAdapter() != null);
		assertEquals(Arrays.asList("王先生", "李女士"), texts(comments, R.id.tv_name)); // first page of 2
		assertEquals("2025-09-12 19:30:00", texts(comments, R.id.tv_time).get(0));
		assertEquals("宫保鸡丁很地道，上菜快。", texts(comments, R.id.tv_message).get(0));
	}

	@Test
	public void businessChartsEachFigureAndAsksAgainForTheChosenDates() {
		AnalysisActivity analysis = tab(loginOwner(), 2);
		BusinessActivity business = open(analysis, analysis.findViewById(R.id.listview), 0, BusinessActivity.class);
		// from the same day a month ago (two-digit month; in January December of the year before) to today
		Calendar now = Calendar.getInstance(), monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		TextView start = business.findViewById(R.id.tv_starttime), end = business.findViewById(R.id.tv_endtime);
		// %1$tm and %1$td give a two-digit month and day, matching the screen's text.
		assertEquals(String.format("%1$tY年%1$tm月%1$td日", monthAgo), start.getText().toString());
		assertEquals(String.format("%1$tY年%1$tm月%1$td日", now), end.getText().toString());
		LinearLayout data = business.findViewById(R.id.ll_data);
		idleUntil(() -> data.getChildCount() == 1);
		// the seed's paid bills: two days ago 1 table of 6 paying 118; yesterday 2 tables of 6 paying 141, 1 coupon, 1 red packet
		assertChart(data, "就餐台数统计表", 1, 2);
		GraphicalView chart = (GraphicalView) data.getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.layout(0, 0, 400, 300);
		chart.draw(new Canvas(bitmap));
		int[] pixels = new int[400 * 300];
		bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 300);
		// More than 100 pixels in that exact colour show that the chart really drew onto the
		// bitmap.
		assertTrue(Arrays.stream(pixels).filter(p -> p == Color.parseColor("#74808c")).count() > 100);
		ListView figures = business.findViewById(R.id.listview);
		String[] titles = { "就餐人数统计表", "人均消费统计表", "优惠券统计表", "红包统计表" };
		// Per-person spending is total paid divided by diners: 118 / 6 ≈ 19.67 and 141 / 6 = 23.5.
		// The 0.001 tolerance in assertChart covers the rounding.
		double[][] values = { { 6, 6 }, { 118 / 6.0, 141 / 6.0 }, { 0, 1 }, { 0, 1 } };
		for (int i = 0; i < titles.length; i++) {
			// List row i + 1 shows figure i; row 0 is the table-count chart.
			tap(figures, i + 1);
			assertChart(data, titles[i], values[i]);
		}
		tap(figures, 0);
		// a month of daily figures: dragging leftwards pans the chart as far as the 30th day
		StringBuilder month = new StringBuilder();
		for (int i = 1; i <= 30; i++) {
			month.append(i > 1 ? "," : "").append(String.format("{\"date8\":\"202611%02d\",\"all_amount\":\"1\",\"cut_amount\":\"0\","
					+ "\"jieSuan_amount\":\"1\",\"man_count\":\"1\",\"table_no_count\":\"%d\",\"coupon_count\":\"0\",\"redBag_count\":\"0\"}", i, i));
		}
		// Feeds the screen a reply directly: thirty days, each with a table count equal to its day
		// number.
		business.onResponse("{\"resCode\":\"0000\",\"trxcode\":\"Rpt_YingYeData\",\"resBody\":{\"datas\":[" + month + "]}}", null);
		chart = (GraphicalView) data.getChildAt(0);
		chart.layout(0, 0, 400, 300);
		chart.draw(new Canvas(bitmap));
		for (int i = 0; i < 4; i++) {
			// Four drags, each a fresh DOWN at x 390 and a MOVE to x 0, pan as far as the chart
			// allows. xAxisMax must then be 30, the last point.
			chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 390, 150, 0));
			chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 150, 0));
		}
		assertEquals(30, chart.renderer.xAxisMax, 0.001);
		now.add(Calendar.DAY_OF_MONTH, -1);
		for (TextView field : new TextView[] { start, end }) {
			field.performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			((DatePicker) shadowOf(picker).getView()).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling lets the dialog's callback update the field before the next picker opens.
			shadowOf(Looper.getMainLooper()).idle();
		}
		String yesterday = String.format("%d年%02d月%02d日", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
		assertEquals(yesterday, start.getText().toString());
		assertEquals(yesterday, end.getText().toString());
		business.findViewById(R.id.tv_check).performClick();
		// Waiting for exactly one point tells the new one-day reply apart from the old two-day
		// chart.
		idleUntil(() -> ((GraphicalView) data.getChildAt(0)).dataset.series.get(0).points.size() == 1);
		assertChart(data, "就餐台数统计表", 2);
	}

	private static void assertChart(LinearLayout data, String title, double... values) {
		GraphicalView chart = (GraphicalView) data.getChildAt(0);
		assertEquals(1, data.getChildCount());
		assertEquals(title, chart.renderer.chartTitle);
		List<double[]> points = chart.dataset.series.get(0).points;
		assertEquals(values.length, points.size());
		for (int i = 0; i < values.length; i++) {
			// Points are numbered from 1 on the x axis, one per day in order, with an exact match
			// required.
			assertEquals(i + 1, points.get(i)[0], 0);
			assertEquals(values[i], points.get(i)[1], 0.001);
		}
	}

	private static void tap(ListView list, int position) {
		// The row view comes straight from the adapter, and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> type) {
		tap(list, position);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every row, so rows not laid out on screen are
			// read too.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
