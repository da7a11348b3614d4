/*
 * Hosts the main tabbed screen and links the device to push notifications for the signed-in
 * account. On creation it starts the push service, tags the device with the stored "guid" and
 * installs a custom notification layout. On destruction it clears the stored token and removes a
 * tag built from the same "guid" key. The order and table tabs are always added; the third tab
 * shows analysis when the stored "isboss" flag is true and proxy ordering otherwise. Every tab
 * switch sets the "isChange" preference to true.
 */
package com.ht.server.main;

import android.app.Notification;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TabManagerActivity extends TabActivity {

	/**
	 * Static, so it holds the host of the most recently created instance, not one per activity.
	 */
	static TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_content);

		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		/*
		 * 推送配置
		 */
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));

		List<String> mList = new ArrayList<String>();

		String name = PreferenceUtils.getString("guid");
		mList.add(name);
		// The tag list holds a single element; onDestroy rebuilds the same one-element list to
		// remove the tag.
		PushManager.setTags(this, mList);
		// Push: 设置自己的Notification样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Resource ids are looked up by name at run time, and getIdentifier returns 0 for a name
		// it cannot find. Auto-cancel removes the notification once it is tapped.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		// Defaults are a bitmask, so sound and vibration are both enabled and other defaults such
		// as lights are not.
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon",
				"drawable", pkgName));
		// 通知栏样式设置为自定义的Notification
		PushManager.setNotificationBuilder(this, 1, cBuilder);


		tabHost = getTabHost();
		// Prepares the host before any addTab call.
		tabHost.setup();
		
		// Marks a change when the screen starts, not only on later tab switches.
		PreferenceUtils.putBoolean("isChange", true);
		// 添加首页
		Intent orderIntent = new Intent();
		orderIntent.setClass(this, OrderActivity.class);
		// Passes the launching intent's "wait" extra to the order tab unchanged; it is null if the
		// launcher did not supply one.
		orderIntent.putExtra("wait",
				getIntent().getSerializableExtra("wait"));
		TabSpec orderTab = tabHost.newTabSpec("status");
		orderTab.setIndicator(getTabHostItem(R.drawable.tab_main_select, "订单"));
		orderTab.setContent(orderIntent);
		tabHost.addTab(orderTab);

		// 添加餐桌
		Intent tableIntent = new Intent();
		tableIntent.setClass(this, TableActivity.class);
		TabSpec tableTab = tabHost.newTabSpec("setUp");
		tableTab.setIndicator(getTabHostItem(R.drawable.tab_pay_select, "餐桌"));
		tableTab.setContent(tableIntent);
		tabHost.addTab(tableTab);
		
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				PreferenceUtils.putBoolean("isChange", true);
			}
		});

		// Read once at creation, so a changed "isboss" flag takes effect only when this activity
		// is created again.
		boolean isBoss = PreferenceUtils.getBoolean("isboss");
		if(isBoss){
		// 添加分析
		Intent analysisIntent = new Intent();
		analysisIntent.setClass(this, AnalysisActivity.class);
		TabSpec analysisTab = tabHost.newTabSpec("advanced");
		analysisTab.setIndicator(getTabHostItem(R.drawable.tab_my_select, "分析"));
		analysisTab.setContent(analysisIntent);
		tabHost.addTab(analysisTab);
		}else{
			// 添加代点餐
			Intent dinnerIntent = new Intent();
			dinnerIntent.setClass(this, ReDianCanActivity.class);
			TabSpec dinnerTab = tabHost.newTabSpec("diancan");
			dinnerTab.setIndicator(getTabHostItem(R.drawable.tab_pay_select, "代点餐"));
			dinnerTab.setContent(dinnerIntent);
			tabHost.addTab(dinnerTab);
		}
	}

	/**
	 * Builds one tab indicator by inflating the tab layout without a parent and filling in its
	 * image and text. It is called once for each added tab.
	 */
	public View getTabHostItem(int resouceId, String tabItem) {
		View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
		ImageView tabImg = (ImageView) view.findViewById(R.id.tab_image);
		TextView tabTitle = (TextView) view.findViewById(R.id.tab_text);
		tabImg.setImageResource(resouceId);
		tabTitle.setText(tabItem);
		return view;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the stored token, which TableActivity sends with each bill request.
		PreferenceUtils.putString("token", "");
		// 取消标签
		//Push: 获取GUID
		String name = PreferenceUtils.getString("guid");
		List<String> mList = new ArrayList<String>();
		mList.add(name);
		PushManager.delTags(this, mList);
	}

}
