package com.dalleto.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 类说明：触摸容器时隐藏软键盘，焦点移到容器上
 */
public class RequestFocusListener implements View.OnTouchListener {

	private Context context;
	private View view;

	public RequestFocusListener(Context context, View view) {
		this.context = context;
		this.view = view;
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		view.requestFocus();
		return false;
	}
}
