/*
 * Checks the login screen on its own: field checks before any request is made, the two role
 * buttons swapping the user name and password fields from saved preferences, and the back key
 * prompt on a tab. Preferences written with PreferenceUtils or by submitLogin stay in place for
 * the rest of a test, so a LoginActivity created later shows what was saved.
 */
package com.ht.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ht.server.AppTestBase;
import com.ht.server.util.PreferenceUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void loginScreenChecksItsFieldsBeforeAskingTheServer() {
		// The fields are filled one at a time, so each click shows the next missing-field message
		// in order: merchant, user, password.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		View login1 = login.findViewById(R.id.btn_login);
		login1.performClick();
		assertEquals("商家名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_dinnername, MERCHANT);
		login1.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, WAITER);
		login1.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// While any field was empty, no activity was started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void ownerRoleHidesTheMerchantAndBringsBackTheOwnersName() {
		// The values are saved before the activity is created, so its setup can fill the fields
		// from them.
		PreferenceUtils.putString("bossname", "hx001");
		PreferenceUtils.putString("username", "w01");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		TextView user = login.findViewById(R.id.et_username);
		assertEquals("w01", user.getText().toString());
		// rb_l hides the merchant field and shows the saved bossname, and rb_z brings back the
		// merchant field and the waiter's name.
		login.findViewById(R.id.rb_l).performClick();
		assertEquals(View.GONE, login.findViewById(R.id.et_dinnername).getVisibility());
		assertEquals("hx001", user.getText().toString());
		login.findViewById(R.id.rb_z).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_dinnername).getVisibility());
		assertEquals("w01", user.getText().toString());
	}

	@Test
	public void ownerLoginKeepsTheWaitersSavedPassword() {
		// The waiter logs in first, then the owner. The next screen opens in owner mode with the
		// owner's password, and switching to rb_z must show the waiter's password, which proves
		// the owner login did not overwrite it.
		submitLogin(false, MERCHANT, WAITER, WAITER_PASSWORD);
		submitLogin(true, null, MERCHANT, OWNER_PASSWORD);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(OWNER_PASSWORD, ((TextView) login.findViewById(R.id.et_password)).getText().toString());
		login.findViewById(R.id.rb_z).performClick();
		assertEquals(WAITER_PASSWORD, ((TextView) login.findViewById(R.id.et_password)).getText().toString());
	}

	@Test
	public void firstBackOnATabAsksForASecond() {
		TabManagerActivity tabs = loginWaiter();
		// A running task whose top activity is the tab screen is set in the shadow
		// ActivityManager, so the task list names that screen while the back key is handled.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(tabs, TabManagerActivity.class);
		shadowOf((ActivityManager) tabs.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		OrderActivity orders = tab(tabs, 0);
		orders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		// After the first back, the screen shows the prompt toast and stays open.
		assertFalse(orders.isFinishing());
	}
}
