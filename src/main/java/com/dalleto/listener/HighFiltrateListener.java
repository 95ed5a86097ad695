package com.dalleto.listener;

/**
 * 农户筛选
 * 
 *
 */
public interface HighFiltrateListener {

	public void onPositiveClikListener(String index, String searchName, String startTime);
}
