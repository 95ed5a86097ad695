/*
 * Callback for a confirmed farmer filter, giving the chosen state and time range.
 */
package com.dalleto.listener;

/**
 * 农户筛选
 * 
 *
 */
public interface HighFiltrateListener {

	public void onPositiveClickListener(String state, String startTime, String endTime);
}
