/*
 * These tests cover depot publishing and reservation screens for three user levels: a farmer gets
 * OrderActivity, a depot OrderHighActivity, and an administrator OrderAdminActivity. Reservation
 * lists are ListViews with a header at position 0 and one trailing item, so list(), row() and
 * position() all offset by these two. Tests edit server.table("appointments") directly to set up
 * data. sellIn() moves selling days relative to today, so the date filters give the same results
 * whatever day the tests run.
 */
package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TimePicker;

import com.dalleto.activity.EditTextActivity;
import com.dalleto.activity.MessageSendActivity;
import com.dalleto.activity.OrderActivity;
import com.dalleto.activity.OrderAdminActivity;
import com.dalleto.activity.OrderHighActivity;
import com.dalleto.calendarDialog.MonthDateView;
import com.example.hlzj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 信息发布 and the reservations of farmers, depots and administrators. */
public class ReservationTest extends ServerTest {

	/** The home screen's 在线预约 tile, which opens the screen of the user's level. */
	private static Activity reservations() throws Exception {
		// Tile 4 opens reservations. The activity started depends on who is logged in, and the
		// tests check its class.
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		gv_main.performItemClick(gv_main.getChildAt(4), 4, 4);
		return follow(home);
	}

	private static ListView list(Activity screen, int rows) {
		// The wait re-finds the list on each poll, because it may not exist yet or have an
		// adapter. Its rows are the adapter count minus the header and the trailing item, so five
		// appointments give a count of 7.
		idleUntil(() -> {
			ListView lv = screen.findViewById(R.id.lv_options);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() - 2 == rows;
		});
		return screen.findViewById(R.id.lv_options);
	}

	/** The list position of an appointment: the header is position 0. */
	private static int position(ListView lv, String id) {
		// Only positions 1 to count − 2 hold appointments. A missing id fails the test with that
		// id as the message.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			if (id.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("appointmentid"))) {
				return i;
			}
		}
		throw new AssertionError(id);
	}

	private static Map<?, ?> row(ListView lv, int index) {
		// Index 0 is the first appointment, which sits at adapter position 1 after the header.
		return (Map<?, ?>) lv.getAdapter().getItem(index + 1);
	}

	/** A value of a shown row, or null while the list is being reloaded. */
	private static Object cell(ListView lv, int index, String key) {
		// While the list reloads, the adapter can be briefly shorter than index. Returning null
		// lets an idleUntil poll keep waiting instead of failing.
		try {
			return row(lv, index).get(key);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	private Map<String, Object> appointment(String id) {
		for (Map<String, Object> row : server.table("appointments")) {
			if (row.get("appointmentid").equals(id)) {
				return row;
			}
		}
		throw new AssertionError(id);
	}

	/** Moves an appointment's selling day to today plus days. */
	private void sellIn(String id, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// The time is fixed at 09:00:00 on the chosen day. For example, today plus 2 gives that
		// date in yyyy-MM-dd followed by " 09:00:00".
		appointment(id).put("appselltimestr", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 09:00:00");
	}

	/**
	 * The editor is returned without waiting for it to finish, because a rejected value leaves it
	 * open for a retry.
	 */
	private static Activity editor(Activity from, int row, String value) throws Exception {
		from.findViewById(row).performClick();
		Activity editor = forResult(from);
		((EditText) editor.findViewById(R.id.et_content)).setText(value);
		editor.findViewById(R.id.b_save).performClick();
		return editor;
	}

	/**
	 * Use this only after a save that succeeds. It waits for the editor to close and passes its
	 * result back.
	 */
	private static void save(Activity editor) {
		idleUntil(editor::isFinishing);
		returnResult(editor);
	}

	@Test
	public void depotPublishesCapacityPhoneAndPrice() throws Exception {
		login("depot", "123456");
		Activity send = TestSupport.start(MessageSendActivity.class, new android.content.Intent());
		idleUntil(() -> text(send, R.id.tv_company).length() > 0);
		assertEquals("淮安市粮食储备库直属库", text(send, R.id.tv_graindeport));
		assertEquals("3000吨", text(send, R.id.tv_remain));

		// The remaining capacity is edited through the generic text editor.
		Activity remain = editor(send, R.id.lin_remain, "2500");
		assertTrue(remain instanceof EditTextActivity);
		save(remain);
		assertEquals("2500吨", text(send, R.id.tv_remain));
		// "12345" is refused as a phone number, so the editor stays open and a valid number is
		// entered into the same screen.
		Activity phone = editor(send, R.id.lin_phone, "12345");
		awaitToast("请输入正确的联系方式！");
		((EditText) phone.findViewById(R.id.et_content)).setText("0517-85910000");
		phone.findViewById(R.id.b_save).performClick();
		save(phone);
		save(editor(send, R.id.lin_price, "小麦：1.20元/斤"));
		assertEquals("0517-85910000", text(send, R.id.tv_phone));
		assertEquals("小麦：1.20元/斤", text(send, R.id.tv_price));
		// Saving an empty capacity shows 未填写 and leaves effective as "0" on the depot row.
		save(editor(send, R.id.lin_remain, ""));
		assertEquals("未填写", text(send, R.id.tv_remain));

		Map<String, Object> depot = server.table("depots").get(0);
		assertEquals(Arrays.asList("0", "0517-85910000", "小麦：1.20元/斤"),
				Arrays.asList(depot.get("effective"), depot.get("lxdh"), depot.get("zyprice")));
	}

	@Test
	public void farmerBooksASaleAndSeesItsReservations() throws Exception {
		login("farmer", "123456");
		Activity order = reservations();
		assertTrue(order instanceof OrderActivity);
		idleUntil(() -> text(order, R.id.tv_deport).length() > 0 && text(order, R.id.tv_grain).length() > 0);
		assertEquals("淮安市粮食储备库有限公司", text(order, R.id.tv_company));

		order.findViewById(R.id.rel_company).performClick();
		Dialog companies = awaitDialog(R.id.sv_search);
		((SearchView) companies.findViewById(R.id.sv_search)).setQuery("淮阴粮食", false);
		ListView names = companies.findViewById(R.id.lv_list);
		idleUntil(() -> names.getAdapter().getCount() == 1);
		names.performItemClick(null, 0, 0);
		idleUntil(() -> text(order, R.id.tv_deport).equals("淮阴粮食购销王营库点"));
		assertEquals("淮阴粮食购销有限公司", text(order, R.id.tv_company));

		order.findViewById(R.id.rel_grain).performClick();
		((ListView) awaitDialog(R.id.lv_list).findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
		assertEquals("粳稻", text(order, R.id.tv_grain));
		order.findViewById(R.id.rel_time).performClick();
		Dialog time = awaitDialog(R.id.picker_date);
		((DatePicker) time.findViewById(R.id.picker_date)).updateDate(2027, 0, 8);
		((TimePicker) time.findViewById(R.id.picker_time)).setHour(14);
		((TimePicker) time.findViewById(R.id.picker_time)).setMinute(30);
		time.findViewById(R.id.tv_positive).performClick();
		assertEquals("2027-01-08 14:30", text(order, R.id.tv_time));

		((EditText) order.findViewById(R.id.et_seller)).setText("张三");
		((EditText) order.findViewById(R.id.et_phone)).setText("13912345678");
		order.findViewById(R.id.bt_submit).performClick();
		awaitToast("请将信息补充完整！");
		((EditText) order.findViewById(R.id.et_quantity)).setText("2000");
		((EditText) order.findViewById(R.id.et_phone)).setText("1391234");
		order.findViewById(R.id.bt_submit).performClick();
		awaitToast("请输入正确的联系电话！");
		((EditText) order.findViewById(R.id.et_phone)).setText("13912345678");
		// Opening the company search and cancelling it does not change the choice. The saved
		// appointment still has companyid "2".
		order.findViewById(R.id.rel_company).performClick();
		Dialog search = awaitDialog(R.id.sv_search);
		((SearchView) search.findViewById(R.id.sv_search)).setQuery("淮安市", false);
		idleUntil(() -> ((ListView) search.findViewById(R.id.lv_list)).getAdapter().getItem(0).equals("淮安市粮食储备库有限公司"));
		click(search, R.id.cancelButton);
		// With the stored password changed, the submit fails on the server. Restoring the password
		// lets the same form submit successfully.
		server.table("users").get(1).put("password", "changed elsewhere");
		order.findViewById(R.id.bt_submit).performClick();
		awaitToast("预约提交失败,请稍后再试");
		server.table("users").get(1).put("password", "123456");
		order.findViewById(R.id.bt_submit).performClick();
		awaitToast("您的预约已提交");
		Map<String, Object> saved = appointment("6");
		assertEquals(Arrays.asList("2", "3", "粳稻", "2027-01-08 14:30:00", "1000.0", "2", "0"),
				Arrays.asList(saved.get("companyid"), saved.get("graindepotid"), saved.get("grainname"),
						saved.get("appselltimestr"), saved.get("appweight"), saved.get("userid"), saved.get("appstatus")));

		order.findViewById(R.id.b_query).performClick();
		ListView mine = list(order, 5);
		// Field "ten" holds each row's state. Rows 0 and 1 are "0", and row 4 is "2", which is the
		// returned one.
		List<Object> states = Arrays.asList(row(mine, 0).get("ten"), row(mine, 1).get("ten"), row(mine, 4).get("ten"));
		assertEquals(Arrays.asList("0", "0", "2"), states);
		assertEquals("目标库点：淮阴粮食购销王营库点", row(mine, 0).get("thr"));
		// Position 5 is the fifth appointment, after the header. Clicking it and idling expands
		// the row so the return reason shows.
		mine.performItemClick(mine.getChildAt(5), 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = TestSupport.texts(mine.getChildAt(5));
		assertEquals("预约退回", shown.get(1));
		assertTrue(shown.get(2).endsWith("退回原因:库容已满，请改约其他库点"));
	}

	@Test
	public void depotConfirmsOrReturnsWithAReason() throws Exception {
		login("depot", "123456");
		Activity high = reservations();
		assertTrue(high instanceof OrderHighActivity);
		ListView lv = list(high, 4);
		assertEquals(Arrays.asList("5", "1", "2", "3"), Arrays.asList(row(lv, 0).get("appointmentid"),
				row(lv, 1).get("appointmentid"), row(lv, 2).get("appointmentid"), row(lv, 3).get("appointmentid")));

		// Position 1 is appointment 5. Returning it without a reason is refused; with a reason, it
		// is stored as appstatus "2".
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Dialog pending = awaitDialog(R.id.et_content);
		click(pending, R.id.negativeButton);
		awaitToast("退回需要输入原因！");
		((EditText) pending.findViewById(R.id.et_content)).setText("暂停收购粳稻");
		click(pending, R.id.negativeButton);
		awaitToast("提交成功！");
		assertEquals(Arrays.asList("2", "暂停收购粳稻"), Arrays.asList(appointment("5").get("appstatus"), appointment("5").get("reason")));
		// The list reloads after each change, so this polls through cell() until row 0 shows the
		// new state.
		idleUntil(() -> "2".equals(cell(lv, 0, "six")));

		// Position 2 is appointment 1, and confirming it sets appstatus "1".
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		click(awaitDialog(R.id.et_content), R.id.positiveButton);
		awaitToast("提交成功！");
		assertEquals("1", appointment("1").get("appstatus"));
		idleUntil(() -> "1".equals(cell(lv, 1, "six")));
	}

	@Test
	public void reservationListsGoOnAfterATimeoutAndAnEmptyRefresh() throws Exception {
		// Nine copies of appointment 1, with ids 11 to 19, push the list past one page of ten
		// rows.
		for (int id = 11; id <= 19; id++) {
			Map<String, Object> copy = new HashMap<>(appointment("1"));
			copy.put("appointmentid", String.valueOf(id));
			server.table("appointments").add(copy);
		}
		login("farmer", "123456");
		Activity order = reservations();
		order.findViewById(R.id.b_query).performClick();
		ListView mine = list(order, 10);
		// After the timed-out load more, a later load still brings the list to 13 rows.
		pullUpAfterATimeout(mine);
		list(order, 13);
		List<Map<String, Object>> all = new ArrayList<>(server.table("appointments"));
		server.table("appointments").clear();
		// A refresh against an empty table shows a toast instead of clearing the screen. Once all
		// rows but the first are restored, the next refresh shows 12.
		TestSupport.pullDown(mine);
		awaitToast("暂无更多信息！");
		server.table("appointments").addAll(all.subList(1, all.size()));
		TestSupport.pullDown(mine);
		list(order, 12);

		login("admin", "123456");
		ListView area = list(reservations(), 10);
		pullUpAfterATimeout(area);
		idleUntil(() -> area.getAdapter().getCount() - 2 == 13);
	}

	@Test
	public void reservationScreensAreWholeAgainAfterRecreation() throws Exception {
		sellIn("1", 2);
		sellIn("5", 20);
		login("farmer", "123456");
		// Recreating each screen must leave one content child for a farmer and two for the other
		// levels, with the data loading again.
		Activity order = Robolectric.buildActivity(OrderActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) order.findViewById(R.id.fl_content)).getChildCount());
		idleUntil(() -> text(order, R.id.tv_deport).length() > 0);

		login("admin", "123456");
		Activity admin = Robolectric.buildActivity(OrderAdminActivity.class).setup().recreate().get();
		assertEquals(2, ((ViewGroup) admin.findViewById(R.id.fl_content)).getChildCount());
		list(admin, 5);

		login("depot", "123456");
		Activity high = Robolectric.buildActivity(OrderHighActivity.class).setup().recreate().get();
		assertEquals(2, ((ViewGroup) high.findViewById(R.id.fl_content)).getChildCount());
		ListView lv = list(high, 4);
		filterPending(high, lv);
	}

	/** Filters the depot's list by the state 待确认, and waits for the one reservation left. */
	private static void filterPending(Activity high, ListView lv) {
		// Idling shows the filter panel before state item 1, 待确认, is tapped and applied.
		high.findViewById(R.id.lin_filtrate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView states = high.findViewById(R.id.gv_state);
		states.performItemClick(states.getChildAt(1), 1, 1);
		high.findViewById(R.id.b_positive).performClick();
		idleUntil(() -> lv.getAdapter().getCount() - 2 == 1);
	}

	/** Taps a day of the calendar dialog's month. */
	private static void tapDay(MonthDateView month, int day) {
		Calendar first = Calendar.getInstance();
		first.set(month.getmSelYear(), month.getmSelMonth(), 1);
		// The calendar is a grid of 7 columns by 6 rows, and Sunday is column 0 because
		// DAY_OF_WEEK is 1 for Sunday. If the 1st falls on a Wednesday (4), day 10 is at index 3 +
		// 9 = 12, which is column 5 of row 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		// The touch point is the middle of that cell, at x = 5.5 × width / 7 and y = 1.5 × height
		// / 6 for index 12.
		float x = (index % 7 + 0.5f) * month.getWidth() / 7, y = (index / 7 + 0.5f) * month.getHeight() / 6;
		long time = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void depotFiltersByStateAndCalendarDates() throws Exception {
		sellIn("1", 2);
		sellIn("2", 3);
		sellIn("5", 20);
		login("depot", "123456");
		Activity high = reservations();
		ListView lv = list(high, 4);
		filterPending(high, lv);
		assertEquals("1", row(lv, 0).get("appointmentid"));

		high.findViewById(R.id.lin_filtrate).performClick();
		high.findViewById(R.id.lin_end).performClick();
		Dialog calendar = awaitDialog(R.id.monthDateView);
		MonthDateView month = calendar.findViewById(R.id.monthDateView);
		// Going back with iv_left_f and tapping day 1 picks an end before the start, which is
		// refused with a toast.
		calendar.findViewById(R.id.iv_left_f).performClick();
		tapDay(month, 1);
		awaitToast("结束时间必须大于开始时间");
		calendar.findViewById(R.id.iv_right_r).performClick();
		calendar.findViewById(R.id.iv_right).performClick();
		// The end date is read from the month the calendar now shows, so the expected text matches
		// whichever month the arrows reached.
		Calendar end = Calendar.getInstance();
		end.set(month.getmSelYear(), month.getmSelMonth(), 1);
		int lastDay = end.getActualMaximum(Calendar.DAY_OF_MONTH);
		tapDay(month, lastDay);
		end.set(Calendar.DAY_OF_MONTH, lastDay);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), text(high, R.id.tv_end));
		high.findViewById(R.id.b_positive).performClick();
		// With the end date set, the filter keeps appointments 5 and 1, listed in that order.
		idleUntil(() -> lv.getAdapter().getCount() - 2 == 2);
		assertEquals(Arrays.asList("5", "1"), Arrays.asList(row(lv, 0).get("appointmentid"), row(lv, 1).get("appointmentid")));
	}

	@Test
	public void administratorSeesTheAreaAndFiltersByDepot() throws Exception {
		sellIn("4", 1);
		login("admin", "123456");
		Activity admin = reservations();
		assertTrue(admin instanceof OrderAdminActivity);
		ListView lv = list(admin, 5);
		// The row is found by id, because its place in the list depends on the data.
		lv.performItemClick(null, position(lv, "4"), 0);
		Dialog details = awaitDialog(R.id.tv_sev);
		assertEquals("目标库点：淮阴粮食购销王营库点", text(details.getWindow().getDecorView(), R.id.tv_one));
		click(details, R.id.cancelButton);

		admin.findViewById(R.id.lin_filtrate).performClick();
		// A typed depot keyword filters the area's list down to appointment 4.
		admin.findViewById(R.id.lin_graindeport).performClick();
		Dialog keyword = awaitDialog(R.id.et_one);
		((EditText) keyword.findViewById(R.id.et_one)).setText("王营");
		click(keyword, R.id.b_positive);
		assertEquals("王营", text(admin, R.id.tv_graindeport));
		admin.findViewById(R.id.b_positive).performClick();
		idleUntil(() -> lv.getAdapter().getCount() - 2 == 1);
		assertEquals("4", row(lv, 0).get("appointmentid"));
	}
}
