/*
 * Callback for a confirmed admin filter, giving the state, time range and kdmc.
 */
package com.dalleto.listener;

/**
 * 管理端筛选
 * 
 *
 */
public interface AdminFiltrateListener {

	public void onPositiveClickListener(String state, String startTime, String endTime, String kdmc);
}
