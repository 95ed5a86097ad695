/*
 * These tests drive the price calculator screen, which is reached from the home grid, through the
 * grain choice, the quality fields and the submit button. They read the outcome either from a
 * toast or from the result dialog. calculator() and chooseGrain() wait until the quality list has
 * exactly the expected number of rows, so calculate() can fill rows by position without racing the
 * list. result() closes the dialog before returning, so one test can run several calculations in a
 * row.
 */
package com.dalleto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.hlzj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** 价格测算, with its local quality rules and the server's grading and price. */
public class PriceTest extends ServerTest {

	/**
	 * Tile 3 of the home grid opens the calculator. Waiting for three quality rows, the count for
	 * the default grain, ensures the grain list has loaded before a test types into any row.
	 */
	private Activity calculator() throws Exception {
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		gv_main.performItemClick(gv_main.getChildAt(3), 3, 3);
		Activity calc = follow(home);
		ListView lv_rate = calc.findViewById(R.id.lv_rate);
		idleUntil(() -> lv_rate.getChildCount() == 3);
		return calc;
	}

	/**
	 * Idling the main looper is needed so the grain choice dialog is showing before an item is
	 * clicked on it. The row-count wait then confirms that the new grain's field list has replaced
	 * the old one.
	 */
	private static void chooseGrain(Activity calc, int grain, int fields) {
		calc.findViewById(R.id.rel_grain).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(grain);
		ListView lv_rate = calc.findViewById(R.id.lv_rate);
		idleUntil(() -> lv_rate.getChildCount() == fields);
	}

	/** Types the weight (斤) and the quality fields in their order, then asks for the price. */
	private static void calculate(Activity calc, String weight, String... fields) {
		((EditText) calc.findViewById(R.id.et_quantity)).setText(weight);
		ListView lv_rate = calc.findViewById(R.id.lv_rate);
		for (int i = 0; i < fields.length; i++) {
			((EditText) lv_rate.getChildAt(i).findViewById(R.id.et_naruto)).setText(fields[i]);
		}
		calc.findViewById(R.id.bt_submit).performClick();
	}

	/** The dialog's six lines, after its title and its close button's word. */
	private static List<String> result() {
		// Waiting for tv_six means the result dialog is fully laid out before its texts are
		// collected.
		Dialog dialog = awaitDialog(R.id.tv_six);
		List<String> lines = TestSupport.texts(dialog.getWindow().getDecorView());
		// The dialog is dismissed here so that a later calculation can open a fresh one.
		click(dialog, R.id.positiveButton);
		return lines.subList(2, 8);
	}

	@Test
	public void wheatIsGradedPricedAndDeductedForWater() throws Exception {
		Activity calc = calculator();
		assertEquals("小麦", text(calc, R.id.tv_grain));
		assertEquals(Arrays.asList("*水分(%)", "*不完善粒率(%)", "*容重(g/L)"),
				TestSupport.texts(calc.findViewById(R.id.lv_rate)));
		// 13.5 moisture costs 15斤 of the 1000斤, and the price works out to 985 × 1.2 = 1182元.
		calculate(calc, "1000", "13.5", "5", "775");
		assertEquals(Arrays.asList("等级：二等", "单价：1.2元/斤", "毛重：1000斤", "扣量：15斤", "净重：985斤", "总价：1182元"),
				result());
	}

	@Test
	public void ricesAreGradedByTheirBrownRice() throws Exception {
		Activity calc = calculator();
		chooseGrain(calc, 1, 6);
		// The sixth rice field is left empty but is still accepted, so that field is optional
		// here. No weight is deducted, so 2000 × 1.25 = 2500元.
		calculate(calc, "2000", "13", "50", "76", "1", "0.5", "");
		assertEquals(Arrays.asList("等级：三等", "单价：1.25元/斤", "毛重：2000斤", "扣量：0斤", "净重：2000斤", "总价：2500元"),
				result());
		chooseGrain(calc, 2, 6);
		calculate(calc, "1000", "15", "60", "80", "1", "0.5", "3");
		// The deduction is 7.5斤, so 992.5 × 1.33 = 1320.025, which the dialog shows rounded to
		// 1320.03元.
		assertEquals(Arrays.asList("等级：二等", "单价：1.33元/斤", "毛重：1000斤", "扣量：7.5斤", "净重：992.5斤", "总价：1320.03元"),
				result());
	}

	@Test
	public void localQualityRulesAnswerBeforeTheServer() throws Exception {
		Activity calc = calculator();
		// An empty weight and, on the next line, an empty required field both stop the calculation
		// before any price is shown.
		calculate(calc, "", "13", "5", "775");
		awaitToast("请将信息补充完整!");
		calculate(calc, "1000", "13", "5", "");
		awaitToast("请将信息补充完整!");
		calculate(calc, "1000", "14", "5", "775");
		awaitToast("农民朋友您好，您的粮食水分高于国家规定的最低价收购质量标准，建议加强整晒或烘干");
		calculate(calc, "1000", "13", "12", "700");
		awaitToast("农民朋友您好，您的粮食不完善粒率、容重未达到国家规定的最低价收购质量标准");
		chooseGrain(calc, 1, 6);
		calculate(calc, "1000", "13", "30", "70", "3", "2", "");
		awaitToast("农民朋友您好，您的粮食整精米率、出糙率、谷外糙米、黄粒米未达到国家规定的最低价收购质量标准");
	}

	@Test
	public void aGrainListItCannotReadIsToldAndNothingIsPriced() throws Exception {
		// Removing the second grain's param makes the grain list unreadable. The screen then
		// reports a timeout, and a later submit fails instead of pricing anything.
		server.table("grains").get(1).remove("param");
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		gv_main.performItemClick(gv_main.getChildAt(3), 3, 3);
		Activity calc = follow(home);
		awaitToast("连接超时，请稍后再试！");
		calc.findViewById(R.id.bt_submit).performClick();
		awaitToast("测算失败!");
	}

	@Test
	public void ungradedGrainIsPricedAtTheChosenGrade() throws Exception {
		Activity calc = calculator();
		chooseGrain(calc, 3, 2);
		calculate(calc, "1000", "14", "700");
		// This grain has only two fields and no automatic grade, so submitting opens a list of
		// five grades to pick from.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 5);
		AlertDialog grades = ShadowAlertDialog.getLatestAlertDialog();
		// Idle once more so the grade list is ready before item 1, 二等, is clicked. The price is
		// then 1000 × 1.12 = 1120元.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(grades).clickOnItem(1);
		assertEquals(Arrays.asList("等级：二等", "单价：1.12元/斤", "毛重：1000斤", "扣量：0斤", "净重：1000斤", "总价：1120元"),
				result());
	}
}
