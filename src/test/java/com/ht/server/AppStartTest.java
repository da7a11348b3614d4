/*
 * Checks that the app starts. With the base class's server up and a local printer listening on
 * port 19100, LoginActivity must come up showing the 登录 title. Its window is then rendered at 480
 * by 800 into a PNG, and the file's absolute path is printed.
 */
package com.ht.server;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ht.server.main.LoginActivity;
import com.ht.server.main.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import printer.WifiPrinter;

/**
 * The README's start command: the server replacement (started by AppTestBase on the port of
 * -Dserver.port) and the kitchen printer stand-in on this machine, LoginActivity launched in
 * Robolectric, its first screen drawn to target/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void startsOnTheLoginScreen() throws Exception {
		WifiPrinter printer = WifiPrinter.start(19100, 2);
		try {
			LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
			assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
			View root = login.getWindow().getDecorView();
			// The decor view has no size until it is measured and laid out, so both passes run at
			// exactly the bitmap's 480 by 800 before drawing.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and the target directory must already
			// exist there.
			File png = new File("target/login.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("login screen: " + png);
		} finally {
			// Stopped in finally, so a failed assertion or drawing error does not leave the
			// printer running for later tests.
			printer.stop();
		}
	}
}
