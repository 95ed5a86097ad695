/*
 * Shows the price execution layout and registers the activity with ExitApplication; initialize and
 * initSetting have empty bodies, so no views are bound or set up.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;

/**
 * 价格执行
 * 
 * */
public class PriceStandardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_standard);
		initialize();
		initSetting();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 控件初始化
	 * 
	 * */
	private void initialize() {
		
	}

	/**
	 * 控件设置和逻辑的初始化
	 * 
	 * */
	private void initSetting() {

	}
}
