/*
 * Callback that receives the hosting dialog and the chosen year, 1-based month and day.
 */
package com.dalleto.calendarDialog;

import android.content.DialogInterface;

public interface CalendarInterface {
	void onClickDate(DialogInterface dialog,int year,int month,int day);
}
