/*
 * Covers three screens reached from outside the order list: the QR scanner that fills coupon and
 * red packet numbers on the pay screen, a push message that opens a floating dialog together with
 * the push tags tied to the tab screen's life, and the dish image preview. The scan test drives
 * the camera by hand. It fires the preview surface callbacks itself, feeds NV21 frames made by
 * frame() through the shadow camera, and hands the capture result back to the pay screen.
 */
package com.ht.server.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ht.server.AppTestBase;
import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.http.Config;
import com.ht.server.util.PreferenceUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class ScanPushPreviewTest extends AppTestBase {

	@Test
	public void scannedCodeFillsTheCouponAndRedPacketRows() throws Exception {
		// Camera permission is granted before the scanner is built, so it can open the camera.
		shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
		// A minimal bill with one dish at 28 × 1 is enough for the pay screen.
		FoodBean food = new FoodBean();
		food.setPrice("28");
		food.setFoodNum(1);
		OrderBean order = new OrderBean();
		order.setBill_id("B1");
		order.setFoodBeans(List.of(food));
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
				new Intent(app(), OrderPayActivity.class).putExtra("item", order)).setup().get();
		for (int row : new int[] { R.id.fl_coupon, R.id.fl_redpacket }) {
			pay.findViewById(row).performClick();
			IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
			ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup();
			MipcaActivityCapture capture = controller.get();
			// Each registered surface callback is called by hand, so the capture screen takes its
			// surface-ready path before its camera field is read.
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
			Camera camera = ReflectionHelpers.getField(capture, "camera");
			// A blank frame leaves the scanner open, and a frame with a code finishes it.
			shadowOf(camera).invokePreviewCallback(frame(null));
			assertFalse(capture.isFinishing());
			shadowOf(camera).invokePreviewCallback(frame("C123"));
			assertTrue(capture.isFinishing());
			// Pausing the finished scanner releases the camera.
			controller.pause();
			assertTrue(shadowOf(camera).isReleased());
			shadowOf(pay).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		}
		// Both rows got the same decoded value, each behind its own label.
		assertEquals("优惠券号:C123", ((TextView) pay.findViewById(R.id.tv_coupon)).getText().toString());
		assertEquals("红包号:C123", ((TextView) pay.findViewById(R.id.tv_redpacket)).getText().toString());
	}

	/** A 640x480 NV21 preview frame: the QR code of text, or a blank one for null. */
	private static byte[] frame(String text) throws Exception {
		// NV21 is a full-size luma plane followed by interleaved chroma at quarter size: 640×480 =
		// 307200 bytes plus 153600, 460800 in all.
		int w = 640, h = 480;
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Chroma 128 is neutral and luma 255 is white, so the frame is blank until dark modules
		// are set to 0.
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		if (text != null) {
			// The code is drawn at the full frame size, so each module covers many pixels.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (code.get(x, y)) {
						nv21[y * w + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void pushMessageOpensTheDialogAndTheWaitersTabsHoldTheGuidTag() {
		PushManager.tags.clear(); // the stand-in's state outlives a test
		// apiKey is set to null, so the check at 674 proves the tab screen set it.
		PushManager.apiKey = null;
		app().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_MESSAGE, "8号桌呼叫"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(DialogDActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a non-activity context needs the new-task flag.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		DialogDActivity dialog = Robolectric.buildActivity(DialogDActivity.class, started).setup().get();
		assertTrue(dialog.getWindow().isFloating());
		assertEquals("推送内容:8号桌呼叫", ((TextView) dialog.findViewById(R.id.tv_push)).getText().toString());
		Vibrator vibrator = (Vibrator) dialog.getSystemService(Application.VIBRATOR_SERVICE);
		// The dialog vibrates with the pattern 100, 400, 100, 400.
		assertArrayEquals(new long[] { 100, 400, 100, 400 }, shadowOf(vibrator).getPattern());

		ActivityController<TabManagerActivity> tabs = Robolectric.buildActivity(TabManagerActivity.class,
				submitLogin(false, MERCHANT, WAITER, WAITER_PASSWORD)).setup();
		assertEquals("placeholder-api-key", PushManager.apiKey);
		assertTrue(PushManager.tags.contains("guid-hx001"));
		CustomPushNotificationBuilder b = PushManager.notificationBuilder;
		// Each id is compared by resource name; a zero id prints "0", so an unset id fails with a
		// readable message instead of an exception from getResourceName.
		int[] ids = {b.layoutId, b.iconId, b.titleId, b.textId, b.layoutDrawable};
		String[] names = {"layout/notification_custom_builder", "id/notification_icon", "id/notification_title",
				"id/notification_text", "drawable/simple_notification_icon"};
		for (int i = 0; i < ids.length; i++)
			assertEquals("com.ht.server.main:" + names[i], ids[i] == 0 ? "0" : app().getResources().getResourceName(ids[i]));
		// Login saved a token; destroying the tab screen removes the tag and clears the token to
		// "".
		assertFalse(PreferenceUtils.getString("token").isEmpty());
		tabs.destroy();
		assertFalse(PushManager.tags.contains("guid-hx001"));
		assertEquals("", PreferenceUtils.getString("token"));
	}

	@Test
	public void imagePreviewShowsTheDishImageAndClosesOnATap() {
		// The dispatcher thread count before the preview, compared at 705.
		long threads = dispatchers();
		ActivityController<ImageReViewActivity> screen = Robolectric.buildActivity(ImageReViewActivity.class,
				new Intent(app(), ImageReViewActivity.class).putExtra("img", Config.IMG_SERVER_ADDRESS + "/img/food1.png")).setup();
		ImageReViewActivity preview = screen.get();
		ImageView image = preview.findViewById(R.id.ni_icon);
		// ImageLoader hands replies over 100 ms later (a delayed post): move the paused clock on too
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
		});
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The shown bitmap must match the same image decoded from the file on disk.
		assertTrue(BitmapFactory.decodeFile("stubs/hosts/server/img/food1.png").sameAs(shown));
		image.performClick();
		assertTrue(preview.isFinishing());
		screen.pause().stop().destroy();
		// After the screen is destroyed, the thread count must return to its starting value, so
		// the preview leaves no dispatcher threads behind.
		idleUntil(() -> dispatchers() == threads);
	}
}
