package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalleto.util.GetServeInfo;
import com.example.hlzj.R;

import grainplat.GrainplatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

/** A test against the grainplat stand-in, started on a free port and set as the app's server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/**
	 * Milliseconds idleUntil waits for the screen before the test fails.
	 */
	protected static final long WAIT = 10000;
	protected GrainplatServer server;
	protected Application app;
	/** What the app's own threads threw: on a device, any of these ends the app. */
	private static final java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		// The list is static, so it is emptied here or one test's crash would fail every later
		// one.
		crashes.clear();
		// This catches what the app's own threads throw and do not handle, in place of ending the
		// run. stopServer fails the test if anything came.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Port 0 lets the system pick a free port; getPort tells which one it took.
		server = new GrainplatServer(0, "stubs/grainplat/seed.json");
		app = RuntimeEnvironment.getApplication();
		// commit writes before returning, so the first call the test makes already uses this
		// address.
		app.getSharedPreferences("server", 0).edit()
				.putString("ip", InetAddress.getLoopbackAddress().getHostAddress())
				.putString("port", String.valueOf(server.getPort())).commit();
	}

	@After
	public void stopServer() {
		// The server stops before the check, so a failing check still frees the port.
		server.stop();
		assertEquals("the app's threads threw", java.util.Collections.emptyList(), crashes);
	}

	/** Logs in through the app's own login call and keeps what LoginActivity keeps. */
	protected void login(String username, String password) {
		GetServeInfo gsi = new GetServeInfo(app);
		gsi.setUsername(username);
		gsi.setPassword(password);
		// The test fails here unless the login call gives 1.
		assertEquals(1, gsi.loginFromServer());
		app.getSharedPreferences("user", 0).edit().putString("username", username)
				.putString("password", password).putBoolean("save", true).commit();
	}

	/** Points the app at the server, or at a port where nothing listens: every call times out. */
	protected void reachable(boolean yes) {
		app.getSharedPreferences("server", 0).edit().putString("port", yes ? String.valueOf(server.getPort()) : "1").commit();
	}

	/** A pull-up that times out is told and undone: the next pull-up loads that page. */
	protected void pullUpAfterATimeout(android.widget.ListView lv) {
		reachable(false);
		TestSupport.pullUp(lv);
		// The text must match exactly. awaitToast then clears it, so the next pull-up's toast is a
		// new one.
		awaitToast("连接超时，请稍后再试！");
		reachable(true);
		TestSupport.pullUp(lv);
	}

	protected static void type(Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the phone and sends it an SMS code; the code is then what server.smsCode(phone) tells. */
	protected static void sendCode(Activity activity, String phone) {
		type(activity, R.id.et_phone, phone);
		activity.findViewById(R.id.b_send).performClick();
		// This returns once the send button is disabled; nothing else is waited on.
		idleUntil(() -> !activity.findViewById(R.id.b_send).isEnabled());
	}

	protected static void idleUntil(java.util.function.BooleanSupplier condition) {
		TestSupport.idleUntil(condition, WAIT);
	}

	/** Waits for a toast with that text; the next wait looks for a new one. */
	protected static void awaitToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Without the reset, a later wait for the same text would match this old toast at once.
		ShadowToast.reset();
	}

	/** Waits for a dialog other than the progress dialog to be showing, and returns it. */
	protected static Dialog awaitDialog(int viewId) {
		// The viewId check is what skips the progress dialog, which lacks that view.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog dialog, int viewId) {
		dialog.findViewById(viewId).performClick();
	}

	/** Opens the popup menu of the home screen's settings button and returns its list. */
	protected static android.widget.ListView popup(Activity home) {
		home.findViewById(R.id.iv_setting).performClick();
		return shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
	}

	/** Starts the activity that from asked for last, as Android would. */
	protected static Activity follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(intent);
	}

	/**
	 * Keyed by the child activity. Entries stay until returnResult removes them, and the map is
	 * static, so they outlive a test.
	 */
	private static final java.util.Map<Activity, Object[]> requests = new java.util.HashMap<>();

	/** Starts the activity that from asked for a result from, as Android would. */
	protected static Activity forResult(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity child = start(intent);
		// The parent and its intent are kept so the result can go back to the request that made
		// it.
		requests.put(child, new Object[] { from, intent });
		return child;
	}

	/** Hands the result of a finished child to the activity that asked for it. */
	protected static void returnResult(Activity child) {
		// A result is handed on only once the child has called finish.
		org.junit.Assert.assertTrue(child.isFinishing());
		// A child not started through forResult gives null here and fails on the next line.
		Object[] request = requests.remove(child);
		shadowOf((Activity) request[0]).receiveResult((Intent) request[1], shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Confirms the address picker's choice, the county at countyIndex of the shown city. */
	protected static void pickAddress(int countyIndex) {
		idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// This depends on AddressPicker's layout: the custom view's first child holds the
		// province, city and county pickers, with county at index 2.
		android.view.ViewGroup pickers = (android.view.ViewGroup) ((android.view.ViewGroup) picker
				.findViewById(android.R.id.custom)).getChildAt(0);
		((android.widget.NumberPicker) pickers.getChildAt(2)).setValue(countyIndex);
		picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm click dismisses the dialog through the looper, so this waits until it is
		// gone.
		TestSupport.idleUntil(() -> !picker.isShowing(), WAIT);
	}

	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component, or getComponent gives null.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
