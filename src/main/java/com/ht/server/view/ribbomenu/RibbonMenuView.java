/*
 * Fills a list with food type names and slides it in from the left. A tap on a row hands the
 * matching FoodTypeBean to the callback and closes the menu, and a tap on the outside view also
 * closes it. The list's visibility is the only open or closed state, so the list and the outside
 * view are always shown and hidden together.
 */
package com.ht.server.view.ribbomenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ht.server.bean.FoodTypeBean;
import com.ht.server.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧滑出的菜品类型菜单: 列出类型名称, 点击某一类型交给回调并收起菜单, 点菜单外侧也收起菜单.
 * 开始时是收起的.
 */
public class RibbonMenuView extends LinearLayout {
	private ListView rbmListView;
	private View rbmOutsideView;
	/**
	 * Optional: with no callback set, a row tap still closes the menu.
	 */
	private iRibbonMenuCallback callback;
	private List<FoodTypeBean> menuItems;

	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.activity_custom_ribbon_menu, this, true);
		rbmListView = (ListView) findViewById(R.id.rbm_listview);
		rbmOutsideView = findViewById(R.id.rbm_outside_view);
		rbmOutsideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		rbmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
					// Positions index menuItems directly. This holds because setMenuItems builds
					// the names in the same order and sets the adapter in the same call.
					callback.RibbonMenuItemClick(menuItems.get(position));
				}
				hideMenu();
			}
		});
	}

	public void setMenuClickCallback(iRibbonMenuCallback callback) {
		this.callback = callback;
	}

	public void setMenuItems(List<FoodTypeBean> items) {
		// items must not be null, since the loop below walks it.
		menuItems = items;
		List<String> names = new ArrayList<String>();
		for (FoodTypeBean bean : items) {
			names.add(bean.getName());
		}
		rbmListView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, names));
	}

	public void toggleMenu() {
		if (rbmListView.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		rbmOutsideView.setVisibility(View.VISIBLE);
		rbmListView.setVisibility(View.VISIBLE);
		rbmListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_in_from_left));
	}

	public void hideMenu() {
		// If the menu is already closed, return so that the slide-out animation is not played
		// again.
		if (rbmListView.getVisibility() != View.VISIBLE) {
			return;
		}
		rbmOutsideView.setVisibility(View.GONE);
		rbmListView.setVisibility(View.GONE);
		// 收起的列表在动画期间仍会画出来, 滑出左侧
		rbmListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_out_to_left));
	}
}
