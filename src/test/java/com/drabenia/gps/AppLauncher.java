package com.drabenia.gps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drabenia.gps.activity.LoginActivity;
import com.drabenia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the stand-in server on the port of R.string.Ip_shenzhen_xi, then the launcher
 * LoginActivity in Robolectric, and saves a picture of the screen as target/screen.png.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(8080);
		try {
			Activity activity = Robolectric.setupActivity(LoginActivity.class);
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			View v = activity.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
		} finally {
			server.stop();
		}
	}
}
