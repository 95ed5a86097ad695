/*
 * Callback for a confirmed date dialog, passing the dialog and the chosen date and time.
 */
package com.dalleto.listener;

import android.content.DialogInterface;

/**
 * 日期选择对话框
 *
 */
public interface DatePickerListener {

	public void onPositiveClick(DialogInterface dialog, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
}
