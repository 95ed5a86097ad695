package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalleto.activity.LoginActivity;
import com.dalleto.activity.MainActivity;
import com.example.hlzj.R;

import org.junit.Test;

/** Login. */
public class LoginTest extends ServerTest {

	private LoginActivity loginWith(String username, String password) {
		LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.edit_username)).setText(username);
		((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
		login.findViewById(R.id.main_login_btn).performClick();
		return login;
	}

	@Test
	public void rightPairStoresTheUserAndShowsHome() {
		LoginActivity login = loginWith("depot", "123456");
		// peek leaves the started intent queued, so getNextStartedActivity below still finds it.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences user = app.getSharedPreferences("user", 0);
		assertEquals("6", user.getString("userlevel", ""));
		assertEquals("3", user.getString("userid", ""));
		assertEquals("1", user.getString("id", ""));
		assertEquals("71", user.getString("cityids", ""));
		assertEquals("depot", user.getString("username", ""));
	}

	@Test
	public void passwordWithSymbolsKeepsTheSessionCalls() throws Exception {
		// Row 1 is the farmer. '+' and '&' carry meaning in form encoding; the later calls made
		// with the session must still succeed.
		server.table("users").get(1).put("password", "12+34&5");
		LoginActivity login = loginWith("farmer", "12+34&5");
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity home = follow(login);
		android.widget.ListView lv_message = home.findViewById(R.id.lv_message);
		// Messages appearing on the home screen show that the session calls after login went
		// through.
		idleUntil(() -> lv_message.getChildCount() > 0);
	}

	@Test
	public void uncheckedSaveIsKept() {
		// commit() writes at once, so the screen reads false when it starts.
		app.getSharedPreferences("user", 0).edit().putBoolean("save", false).commit();
		LoginActivity login = loginWith("farmer", "123456");
		// The box shows the stored choice before the login answer arrives.
		assertFalse(((CheckBox) login.findViewById(R.id.is_save)).isChecked());
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The false value must survive a successful login, not be reset to true.
		assertFalse(app.getSharedPreferences("user", 0).getBoolean("save", true));
	}

	@Test
	public void wrongOrMissingInputIsRefused() {
		loginWith("farmer", "654321");
		awaitToast("用戶名或密码错误，请重新输入！");
		// Each call opens a new login screen, so the earlier wrong pair leaves nothing behind.
		loginWith("", "123456");
		awaitToast("请输入账号");
		loginWith("farmer", "");
		awaitToast("请输入密码");
	}

	@Test
	public void serverDownIsATimeout() {
		// With the server stopped, the failed request is reported as a timeout toast.
		server.stop();
		loginWith("farmer", "123456");
		awaitToast("连接超时！");
	}
}
