/*
 * Drives the dish-ordering screen under Robolectric and reads counts and totals from the views a
 * waiter would see. open() builds the activity and waits for the first type's rows. pickType, tap
 * and back each act on the UI and then run the main looper, so posted updates land before the next
 * assertion. The fields are set by open() and shared by the helpers, so open() must run first. The
 * first test follows one dish's count through the list, the flip book, type switches, order
 * confirmation and a pause/resume; the others cover the unfolding detail view and a merchant with
 * no dish types.
 */
package com.ht.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.AppTestBase;
import com.ht.server.view.foldablelayout.UnfoldableView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DianCanActivityTest extends AppTestBase {
	/**
	 * Set by open(); the merchant test sets only a, so the helpers that read list or screen cannot
	 * be used there.
	 */
	private ActivityController<DianCanActivity> screen;
	private DianCanActivity a;
	private ListView list;

	/** Starts the menu screen and waits for the first type's dishes. */
	private void open() {
		// setup() takes the activity through create, start and resume, but the rows arrive later,
		// hence the wait on the child count.
		screen = Robolectric.buildActivity(DianCanActivity.class).setup();
		a = screen.get();
		list = a.findViewById(R.id.list_view);
		idleUntil(() -> list.getChildCount() > 0);
	}

	/**
	 * Waits on the first row's name rather than the child count, because the old type's rows
	 * already count as children and would end the wait too early.
	 */
	private void pickType(int i, String firstDish) {
		ListView menu = a.findViewById(R.id.rbm_listview);
		// The clicked view is null and the position and id are both i, which is enough to reach
		// the menu's item click listener.
		menu.performItemClick(null, i, i);
		idleUntil(() -> firstDish.equals(text(list.getChildAt(0), R.id.tv_foodname)));
	}

	/**
	 * Idling after the click lets posted work such as the total bar refresh finish before the
	 * caller asserts.
	 */
	private void tap(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * A hidden bar reads as "hidden", so an empty order cannot pass on a stale amount left in the
	 * label.
	 */
	private String total() {
		View bar = a.findViewById(R.id.ll_totel);
		return bar.getVisibility() == View.VISIBLE ? text(bar, R.id.tv_amount) : "hidden";
	}

	private void back() {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One second of clock lets delayed work after the key, such as the fold animation, run to
		// its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void typesDishesCountsTotalBookAndConfirm() {
		TabManagerActivity tabs = loginWaiter();
		open();
		ListView menu = a.findViewById(R.id.rbm_listview);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("热菜,凉菜,酒水", menu.getAdapter().getItem(0) + "," + menu.getAdapter().getItem(1) + "," + menu.getAdapter().getItem(2));
		assertEquals("热菜", text(a.getWindow().getDecorView(), R.id.tv_type));
		assertEquals(3, list.getChildCount());
		assertEquals("鱼香肉丝", text(list.getChildAt(1), R.id.tv_foodname));
		assertEquals("hidden", total());

		// Two adds at 28 each give 56, and one reduction brings the total back to 28.
		tap(list.getChildAt(0), R.id.iv_add);
		tap(list.getChildAt(0), R.id.iv_add);
		assertEquals("合计:56元", total());
		assertEquals("2", text(list.getChildAt(0), R.id.tv_amount));
		tap(list.getChildAt(0), R.id.iv_reduction);
		assertEquals("合计:28元", total());
		// a row view reused for another dish (scrolling) adds to and takes from that dish
		tap(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.iv_add);
		// The second dish costs 26: 28 + 26 = 54, and taking it away returns 28.
		assertEquals("合计:54元", total());
		tap(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.iv_reduction);
		assertEquals("合计:28元", total());

		// another type's dishes, then back: the count is kept
		pickType(1, "拍黄瓜");
		assertEquals("凉菜", text(a.getWindow().getDecorView(), R.id.tv_type));
		assertEquals(2, list.getChildCount());
		// Picking a type hides the type menu.
		assertEquals(View.GONE, menu.getVisibility());
		pickType(0, "宫保鸡丁");
		assertEquals("1", text(list.getChildAt(0), R.id.tv_amount));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_reduction).getVisibility());

		// the book shows the same dish and count, and adds to the same total
		a.findViewById(R.id.btn_books).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl_flip).getVisibility());
		// The first child of fl_flip's first child is taken as the page now on show.
		View page = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_flip)).getChildAt(0)).getChildAt(0);
		assertEquals("宫保鸡丁", text(page, R.id.tv_title));
		assertEquals("28元/份", text(page, R.id.tv_fenliang));
		assertEquals("1", text(page, R.id.tv_amount));
		// An add in the book raises the same total: 2 × 28 = 56. Folding then shows 2 in the list.
		tap(page, R.id.iv_add);
		assertEquals("合计:56元", total());
		a.findViewById(R.id.btn_fold).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(list.getChildAt(0), R.id.tv_amount));
		pickType(1, "拍黄瓜");
		pickType(0, "宫保鸡丁");
		assertEquals("2", text(list.getChildAt(0), R.id.tv_amount)); // a second trip keeps the count the total holds
		// Count 2 minus one is 1, and the trip at 119–120 checks that the list keeps 1 rather than
		// the book's earlier 2.
		tap(list.getChildAt(0), R.id.iv_reduction); // one less in the list after adds in the book
		pickType(1, "拍黄瓜");
		pickType(0, "宫保鸡丁");
		assertEquals("1", text(list.getChildAt(0), R.id.tv_amount));
		tap(list.getChildAt(0), R.id.iv_add);

		// Tab 1 is chosen first, so the check that confirming returns to tab 0 has a change to
		// see.
		tabs.getTabHost().setCurrentTab(1);
		a.findViewById(R.id.btn_sure).performClick();
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tabs.getTabHost().getCurrentTab());

		// The count was 2 after the add at 122; two reductions bring it to 0, and the bar hides.
		tap(list.getChildAt(0), R.id.iv_reduction);
		tap(list.getChildAt(0), R.id.iv_reduction);
		assertEquals("hidden", total());

		// leave the screen and come back: what was picked before counts no more
		tap(list.getChildAt(0), R.id.iv_add);
		pickType(1, "拍黄瓜");
		// Although the dish was added at 134, after pause and resume it shows 0.
		screen.pause().resume();
		pickType(0, "宫保鸡丁");
		assertEquals("0", text(list.getChildAt(0), R.id.tv_amount));
		pickType(2, "青岛啤酒");
		tap(list.getChildAt(2), R.id.iv_add); // 矿泉水 3.5
		// A price of 3.5 shows with its decimal and is not rounded.
		assertEquals("合计:3.5元", total());
	}

	@Test
	public void dishImageUnfoldsItsDetailsAndBackFoldsThem() {
		loginWaiter();
		open();
		View details = a.findViewById(R.id.details_layout);
		UnfoldableView unfoldable = a.findViewById(R.id.unfoldable_view);
		// Paused frames advance only with the clock, so idling 200 ms stops the animation
		// part-way.
		ShadowChoreographer.setPaused(true); // frames wait for the clock: the fold is seen half-way
		tap(list.getChildAt(0), R.id.list_item_image);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(unfoldable.isUnfolding());
		assertEquals(View.VISIBLE, details.getVisibility());
		// The touch interceptor is clickable only while the fold animates, so taps do not reach
		// the list during the animation.
		assertTrue(a.findViewById(R.id.touch_interceptor_view).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Frames run without waiting on the clock again.
		ShadowChoreographer.setPaused(false);
		assertTrue(unfoldable.isUnfolded());
		assertFalse(a.findViewById(R.id.touch_interceptor_view).isClickable());
		assertEquals("宫保鸡丁|28元/份|微辣|鸡肉、花生、干辣椒", text(details, R.id.details_title) + "|" + text(details, R.id.details_text)
				+ "|" + text(details, R.id.details_kouwei) + "|" + text(details, R.id.details_chengfen));
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_kouwei).getVisibility());
		// The first back folds the details without finishing the screen; only a back with nothing
		// unfolded finishes it, as at 177.
		back();
		assertEquals(View.INVISIBLE, details.getVisibility());
		assertFalse(a.isFinishing());

		// drinks (isFood "0") hide the detail rows
		pickType(2, "青岛啤酒");
		tap(list.getChildAt(0), R.id.list_item_image);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("青岛啤酒", text(details, R.id.details_title));
		for (int id : new int[] {R.id.ll_fenliang, R.id.ll_kouwei, R.id.ll_reliang, R.id.ll_shicai, R.id.ll_jieshao}) {
			assertEquals(View.GONE, details.findViewById(id).getVisibility());
		}
		back();
		assertEquals(View.INVISIBLE, details.getVisibility());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void merchantWithoutTypesGetsATipThatEndsTheScreen() {
		// A merchant without dish types; the wait ends only once the latest dialog has the tip's
		// status view, because another dialog may be the latest one before it.
		login(false, "kong01", "w02", "1234");
		a = Robolectric.buildActivity(DianCanActivity.class).setup().get();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_statue) != null);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("空空小馆还在完善菜品中,欢迎下次光临", text(tip.getWindow().getDecorView(), R.id.tv_statue));
		tip.findViewById(R.id.btn_sure).performClick();
		assertTrue(a.isFinishing());
		// Pressing the tip's button finishes the screen with result code 10.
		assertEquals(10, shadowOf((Activity) a).getResultCode());
	}
}
