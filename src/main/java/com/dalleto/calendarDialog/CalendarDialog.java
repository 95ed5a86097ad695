/*
 * Builds a calendar dialog. The Builder inflates R.layout.dialog_calendar once and looks up four
 * arrow images, a today label, the date and week text views and a MonthDateView. create then wires
 * each of these controls to a MonthDateView call and sets the layout as the new dialog's content.
 * A date tap inside MonthDateView is forwarded to the registered CalendarInterface with a 1-based
 * month, and setDefaultDate turns its 1-based month argument into the 0-based value that
 * MonthDateView is given.
 */
package com.dalleto.calendarDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hlzj.R;

public class CalendarDialog extends Dialog {
	public CalendarDialog(Context context, int theme){
		super(context, theme);
	
	}
	

	public static class Builder{

		private Context context;
		CalendarInterface mListener;
		private ImageView iv_left,iv_left_f,iv_right,iv_right_r;
		MonthDateView monthDateView;
		private TextView tv_date,tv_week,tv_today;
		private View layout;
		public Builder(Context context){
			this.context=context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout and every view the Builder looks up come from this one inflation, and
			// create hands that same tree to the dialog.
			layout = inflater.inflate(R.layout.dialog_calendar, null);
			
			iv_left = (ImageView) layout.findViewById(R.id.iv_left);
			iv_right = (ImageView) layout.findViewById(R.id.iv_right);
			
			iv_left_f = (ImageView) layout.findViewById(R.id.iv_left_f);
			iv_right_r = (ImageView) layout.findViewById(R.id.iv_right_r);
			
			monthDateView = (MonthDateView)layout.findViewById(R.id.monthDateView);
			tv_date = (TextView)layout.findViewById(R.id.date_text);
			tv_week = (TextView)layout.findViewById(R.id.week_text);
			tv_today = (TextView)layout.findViewById(R.id.tv_today);
			
		}
		
		public Builder setDefaultDate(int year, int month, int date){
			// Callers pass a 1-based month; subtracting 1 gives MonthDateView's 0-based month, so
			// March passed as 3 is stored as 2.
			monthDateView.setSelectYearMonth(year, month - 1, date);
			return this;
		}
		
		public Builder setOnClickDateListener(CalendarInterface listener){
			// Read only when a date is tapped, so it may be set before or after create. It must be
			// set before the first tap, because the click handler calls it with no null check.
			this.mListener=listener;
			return this;
		}
	
		public CalendarDialog create(){
			final CalendarDialog dialog = new CalendarDialog(context, R.style.MyDialogStyle);
			
			monthDateView.setTextView(tv_date, tv_week);
			monthDateView.setDateClick(new MonthDateView.DateClick() {
				
				@Override
				public void onClickOnDate() {
					
					// Adds 1 back to the 0-based selected month so the listener gets 1 to 12, the
					// same range setDefaultDate accepts.
					mListener.onClickDate(dialog, monthDateView.getmSelYear(), monthDateView.getmSelMonth()+1, monthDateView.getmSelDay());
				}
			});
			
			iv_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					monthDateView.onLeftClick();
				}
			});
			
			iv_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					monthDateView.onRightClick();
				}
			});
			
			iv_left_f.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					monthDateView.onLeftYearClick();
				}
			});
			
			iv_right_r.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					monthDateView.onRightYearClick();
				}
			});
			
			tv_today.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					monthDateView.setTodayToView();
				}
			});

			dialog.setContentView(layout);

		return dialog;
		}
	}
}
