/*
 * Shows the static about page, registers itself in the application-wide activity set so a global
 * exit can finish it, and closes on the back control.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;

/**
 * 类说明：关于我们
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ExitApplication.getInstance().addActivity(this);
	}

	public void history_back(View v) {
		finish();
	}
}
