/*
 * Draws one month as a six-by-seven grid of day numbers, with the selected day on a red circle,
 * and lets a tap or the month and year steppers change the selection. Every change goes through
 * setSelectYearMonth, which clamps the day, refreshes the optional date and weekday labels, and
 * redraws. The first column is Sunday. Both drawing and tap mapping place a day at cell index
 * firstWeekday plus day minus one.
 */
package com.dalleto.calendarDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalleto.util.CalenderUtil;
import com.dalleto.util.DataUtil;

import java.util.Calendar;

/**
 * 类说明：月历控件，6行7列显示一个月，点击日期选中（月份为0-11）
 */
public class MonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;
	private Paint mPaint;
	private int mSelYear, mSelMonth, mSelDay;
	private int downX, downY;
	private TextView tv_date, tv_week;
	private DateClick dateClick;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		Calendar calendar = Calendar.getInstance();
		setSelectYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int columnSize = getWidth() / NUM_COLUMNS;
		int rowSize = getHeight() / NUM_ROWS;
		int days = getMonthDays(mSelYear, mSelMonth);
		int firstWeekday = getFirstWeekday();
		for (int day = 1; day <= days; day++) {
			// Example: if the 1st falls on a Wednesday, firstWeekday is 3, so day 1 sits at index
			// 3 (row 0, column 3) and day 5 at index 7 (row 1, column 0).
			int index = firstWeekday + day - 1;
			float x = (index % NUM_COLUMNS + 0.5f) * columnSize;
			float y = (index / NUM_COLUMNS + 0.5f) * rowSize;
			if (day == mSelDay) {
				mPaint.setColor(Color.parseColor("#df3031"));
				canvas.drawCircle(x, y, Math.min(columnSize, rowSize) / 2f, mPaint);
				mPaint.setColor(Color.WHITE);
			} else {
				mPaint.setColor(Color.parseColor("#333333"));
			}
			// Shifting by half of ascent plus descent centres the text vertically on y instead of
			// placing its baseline there.
			canvas.drawText(String.valueOf(day), x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int upX = (int) event.getX();
			int upY = (int) event.getY();
			// Only a press and release within 10 pixels on both axes counts as a tap, and their
			// midpoint picks the cell. Returning true keeps this view receiving the whole gesture.
			if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
				doClickAction((upX + downX) / 2, (upY + downY) / 2);
			}
			break;
		}
		return true;
	}

	/**
	 * 点击某个日期
	 */
	private void doClickAction(int x, int y) {
		int columnSize = getWidth() / NUM_COLUMNS;
		int rowSize = getHeight() / NUM_ROWS;
		int index = (y / rowSize) * NUM_COLUMNS + x / columnSize;
		int day = index - getFirstWeekday() + 1;
		// Taps on blank cells before the 1st or after the last day are ignored.
		if (day >= 1 && day <= getMonthDays(mSelYear, mSelMonth)) {
			setSelectYearMonth(mSelYear, mSelMonth, day);
			if (dateClick != null) {
				dateClick.onClickOnDate();
			}
		}
	}

	/**
	 * 设置选中的年、月(0-11)、日
	 */
	public void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		// Clamps to the month's length; for example, day 31 moved into a 30-day month becomes 30.
		mSelDay = Math.min(day, getMonthDays(year, month));
		updateText();
		invalidate();
	}

	public void onLeftClick() {
		moveMonth(-1);
	}

	public void onRightClick() {
		moveMonth(1);
	}

	public void onLeftYearClick() {
		moveMonth(-12);
	}

	public void onRightYearClick() {
		moveMonth(12);
	}

	/**
	 * 回到今天
	 */
	public void setTodayToView() {
		Calendar calendar = Calendar.getInstance();
		setSelectYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void moveMonth(int months) {
		// Counting months in one number handles the year wrap: year 10, month 11 plus 1 gives 131,
		// which splits into year 11, month 0.
		int total = mSelYear * 12 + mSelMonth + months;
		setSelectYearMonth(total / 12, total % 12, mSelDay);
	}

	private int getFirstWeekday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting one gives a column
		// from 0 to 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void updateText() {
		if (tv_date != null) {
			// Labels show months as 1 to 12, so one is added to the internal 0 to 11 month;
			// tv_week is written only when tv_date is set.
			tv_date.setText(mSelYear + "年" + DataUtil.formatTime(mSelMonth + 1) + "月");
			tv_week.setText("星期" + CalenderUtil.getWeek(mSelYear, mSelMonth + 1, mSelDay));
		}
	}

	/**
	 * 显示年月和星期的文本
	 */
	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		updateText();
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public interface DateClick {
		void onClickOnDate();
	}
}
