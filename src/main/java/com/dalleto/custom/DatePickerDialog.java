/*
 * Builds a dialog with a date spinner, a 24-hour time picker and a weekday label, and reports the
 * chosen date and time through a DatePickerListener. The Builder inflates
 * R.layout.dialog_data_pick up front, while the start values given to its setters are only held in
 * fields and pushed into the pickers by create(). Months use two scales: callers and the listener
 * use 1–12, while DatePicker uses 0–11. Both weekday lookups receive the 1-based month. create()
 * also sets a fixed narrow width on the NumberPickers it finds inside the two pickers.
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.hlzj.R;
import com.dalleto.listener.DatePickerListener;
import com.dalleto.util.CalenderUtil;
import com.dalleto.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends Dialog {
    public DatePickerDialog(Context context) {
        super(context);
    }

    public DatePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private View layout;

        DatePickerListener positiveListener;

        /**
         * Start values read only by create(); any that are not set stay 0. monthOfYear is 1-based,
         * for example 3 for March.
         */
        private int year;// 设置日期参数
        private int monthOfYear;
        private int dayOfMonth;
        private int hourOfDay;
        private int minute;
        /**
         * Set in create() and again on each date change, each time to 星期 followed by
         * CalenderUtil.getWeek for the date then shown.
         */
        TextView tv_week;
        private TextView tv_positive;
        private TextView tv_negative;

        DatePicker picker_date;
        TimePicker picker_time;

        public Builder(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_data_pick, null);

            tv_week = (TextView) layout.findViewById(R.id.tv_week);
            tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
            tv_negative = (TextView) layout.findViewById(R.id.tv_negative);
            picker_date = (DatePicker) layout.findViewById(R.id.picker_date);
            picker_time = (TimePicker) layout.findViewById(R.id.picker_time);
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMonthOfYear(int monthOfYear) {
            this.monthOfYear = monthOfYear;
            return this;
        }

        public Builder setDayOfMonth(int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
            return this;
        }

        public Builder setHourOfDay(int hourOfDay) {
            this.hourOfDay = hourOfDay;
            return this;
        }

        public Builder setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        /**
         * Optional: when it is null, the confirm tap does nothing and the dialog stays open.
         */
        public Builder setOnPositiveClickListener(DatePickerListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DatePickerDialog create() {
            // Created before the click handlers so they can capture it.
            final DatePickerDialog dialog = new DatePickerDialog(context, R.style.MyDialogStyle);

            // 设置星期参数
            tv_week.setText("星期" + CalenderUtil.getWeek(year, monthOfYear, dayOfMonth));

            picker_date.setCalendarViewShown(false);
            // Hours then run 0–23, matching hourOfDay and the hour passed to the listener. The
            // init call below converts the 1-based month, so setMonthOfYear(3) passes 2 to the
            // DatePicker.
            picker_time.setIs24HourView(true);
            // 初始化日期选择器
            picker_date.init(year, monthOfYear - 1, dayOfMonth,
                    new DatePicker.OnDateChangedListener() {
                        // DatePicker reports a 0-based month, hence the +1. For example, picking 5
                        // March gives monthOfYear 2 and calls getWeek(year, 3, 5).
                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                            // 设置星期参数
                            tv_week.setText("星期"
                                    + CalenderUtil
                                    .getWeek(year, monthOfYear + 1, dayOfMonth));
                        }
                    });
            // 初始化时间选择器
            picker_time.setCurrentHour(hourOfDay);
            picker_time.setCurrentMinute(minute);
            // Logs the start values as given, with the month still 1-based.
            Log.d("DatePickerDialog", "日期默认值:" + year + " " + monthOfYear + " " + dayOfMonth + " " + hourOfDay + " " + minute);
            // Reads what the pickers show at tap time, not the start fields, and adds 1 to the
            // month so the listener gets 1–12. The dialog is not dismissed here; the listener
            // receives it and may close it.
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectYear = picker_date.getYear();
                    int selectMonth = picker_date.getMonth() + 1;
                    int selectDay = picker_date.getDayOfMonth();
                    int selectHour = picker_time.getCurrentHour();
                    int selectMinute = picker_time.getCurrentMinute();
                    if (positiveListener != null) {
                        positiveListener.onPositiveClick(dialog, selectYear, selectMonth, selectDay, selectHour, selectMinute);
                    }
                }
            });
            /**
             * 设置负按钮
             */
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without calling positiveListener.
                    dialog.dismiss();
                }
            });
            // 改变NumberPicker的大小
            resizePicker(picker_date);
            resizePicker(picker_time);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 改变numberpicker大小
         */
        private void resizePicker(FrameLayout tp) {
            // Collects the pickers through findNumberPicker and gives each the same fixed width
            // and side margins.
            List<NumberPicker> npList = findNumberPicker(tp);
            for (NumberPicker np : npList) {
                resizeNumberPicker(np);
            }
        }

        /**
         * 得到viewGroup里面的numberpicker组件
         */
        private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
            List<NumberPicker> npList = new ArrayList<NumberPicker>();
            View child = null;
            // A null group yields an empty list.
            if (null != viewGroup) {
                // Scans direct children: NumberPickers are collected, and LinearLayouts are
                // searched recursively. The first nested LinearLayout that holds any NumberPicker
                // returns its list at once, dropping pickers already collected at this level and
                // skipping later siblings. Children of other ViewGroup types are not searched.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    child = viewGroup.getChildAt(i);
                    if (child instanceof NumberPicker) {
                        npList.add((NumberPicker) child);
                    } else if (child instanceof LinearLayout) {
                        List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                        if (result.size() > 0) {
                            return result;
                        }
                    }
                }
            }
            return npList;
        }

        /**
         * 调整numberpicker大小
         */
        private void resizeNumberPicker(NumberPicker np) {
            // Replaces the picker's layout params with a width of MeasureUtil.dip2px(context, 40)
            // and a wrap-content height, so any weight or width it had before is dropped.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MeasureUtil.dip2px(context, 40), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds MeasureUtil.dip2px(context, 4) on the left and right only; top and bottom stay
            // 0.
            params.setMargins(MeasureUtil.dip2px(context, 4), 0, MeasureUtil.dip2px(context, 4), 0);
            np.setLayoutParams(params);
        }


    }
}
