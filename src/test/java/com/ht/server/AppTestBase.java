/*
 * Before each test, starts a fresh AppServer on the port at the end of Config.SERVER, and stops it
 * afterwards. Its static helpers log in through the real LoginActivity, step the main looper until
 * an asynchronous reply lands, switch tabs and deliver activity results. The shadows listed in the
 * class annotation let activities hosted in tabs reach their parent activity.
 */
package com.ht.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.android.volley.NetworkDispatcher;
import com.ht.server.http.Config;
import com.ht.server.main.LoginActivity;
import com.ht.server.main.R;
import com.ht.server.main.TabManagerActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.AppServer;

/**
 * Runs each test against a fresh server replacement (stubs/hosts/server) on the port of the
 * ht.server setting, with the framework's own TabActivity code (see shared notes/robolectric.md).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class,
		AppTestBase.RealParentActivity.class, AppTestBase.RealActivityGroup.class,
		AppTestBase.RealTabActivity.class, AppTestBase.NoSdkSandboxActivities.class})
public abstract class AppTestBase {
	// Accounts and names shared by the login helpers and the assertions. They must match what the
	// server holds.
	public static final String MERCHANT = "hx001";
	public static final String MERCHANT_NAME = "好香餐厅";
	public static final String WAITER = "w01";
	public static final String WAITER_PASSWORD = "1234";
	public static final String OWNER_PASSWORD = "8888";

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		// The port is the text after the last colon: a SERVER ending in ":8080" starts the server
		// on 8080.
		server = AppServer.start(Integer.parseInt(Config.SERVER.substring(Config.SERVER.lastIndexOf(':') + 1)));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (server replies come from Volley's threads). */
	public static void idleUntil(BooleanSupplier condition) {
		// Ten-second limit. The condition is checked after each idle, so one that is already met
		// returns after a single pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The short sleep lets Volley's threads post their replies before the looper runs
				// again.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Volley's network threads now alive: a screen's requests share one queue, stopped with the screen. */
	public static long dispatchers() {
		// Counts live NetworkDispatcher threads, so a test can check that closing a screen stopped
		// its request queue.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	public static void idleUntilToast(String text) {
		// Only the newest toast counts, and it must match exactly.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills the login screen, taps 登录 and waits for the screen that it starts. */
	public static Intent submitLogin(boolean owner, String merchant, String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Owners pick rb_l and leave the merchant field empty; waiters pick rb_z and also type the
		// merchant code.
		login.findViewById(owner ? R.id.rb_l : R.id.rb_z).performClick();
		if (!owner) {
			type(login, R.id.et_dinnername, merchant);
		}
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		// Stops on either outcome: a started screen, or a toast other than 登录成功, which is how a
		// refused login shows. The success toast alone does not end the wait.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null
				&& !ShadowToast.getTextOfLatestToast().equals("登录成功"));
		// Unlike peek, get takes the intent off the queue. It is null when the login was refused.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs in through LoginActivity and sets up the tabs that it starts. */
	public static TabManagerActivity login(boolean owner, String merchant, String user, String password) {
		Intent tabs = submitLogin(owner, merchant, user, password);
		// The tabs are built from the very intent the login screen started, with whatever extras
		// the app put in it.
		return Robolectric.buildActivity(TabManagerActivity.class, tabs).setup().get();
	}

	public static TabManagerActivity loginWaiter() {
		return login(false, MERCHANT, WAITER, WAITER_PASSWORD);
	}

	public static TabManagerActivity loginOwner() {
		// An owner signs in with the merchant code as the user name and no merchant field.
		return login(true, null, MERCHANT, OWNER_PASSWORD);
	}

	/** Shows tab n and returns its activity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(TabManagerActivity tabs, int n) {
		tabs.getTabHost().setCurrentTab(n);
		// Idling runs the tab's activity through creation before getCurrentActivity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (T) tabs.getCurrentActivity();
	}

	/** Hands a result to an activity the way the system does after startActivityForResult. */
	public static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// onActivityResult is protected, so it is called by reflection with explicit parameter
		// types.
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data));
	}

	public static Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	// Shadows with no methods put the framework's own TabHost / ActivityGroup code back.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Returns the activity's own mParent field, so an activity started inside a tab sees
			// the activity hosting it.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			// On SDK 34 and up, no intent is treated as an SDK sandbox activity intent, so
			// activity starts take the ordinary path.
			return false;
		}
	}
}
