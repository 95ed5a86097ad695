package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.dalleto.activity.ElectronicMapActivity;
import com.dalleto.activity.EnterpriseActivity;
import com.dalleto.activity.ReservoirRegionActivity;
import com.example.hlzj.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The depot map, what a depot offers, and the enterprises. */
public class MapTest extends ServerTest {

	/**
	 * Every test here runs as the farmer with a GPS fix. Distances such as 11.13km are measured
	 * from this point.
	 */
	@Before
	public void farmerWithALocation() {
		login("farmer", "123456");
		// The permission is granted before any map opens, so the fix can be read.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(33.408);
		here.setLongitude(119.146);
		here.setAccuracy(10);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static Activity map() throws Exception {
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		gv_main.performItemClick(gv_main.getChildAt(1), 1, 1);
		Activity map = follow(home);
		assertTrue(map instanceof ElectronicMapActivity);
		// All 14 open depots must be drawn before a test goes on.
		markers(map, 14);
		return map;
	}

	/** The marker icons on the map surface, once there are that many. */
	private static List<View> markers(Activity map, int count) {
		// bmapView can be missing until the layout is built. Only the marker count decides
		// readiness.
		idleUntil(() -> map.findViewById(R.id.bmapView) != null && icons(map).size() == count);
		return icons(map);
	}

	private static List<View> icons(Activity map) {
		// Markers are children of the map view's first child.
		ViewGroup surface = (ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0);
		List<View> icons = new ArrayList<>();
		for (int i = 0; i < surface.getChildCount(); i++) {
			// Only markers carry a content description. It holds the icon name counted in the
			// first map test.
			if (surface.getChildAt(i).getContentDescription() != null) {
				icons.add(surface.getChildAt(i));
			}
		}
		return icons;
	}

	/** Clicks the markers until the named depot's details show. */
	private static void showDepot(Activity map, String name) {
		// Each click shows that marker's details. The loop stops at the first whose name matches,
		// and fails with the name when none does.
		for (View marker : icons(map)) {
			marker.performClick();
			if (text(map, R.id.tv_name).equals(name)) {
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void mapShowsOpenDepotsWithTypeIconsAndTheirDetails() throws Exception {
		Activity map = map();
		// TreeMap keeps the keys sorted, so toString matches the expected text: 1 + 12 + 1 = 14
		// markers.
		Map<String, Integer> kinds = new TreeMap<>();
		for (View marker : icons(map)) {
			kinds.merge(marker.getContentDescription().toString(), 1, Integer::sum);
		}
		assertEquals("{jiagong=1, lianggs=12, lk_blue=1}", kinds.toString());
		assertEquals(View.GONE, map.findViewById(R.id.lin_bottom).getVisibility());
		showDepot(map, "淮安市粮食储备库直属库");
		assertEquals(View.VISIBLE, map.findViewById(R.id.lin_bottom).getVisibility());
		assertEquals(Arrays.asList("淮安市粮食储备库直属库", "淮安区淮城镇北门大街18号", "0517-85912345", "现有空仓容：3000吨", "11.13km"),
				Arrays.asList(text(map, R.id.tv_name), text(map, R.id.tv_position), text(map, R.id.tv_phone),
						text(map, R.id.tv_storage), text(map, R.id.tv_distance)));

		// The filter toggles between 托市 depots (2 markers) and all depots (14).
		map.findViewById(R.id.lin_filtrate).performClick();
		markers(map, 2);
		assertEquals("托市库点", text(map, R.id.tv_filtrate));
		map.findViewById(R.id.lin_filtrate).performClick();
		markers(map, 14);
		assertEquals("所有库点", text(map, R.id.tv_filtrate));
	}

	private static ListView search(Activity map, String query) {
		map.findViewById(R.id.iv_search).performClick();
		// The idle lets the search view appear before the query is set.
		shadowOf(Looper.getMainLooper()).idle();
		((SearchView) map.findViewById(R.id.sv_search)).setQuery(query, false);
		ListView names = map.findViewById(R.id.lv_list);
		// Waits for exactly one name that contains the query. The click then passes a null view
		// for position 0.
		idleUntil(() -> names.getAdapter().getCount() == 1 && names.getAdapter().getItem(0).toString().contains(query));
		names.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return names;
	}

	@Test
	public void searchCentresTheMapOnTheChosenDepot() throws Exception {
		Activity map = map();
		search(map, "朱码");
		// 朱码 is found but has no position, so the toast asks for another choice; back returns to
		// the map.
		awaitToast("该库点暂无定位，请重新选择");
		map.findViewById(R.id.iv_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		search(map, "购销王营");
		View marker = markers(map, 1).get(0);
		View surface = (View) marker.getParent();
		// The chosen depot's marker must sit at the surface centre, within half a pixel.
		assertEquals(surface.getWidth() / 2f, marker.getTranslationX(), 0.5f);
		assertEquals(surface.getHeight() / 2f, marker.getTranslationY(), 0.5f);
		marker.performClick();
		assertEquals("淮阴粮食购销王营库点", text(map, R.id.tv_name));
	}

	@Test
	public void depotOffersPriceReservationAndRefusedNavigation() throws Exception {
		Activity map = map();
		showDepot(map, "淮安市粮食储备库直属库");
		map.findViewById(R.id.lin_price).performClick();
		// The price dialog lists each grain on its own line.
		assertEquals("小麦：1.18元/斤\n粳稻：1.31元/斤", text(awaitDialog(R.id.tv_message).getWindow().getDecorView(), R.id.tv_message));
		showDepot(map, "淮安储备库钦工分库");
		map.findViewById(R.id.lin_price).performClick();
		awaitToast("该库点暂无市场收购价格");

		map.findViewById(R.id.lin_guide).performClick();
		// The route request for this depot ends in the 算路失败 toast.
		awaitToast("算路失败");

		showDepot(map, "淮阴粮食购销王营库点");
		map.findViewById(R.id.lin_order).performClick();
		Activity order = follow(map);
		idleUntil(() -> text(order, R.id.tv_deport).length() > 0);
		assertEquals("淮阴粮食购销有限公司", text(order, R.id.tv_company));
		assertEquals("淮阴粮食购销王营库点", text(order, R.id.tv_deport));
	}

	@Test
	public void depotDetailsBeforeTheFirstFixAndAfterTheScreenComesBack() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Without a last fix the distance reads 1.05km. Once the fix is back, the restart cycle
		// recomputes it to 11.13km.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ActivityController<ElectronicMapActivity> controller = Robolectric.buildActivity(ElectronicMapActivity.class).setup();
		Activity map = controller.get();
		markers(map, 14);
		showDepot(map, "淮安市粮食储备库直属库");
		assertEquals("1.05km", text(map, R.id.tv_distance));

		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The same instance runs through the whole cycle, so map still points to the screen that
		// is shown.
		controller.pause().stop().restart().start().resume();
		showDepot(map, "淮安市粮食储备库直属库");
		assertEquals("11.13km", text(map, R.id.tv_distance));
	}

	@Test
	public void mapScreenIsWholeAgainAfterRecreation() throws Exception {
		ActivityController<ElectronicMapActivity> controller = Robolectric.buildActivity(ElectronicMapActivity.class).setup();
		markers(controller.get(), 14);
		// The search and enterprise views are opened before recreation. Afterwards fl_content must
		// hold exactly 2 children, and search must still work.
		controller.get().findViewById(R.id.iv_search).performClick();
		controller.get().findViewById(R.id.b_enterprise).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity map = controller.recreate().get();
		assertEquals(2, ((ViewGroup) map.findViewById(R.id.fl_content)).getChildCount());
		markers(map, 14);
		search(map, "购销王营");
		markers(map, 1);
	}

	@Test
	public void enterpriseTabWithoutCompaniesIsTold() throws Exception {
		Activity map = map();
		// With cityids set to 99 the enterprise tab finds no companies and shows the timeout
		// toast.
		app.getSharedPreferences("user", 0).edit().putString("cityids", "99").commit();
		map.findViewById(R.id.b_enterprise).performClick();
		awaitToast("连接超时，请稍后再试！");
	}

	@Test
	public void companiesAndDepotsGoOnAfterTimeoutsAndAnEmptySearch() throws Exception {
		// The first load fails; once the server is reachable again, the search must still work.
		reachable(false);
		Activity companies = TestSupport.start(EnterpriseActivity.class, new Intent().putExtra("btmc", "仓储企业"));
		awaitToast("连接超时，请稍后再试！");
		reachable(true);
		ListView lv = companies.findViewById(R.id.list_enterprise);
		((SearchView) companies.findViewById(R.id.sv_search)).setQuery("淮阴", true);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		((SearchView) companies.findViewById(R.id.sv_search)).setQuery("无此企业", true);
		awaitToast("暂无更多信息！");
		// A search with no match leaves only header and footer, and the loading dialog must be
		// closed.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// Ten copies of depot row 2, ids 20 to 29, give company 2 twelve depots. The first page
		// shows 10 (count 12 with header and footer); the pull-up shows 2 more (count 14).
		for (int id = 20; id < 30; id++) {
			Map<String, Object> depot = new HashMap<>(server.table("depots").get(2));
			depot.put("graindepotid", String.valueOf(id));
			server.table("depots").add(depot);
		}
		reachable(false);
		Activity depots = TestSupport.start(ReservoirRegionActivity.class,
				new Intent().putExtra("companyid", "2").putExtra("btmc", "淮阴粮食购销有限公司"));
		awaitToast("连接超时，请稍后再试！");
		reachable(true);
		ListView rows = depots.findViewById(R.id.list_enterprise);
		// The first load timed out, so a pull-down has to load the list.
		TestSupport.pullDown(rows);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
		pullUpAfterATimeout(rows);
		idleUntil(() -> rows.getAdapter().getCount() == 14);
	}

	@Test
	public void enterprisesByTypeThenCompaniesThenDepots() throws Exception {
		Activity map = map();
		map.findViewById(R.id.b_enterprise).performClick();
		idleUntil(() -> map.findViewById(R.id.lv_elec) != null && ((ListView) map.findViewById(R.id.lv_elec)).getChildCount() == 1);
		ListView types = map.findViewById(R.id.lv_elec);
		types.performItemClick(types.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the type row expands it to show the totals and the link.
		assertEquals(Arrays.asList("仓储企业", "数量：12", "占地面积：145000㎡\n规划仓容：222000吨\n实际容量：203000吨\n有效容量：179000吨\n粮食库存：87000吨",
				"查看企业信息"), TestSupport.texts(types.getChildAt(0)));
		TestSupport.withText(types.getChildAt(0), "查看企业信息").performClick();
		Activity companies = follow(map);
		assertTrue(companies instanceof EnterpriseActivity);
		assertEquals("仓储企业", text(companies, R.id.tv_btmc));
		ListView lv = companies.findViewById(R.id.list_enterprise);
		// Same paging: 10 companies first, then the last 2 after the timed-out pull-up is retried.
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		pullUpAfterATimeout(lv);
		idleUntil(() -> lv.getAdapter().getCount() == 14);

		((SearchView) companies.findViewById(R.id.sv_search)).setQuery("淮阴", true);
		idleUntil(() -> lv.getAdapter().getCount() == 5);
		// Scrolling back to the top makes child 1 the first row again.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("淮阴粮食购销有限公司", TestSupport.texts(lv.getChildAt(1)).get(0));
		TestSupport.withText(lv.getChildAt(1), "查看库点").performClick();
		Activity depots = follow(companies);
		assertTrue(depots instanceof ReservoirRegionActivity);
		assertEquals("淮阴粮食购销有限公司", text(depots, R.id.tv_btmc));
		ListView rows = depots.findViewById(R.id.list_enterprise);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		// A stopped depot is still listed, with (停用) after its name.
		assertEquals("淮阴粮食购销王营库点", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("one"));
		assertEquals("淮阴粮食购销渔沟库点(停用)", ((Map<?, ?>) rows.getAdapter().getItem(2)).get("one"));
	}
}
