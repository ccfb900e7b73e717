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
import org.junit.runners.model.InitializationError;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the stand-in server on the port of R.string.Ip_shenzhen_xi, then the launcher
 * LoginActivity in Robolectric, and saves a picture of the screen as target/screen.png where Robolectric has
 * native graphics for this machine (not on Linux Arm).
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(AppLauncher.Runner.class)
public class AppLauncher {
	private static final boolean PICTURE = !"aarch64".equals(System.getProperty("os.arch"));

	public static class Runner extends RobolectricTestRunner {
		static {
			if (PICTURE) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(8080);
		try {
			Activity activity = Robolectric.setupActivity(LoginActivity.class);
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			if (!PICTURE) {
				return;
			}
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
