/*
 * Robolectric tests for the version and about screens. The version test first sees the seeded data
 * report the app's 1.0 as the latest. It then adds a 1.1 row on the server and checks that a
 * freshly started screen offers the update in a dialog.
 */
package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalleto.activity.AboutUsActivity;
import com.dalleto.activity.VersionInfoActivity;
import com.example.hlzj.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** 版本信息 and 关于我们. */
public class VersionAboutTest extends ServerTest {

	@Test
	public void versionInfoChecksTheServer() {
		Activity info = TestSupport.start(VersionInfoActivity.class, new Intent());
		assertEquals("当前版本：1.0", text(info, R.id.tv_info));
		assertEquals("已是最新版本", text(info, R.id.tv_update));
		info.findViewById(R.id.lin_update).performClick();
		awaitToast("已是最新版本");

		// Row 1 is copied and then changed to version 1.1, so the added row is otherwise the same
		// as a seeded one but newer than the app's 1.0.
		Map<String, Object> newer = new HashMap<>(server.table("appversions").get(1));
		newer.put("version", "1.1");
		server.table("appversions").add(newer);
		app.getSharedPreferences("version", 0).edit().putBoolean("isShowNew", true).commit();
		// A new activity is started because the first one keeps the status text it showed when it
		// was created.
		info = TestSupport.start(VersionInfoActivity.class, new Intent());
		assertEquals("发现新版本", text(info, R.id.tv_update));
		info.findViewById(R.id.lin_update).performClick();
		Dialog dialog = awaitDialog(R.id.bt_positive);
		assertEquals("发现新版本：1.1", text(dialog.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void aboutUsNamesTheApp() {
		Activity about = TestSupport.start(AboutUsActivity.class, new Intent());
		assertTrue(TestSupport.texts(about.getWindow().getDecorView()).contains("惠粮之家"));
	}
}
