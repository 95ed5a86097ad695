/*
 * These tests edit a logged-in user's profile, one row at a time. Tapping a row starts an editor
 * for a result, and saving on the server finishes that editor. returnResult() then hands the
 * result back so the profile row can refresh. Each test checks both the refreshed text and the
 * matching column in the server's users table.
 */
package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalleto.activity.LoginActivity;
import com.dalleto.activity.MessageUpdateActivity;
import com.dalleto.activity.MessageUpdateHighActivity;
import com.example.hlzj.R;

import org.junit.Test;

import java.util.Map;

/** A depot user's and a farmer's 信息修改. */
public class ProfileTest extends ServerTest {

	/** Opens the row's editor, types the value, saves it and hands the result back. */
	private static Activity edit(Activity profile, int row, String value) throws Exception {
		// The order of the steps matters. The editor must be finishing before returnResult() can
		// deliver its result to the profile.
		profile.findViewById(row).performClick();
		Activity editor = forResult(profile);
		type(editor, R.id.et_content, value);
		editor.findViewById(R.id.b_save).performClick();
		idleUntil(editor::isFinishing);
		returnResult(editor);
		return editor;
	}

	private static Activity open(Class<? extends Activity> screen) {
		Activity profile = TestSupport.start(screen, new Intent());
		// The username text shows that the profile has loaded from the server, so later reads of
		// other rows are not empty.
		idleUntil(() -> text(profile, R.id.tv_username).length() > 0);
		return profile;
	}

	@Test
	public void depotUserChangesThePasswordAndLogsInAgain() throws Exception {
		login("depot", "123456");
		Activity profile = open(MessageUpdateHighActivity.class);
		assertEquals("******", text(profile, R.id.tv_passowrd));
		// After a password change, the app expects a new login. It starts the login screen with
		// the username prefilled and clears the stored username preference.
		edit(profile, R.id.lin_passwprd, "depot888");
		assertEquals("depot888", server.table("users").get(2).get("password"));
		Intent login = shadowOf(profile).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("depot", login.getStringExtra("username"));
		assertEquals("", app.getSharedPreferences("user", 0).getString("username", ""));
	}

	@Test
	public void farmerEditsEachFieldOnTheServer() throws Exception {
		login("farmer", "123456");
		Activity profile = open(MessageUpdateActivity.class);
		assertEquals("张三", text(profile, R.id.tv_name));
		assertEquals("******", text(profile, R.id.tv_passowrd));
		assertEquals("20亩", text(profile, R.id.tv_area));
		assertEquals("江苏省淮安市淮安区", text(profile, R.id.tv_province));

		edit(profile, R.id.lin_name, "张小三");
		edit(profile, R.id.lin_area, "25.5");
		edit(profile, R.id.lin_address, "车桥镇新街1号");
		assertEquals("张小三", text(profile, R.id.tv_name));
		assertEquals("25.5亩", text(profile, R.id.tv_area));
		assertEquals("车桥镇新街1号", text(profile, R.id.tv_address));

		// The region row uses a picker instead of typed text. pickAddress(3) makes the choice, and
		// saving stores it as countyid.
		profile.findViewById(R.id.lin_province).performClick();
		Activity region = forResult(profile);
		region.findViewById(R.id.et_content).performClick();
		pickAddress(3);
		region.findViewById(R.id.b_save).performClick();
		idleUntil(region::isFinishing);
		returnResult(region);
		assertEquals("江苏省淮安市涟水县", text(profile, R.id.tv_province));

		Map<String, Object> farmer = server.table("users").get(1);
		assertEquals("张小三", farmer.get("realname"));
		assertEquals("25.5", farmer.get("grainarea"));
		assertEquals("车桥镇新街1号", farmer.get("address"));
		assertEquals("320826", farmer.get("countyid"));
	}

	@Test
	public void farmerChangesThePhoneAfterTheSmsCheck() throws Exception {
		login("farmer", "123456");
		Activity profile = open(MessageUpdateActivity.class);
		profile.findViewById(R.id.lin_phone).performClick();
		Activity phone = forResult(profile);
		type(phone, R.id.et_phone, "13812345678");
		phone.findViewById(R.id.b_send).performClick();
		// A number that is already registered is refused before any code is sent.
		awaitToast("手机号已注册，请更换手机号！");

		sendCode(phone, "13600003333");
		// The code typed is the one the test server issued for this number, so the save passes the
		// SMS check.
		type(phone, R.id.et_code, server.smsCode("13600003333"));
		phone.findViewById(R.id.b_save).performClick();
		idleUntil(phone::isFinishing);
		returnResult(phone);
		assertEquals("13600003333", text(profile, R.id.tv_phone));
		assertEquals("13600003333", server.table("users").get(1).get("telphone"));
	}
}
