/*
 * Robolectric tests of the settings screen against the local server that ServerTest starts. One
 * test goes from the home popup into settings and turns off one of the six home tiles, which the
 * next home screen leaves out. Another breaks the saved port, restores it through the settings
 * dialog, and then loads news with it. The last logs out, which clears the saved user and asks for
 * the login screen.
 */
package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalleto.activity.LoginActivity;
import com.dalleto.activity.SettingActivity;
import com.example.hlzj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Settings. */
public class SettingTest extends ServerTest {

	@Test
	public void homePopupOpensSettingsWhereTheUncheckedTileLeavesHome() throws Exception {
		Activity home = TestSupport.launch();
		// Popup row 4 is the one that leads to settings; follow() then starts the activity that
		// the click requested.
		popup(home).performItemClick(null, 4, 4);
		Activity settings = follow(home);
		assertTrue(settings instanceof SettingActivity);
		settings.findViewById(R.id.b_main).performClick();
		// Idling lets the click's dialog get built and shown before getLatestAlertDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Unchecking item 3 turns off the fourth of six flags, so the saved string has false at
		// index 3 and the relaunched grid shows five titles.
		shadowOf(choice).clickOnItem(3);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[true, true, true, false, true, true]", app.getSharedPreferences("main", 0).getString("flag", ""));
		home = TestSupport.launch();
		assertEquals(Arrays.asList("政策信息", "库点分布", "质价标准", "在线预约", "联系我们"),
				TestSupport.texts(home.findViewById(R.id.gv_main)));
	}

	@Test
	public void serverAddressIsSavedAndUsed() throws Exception {
		String port = app.getSharedPreferences("server", 0).getString("port", "");
		// Port 1 has no listener, so the home screen can load news only if the port typed into the
		// dialog is saved and read back.
		app.getSharedPreferences("server", 0).edit().putString("port", "1").commit();
		Activity settings = TestSupport.start(SettingActivity.class, new Intent());
		settings.findViewById(R.id.b_iport).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view wraps one group of fields; its second child gets the real port.
		ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((EditText) fields.getChildAt(1)).setText(port);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(port, app.getSharedPreferences("server", 0).getString("port", ""));
		Activity home = TestSupport.launch();
		ListView news = home.findViewById(R.id.lv_message);
		// Rows appear only once the request has reached the server on the restored port; otherwise
		// idleUntil fails after WAIT.
		idleUntil(() -> news.getChildCount() > 0);
	}

	@Test
	public void logoutClearsTheUserAndShowsLogin() throws Exception {
		// Logging in saves the username that the assertion below expects to be gone.
		login("farmer", "123456");
		Activity settings = TestSupport.start(SettingActivity.class, new Intent());
		TestSupport.withText(settings.getWindow().getDecorView(), "注销登录").performClick();
		Dialog confirm = awaitDialog(R.id.positiveButton);
		click(confirm, R.id.positiveButton);
		assertFalse(app.getSharedPreferences("user", 0).contains("username"));
		// The shadow records the start request, so LoginActivity is checked by class name without
		// being launched.
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
