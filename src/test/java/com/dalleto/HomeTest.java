package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.dalleto.activity.AboutUsActivity;
import com.dalleto.activity.ContentActivity;
import com.dalleto.activity.LoginActivity;
import com.dalleto.activity.MessageSendActivity;
import com.dalleto.activity.MessageUpdateActivity;
import com.dalleto.activity.MessageUpdateHighActivity;
import com.dalleto.activity.PhoneActivity;
import com.dalleto.activity.SettingActivity;
import com.dalleto.activity.VersionInfoActivity;
import com.example.hlzj.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home screen, its news, the version check, the popup menu, 切换用户 and the back key. */
public class HomeTest extends ServerTest {

	private static ListView news(Activity home) {
		ListView lv_message = home.findViewById(R.id.lv_message);
		idleUntil(() -> lv_message.getChildCount() > 0);
		return lv_message;
	}

	@Test
	public void homeShowsTilesNewestNewsAndBottomLine() throws Exception {
		Activity home = TestSupport.launch();
		assertEquals(Arrays.asList("政策信息", "库点分布", "质价标准", "价格测算", "在线预约", "联系我们"),
				TestSupport.texts(home.findViewById(R.id.gv_main)));
		ListView lv_message = news(home);
		assertEquals(5, lv_message.getAdapter().getCount());
		assertEquals("2026年小麦最低收购价格政策执行预案", TestSupport.texts(lv_message).get(0));
		assertEquals("您好，欢迎使用惠粮之家", text(home, R.id.tv_bottom));
	}

	@Test
	public void hiddenTilesStayOffHome() throws Exception {
		app.getSharedPreferences("main", 0).edit().putString("flag", "[true, false, true, true, false, true]").commit();
		Activity home = TestSupport.launch();
		assertEquals(Arrays.asList("政策信息", "质价标准", "价格测算", "联系我们"),
				TestSupport.texts(home.findViewById(R.id.gv_main)));
	}

	@Test
	public void newsItemOpensItsContent() throws Exception {
		Activity home = TestSupport.launch();
		ListView lv_message = news(home);
		lv_message.performItemClick(lv_message.getChildAt(1), 1, 1);
		Activity content = follow(home);
		assertTrue(content instanceof ContentActivity);
		assertEquals("关于做好秋粮收购工作的通知", text(content, R.id.tv_btmc));
		String html = shadowOf((android.webkit.WebView) content.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("关于做好秋粮收购工作的通知") && html.contains("width=\"100%\""));
	}

	@Test
	public void newerServerVersionShowsUpdateDialog() throws Exception {
		Map<String, Object> newer = new HashMap<>();
		newer.put("apptype", "2");
		newer.put("version", "1.0.1");
		newer.put("versioninfo", "修复问题");
		newer.put("appsize", "5.3M");
		newer.put("url", "http://localhost/hlzj-1.0.1.apk");
		server.table("appversions").add(newer);
		Activity home = TestSupport.launch();
		Dialog dialog = awaitDialog(R.id.bt_positive);
		assertEquals("发现新版本：1.0.1", text(dialog.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("修复问题", text(dialog.getWindow().getDecorView(), R.id.tv_content));
		assertTrue(app.getSharedPreferences("version", 0).getBoolean("isShowNew", false));
		click(dialog, R.id.bt_positive);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost/hlzj-1.0.1.apk", download.getDataString());
	}

	@Test
	public void newerVersionWhoseDetailsCannotBeHadShowsNoDialog() throws Exception {
		Map<String, Object> newer = new HashMap<>();
		newer.put("apptype", "2");
		newer.put("version", "1.0.1");
		server.table("appversions").add(newer);
		app.getSharedPreferences("user", 0).edit().putString("username", "farmer").putString("password", "changed").commit();
		TestSupport.launch();
		idleUntil(() -> app.getSharedPreferences("version", 0).getBoolean("isShowNew", false));
		long later = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > later);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	@Config(qualifiers = "w320dp-h150dp")
	public void aTileOfTheScrolledGridOpensItsOwnScreen() throws Exception {
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		gv_main.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gv_main.getFirstVisiblePosition() > 0);
		gv_main.performItemClick(gv_main.getChildAt(gv_main.getChildCount() - 1), 5, 5);
		assertEquals(PhoneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		app.getSharedPreferences("version", 0).edit().putBoolean("isShowNew", true).commit();
		TestSupport.launch();
		idleUntil(() -> !app.getSharedPreferences("version", 0).getBoolean("isShowNew", true));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void popupMenuItemsFollowTheUsersLevel() throws Exception {
		login("depot", "123456");
		Activity home = TestSupport.launch();
		ListView items = popup(home);
		assertEquals(Arrays.asList("切换用户", "信息发布", "信息修改", "版本信息", "关于我们", "设置"), titles(items));
		List<Class<?>> screens = Arrays.asList(MessageSendActivity.class, MessageUpdateHighActivity.class,
				VersionInfoActivity.class, AboutUsActivity.class, SettingActivity.class);
		for (int item = 1; item <= 5; item++) {
			popup(home).performItemClick(null, item, item);
			assertEquals(screens.get(item - 1).getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		login("farmer", "123456");
		Activity farmerHome = TestSupport.launch();
		assertEquals(Arrays.asList("切换用户", "信息修改", "版本信息", "关于我们", "设置"), titles(popup(farmerHome)));
		popup(farmerHome).performItemClick(null, 1, 1);
		assertEquals(MessageUpdateActivity.class.getName(),
				shadowOf(farmerHome).getNextStartedActivity().getComponent().getClassName());
	}

	private static List<String> titles(ListView items) {
		String[] titles = new String[items.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = (String) ((Map<?, ?>) items.getAdapter().getItem(i)).get("text");
		}
		return Arrays.asList(titles);
	}

	@Test
	public void switchUserLogsOutAndShowsLogin() throws Exception {
		login("farmer", "123456");
		Activity home = TestSupport.launch();
		popup(home).performItemClick(null, 0, 0);
		Dialog confirm = awaitDialog(R.id.positiveButton);
		assertEquals("切换用户", text(confirm.getWindow().getDecorView(), R.id.tv_title));
		click(confirm, R.id.positiveButton);
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("user", 0).contains("userlevel"));
	}

	@Test
	public void backKeyOnHomeExitsTheApp() throws Exception {
		login("farmer", "123456");
		app.getSharedPreferences("user", 0).edit().putBoolean("save", false).commit();
		Activity home = TestSupport.launch();
		Activity about = TestSupport.start(AboutUsActivity.class, new Intent());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(awaitDialog(R.id.positiveButton), R.id.positiveButton);
		idleUntil(() -> home.isFinishing());
		assertTrue(about.isFinishing());
		assertFalse(app.getSharedPreferences("user", 0).contains("username"));
	}
}
