package com.dalleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests and the start: launch as the launcher does, wait on the app's threads. */
public class TestSupport {

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws ClassNotFoundException {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// This needs a MAIN/LAUNCHER activity in the manifest; without one the intent is null and
		// the next line fails.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return start(cls, intent);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup takes the activity through create, start and resume, so its views are ready.
		return controller.setup().get();
	}

	/** Runs the main looper until the condition holds; the app's HTTP runs on its own threads. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Idling runs what the app's threads posted to the main looper; the condition is
			// checked after each pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so even a timeout of 0 idles and
			// checks once.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				// The pause gives the HTTP threads time to finish; the condition is polled every
				// 20 ms.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A finger moved slowly over the view from one height to another, as a person drags a list. */
	public static void drag(View view, float fromY, float toY) {
		shadowOf(Looper.getMainLooper()).idle();
		// Event times use uptimeMillis, the clock MotionEvent expects.
		long time = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten moves, one second apart. With fromY 400 and toY 200, y goes 380, 360, … 200.
		for (int step = 1; step <= 10; step++) {
			float y = fromY + (toY - fromY) * step / 10;
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 1000,
					android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The finger lifts one second after the last move, at toY.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 11000, android.view.MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end and drags it up: the list loads its next page. */
	public static void pullUp(android.widget.ListView lv) {
		// An empty list gives -1 here.
		lv.setSelection(lv.getCount() - 1);
		// The finger moves up, from half to a quarter of the height: 400 to 200 on an 800-pixel
		// list.
		drag(lv, lv.getHeight() / 2f, lv.getHeight() / 4f);
	}

	/** Scrolls the list to its top and drags it down: the list reloads. */
	public static void pullDown(android.widget.ListView lv) {
		lv.setSelection(0);
		// Starts and ends 10 pixels inside the list's edges.
		drag(lv, 10, lv.getHeight() - 10);
	}

	/** The first visible view under root that shows that text. */
	public static View withText(View root, String text) {
		// A hidden view hides its whole subtree. Views are searched depth first, in child order.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only an exact, whole-text match counts.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible TextViews under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
