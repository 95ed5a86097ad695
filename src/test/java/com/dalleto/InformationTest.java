package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dalleto.activity.ContentActivity;
import com.dalleto.activity.MessageActivity;
import com.dalleto.activity.PhoneActivity;
import com.example.hlzj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 政策信息, 质价标准 and 联系我们. */
public class InformationTest extends ServerTest {

	/** Opens the home screen's tile at that position. */
	private static Activity tile(int position) throws Exception {
		// Each call starts a fresh home screen, so the tile opens from a known state.
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		// The position is passed as both position and id, the way the grid reports a tap.
		gv_main.performItemClick(gv_main.getChildAt(position), position, position);
		return follow(home);
	}

	/** Rows of the refresh list: header and footer left out. */
	private static int rows(ListView lv) {
		// Header and footer are adapter items too, so a count of 12 is 10 rows. A null adapter
		// counts as no rows, so polling can begin before the list is filled.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	@Test
	public void policyNewsPagesReloadsAndOpensContent() throws Exception {
		Activity news = tile(0);
		assertTrue(news instanceof MessageActivity);
		assertEquals("政策信息", text(news, R.id.tv_title));
		ListView lv = news.findViewById(R.id.lv_refresh);
		// The first page holds 10 rows; one pull-up adds the remaining 5, making 15.
		idleUntil(() -> rows(lv) == 10);

		TestSupport.pullUp(lv);
		idleUntil(() -> rows(lv) == 15);
		TestSupport.pullUp(lv);
		// A further pull-up finds nothing more, shows the toast and leaves the 15 rows as they
		// were.
		awaitToast("暂无更多信息！");
		assertEquals(15, rows(lv));

		server.table("news").get(0).put("subject", "小麦收购价格执行预案（修订）");
		TestSupport.pullDown(lv);
		// Item 1 is the first row, since the header sits at position 0; "two" holds the subject.
		idleUntil(() -> "小麦收购价格执行预案（修订）".equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(1)).get("two")));
		assertEquals(15, rows(lv));

		// Child 1 is the first news row, below the header.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity content = follow(news);
		assertTrue(content instanceof ContentActivity);
		assertEquals("小麦收购价格执行预案（修订）", text(content, R.id.tv_btmc));
	}

	@Test
	public void policyNewsGoOnAfterATimeoutAndAnEmptyRefresh() throws Exception {
		Activity news = tile(0);
		ListView lv = news.findViewById(R.id.lv_refresh);
		idleUntil(() -> rows(lv) == 10);
		pullUpAfterATimeout(lv);
		idleUntil(() -> rows(lv) == 15);

		// The copy holds the same row maps, so the later put on published.get(0) also changes the
		// row the server serves.
		java.util.List<java.util.Map<String, Object>> published = new java.util.ArrayList<>(server.table("news"));
		server.table("news").clear();
		TestSupport.pullDown(lv);
		// An empty refresh must only show the toast; the next pull-down still has to load the
		// restored rows.
		awaitToast("暂无更多信息！");
		server.table("news").addAll(published);
		published.get(0).put("subject", "小麦收购价格执行预案（修订）");
		TestSupport.pullDown(lv);
		idleUntil(() -> "小麦收购价格执行预案（修订）".equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(1)).get("two")));
	}

	@Test
	public void qualityStandardsListItsCategory() throws Exception {
		Activity news = tile(2);
		assertEquals("质价标准", text(news, R.id.tv_title));
		ListView lv = news.findViewById(R.id.lv_refresh);
		idleUntil(() -> rows(lv) > 0);
		assertEquals(3, rows(lv));
		assertEquals("小麦国家标准(GB1351)质量指标", ((java.util.Map<?, ?>) lv.getAdapter().getItem(1)).get("two"));
	}

	@Test
	public void contactsListNumbersAndDial() throws Exception {
		Activity phones = tile(5);
		assertTrue(phones instanceof PhoneActivity);
		ListView lv = phones.findViewById(R.id.lv_phone);
		idleUntil(() -> lv.getChildCount() == 3);
		assertEquals(Arrays.asList("淮安市粮食局", "座机：", "0517-83912345"), TestSupport.texts(lv.getChildAt(0)));
		assertEquals(Arrays.asList("粮食收购服务热线", "手机：", "13900002222"), TestSupport.texts(lv.getChildAt(2)));
		lv.getChildAt(1).findViewById(R.id.lin_mob).performClick();
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001111", dial.getDataString());
	}
}
