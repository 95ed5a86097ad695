package com.dalleto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.example.hlzj.R;

import grainplat.GrainplatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the grainplat stand-in on the app's own server port (R.string.port), then the app as its
 * launcher does; waits for the home screen's news, prints the texts on screen and saves a picture
 * of the window as target/home.png. Not a test: it asserts nothing.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// This uses the app's built-in port so it finds the server without prefs; that port must
		// be free.
		int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.port));
		GrainplatServer server = new GrainplatServer(port, "stubs/grainplat/seed.json");
		Activity home = TestSupport.launch();
		final ListView news = home.findViewById(R.id.lv_message);
		try {
			// Either news or a toast ends the wait. A timeout is caught, so the screen is still
			// printed and saved.
			TestSupport.idleUntil(() -> news.getChildCount() > 0 || ShadowToast.getLatestToast() != null, 15000);
		} catch (AssertionError e) {
			System.out.println("(no news came)");
		}
		View window = home.getWindow().getDecorView();
		System.out.println("=== " + home.getClass().getSimpleName() + " ===");
		for (String text : TestSupport.texts(window)) {
			System.out.println(text);
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		// The window size comes from the w360dp-h640dp qualifiers. NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/home.png");
		server.stop();
	}
}
