package com.dalleto.listener;

/**
 * 管理端筛选
 * 
 *
 */
public interface AdminFiltrateListener {

	public void onPositiveClikListener(String index, String searchName, String startTime, String endTime);
}
