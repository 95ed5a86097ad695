package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalleto.activity.FindPasswordActivity;
import com.dalleto.activity.LoginActivity;
import com.dalleto.activity.RegisterActivity;
import com.example.hlzj.R;

import org.junit.Test;

import java.util.Map;

/** Registration and finding the password, with the SMS check. */
public class AccountTest extends ServerTest {

	private void fillRegistration(Activity register, String username) {
		type(register, R.id.et_username, username);
		type(register, R.id.et_password, "pass123");
		type(register, R.id.et_name, "赵六");
		type(register, R.id.et_address, "淮阴区渔沟镇");
		type(register, R.id.et_area, "12.5");
	}

	@Test
	public void registrationCreatesAFarmerAndFillsTheLogin() throws Exception {
		LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.button_setting).performClick();
		Activity check = forResult(login);
		type(check, R.id.et_phone, "13600001111");
		check.findViewById(R.id.b_send).performClick();
		check.findViewById(R.id.b_send).performClick();
		long later = System.currentTimeMillis() + 2500;
		idleUntil(() -> System.currentTimeMillis() > later);
		assertTrue("one countdown a second", Integer.parseInt(text(check, R.id.b_send)) >= 56);
		type(check, R.id.et_code, server.smsCode("13600001111"));
		check.findViewById(R.id.b_next).performClick();
		idleUntil(() -> shadowOf(check).peekNextStartedActivityForResult() != null);
		Activity register = forResult(check);
		assertTrue(register instanceof RegisterActivity);
		fillRegistration(register, "zhaoliu");
		register.findViewById(R.id.tv_area).performClick();
		pickAddress(1);
		assertEquals("江苏省淮安市淮阴区", text(register, R.id.tv_area));
		register.findViewById(R.id.b_register).performClick();
		awaitToast("注册成功");
		returnResult(register);
		returnResult(check);
		assertEquals("zhaoliu", text(login, R.id.edit_username));
		assertEquals("pass123", text(login, R.id.edit_pwd));
		Map<String, Object> user = server.table("users").get(server.table("users").size() - 1);
		assertEquals("zhaoliu", user.get("username"));
		assertEquals("7", user.get("userlevel"));
		assertEquals("13600001111", user.get("telphone"));
		assertEquals("320804", user.get("countyid"));
		for (Map<String, Object> row : server.table("appointments")) {
			assertNotEquals(user.get("userid"), row.get("userid"));
		}
	}

	@Test
	public void registrationRefusesKnownPhoneWrongCodeTakenNameAndEmptyFields() throws Exception {
		Activity check = TestSupport.start(com.dalleto.activity.CheckPhoneActivity.class, new Intent());
		type(check, R.id.et_phone, "13912345678");
		check.findViewById(R.id.b_send).performClick();
		awaitToast("手机号已注册，请更换手机号！");

		sendCode(check, "13600001111");
		type(check, R.id.et_code, server.smsCode("13600001111") + "0");
		check.findViewById(R.id.b_next).performClick();
		awaitToast("短信校验失败，请检查验证码是否失效！");
		assertTrue(shadowOf(check).peekNextStartedActivity() == null);

		Intent intent = new Intent().putExtra("phone", "13600001111");
		Activity register = TestSupport.start(RegisterActivity.class, intent);
		fillRegistration(register, "farmer");
		register.findViewById(R.id.tv_area).performClick();
		pickAddress(1);
		register.findViewById(R.id.b_register).performClick();
		awaitToast("用户名已存在！");
		type(register, R.id.et_name, "");
		register.findViewById(R.id.b_register).performClick();
		awaitToast("真实姓名不能为空！");
		assertFalse(register.isFinishing());
	}

	@Test
	public void findPasswordSavesTheNewOneAndFillsTheLogin() throws Exception {
		LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_find).performClick();
		Activity find = forResult(login);
		assertTrue(find instanceof FindPasswordActivity);
		type(find, R.id.et_phone, "13600009999");
		find.findViewById(R.id.b_send).performClick();
		awaitToast("手机号不存在，请重新填写！");

		sendCode(find, "13912345678");
		type(find, R.id.et_code, server.smsCode("13912345678"));
		type(find, R.id.et_password, "newpass9");
		find.findViewById(R.id.b_positive).performClick();
		idleUntil(find::isFinishing);
		returnResult(find);
		assertEquals("farmer", text(login, R.id.edit_username));
		assertEquals("newpass9", text(login, R.id.edit_pwd));
		assertEquals("newpass9", server.table("users").get(1).get("password"));
	}
}
