package com.ht.server.view.ribbomenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ht.server.bean.FoodTypeBean;

import java.util.List;

// SKELETON (issue 7 fills it)
public class RibbonMenuView extends LinearLayout {
	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuClickCallback(iRibbonMenuCallback callback) {
	}

	public void setMenuItems(List<FoodTypeBean> items) {
	}

	public void toggleMenu() {
	}

	public void hideMenu() {
	}
}
