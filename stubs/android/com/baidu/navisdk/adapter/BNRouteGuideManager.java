/*
 * Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves. Baidu checks the
 * app's SDK key with its licence server; like any stand-in for a licence server, this one always
 * refuses, so no route is ever planned. Only what the app calls.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** The guidance view: a plain view naming the route's start. */
public class BNRouteGuideManager {

	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
	private Activity activity;

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	public View onCreate(Activity activity, BNRoutePlanNode node) {
		this.activity = activity;
		TextView view = new TextView(activity);
		view.setText("导航：" + (node == null ? "" : node.getName()));
		return view;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		activity = null;
	}

	public void onBackPressed() {
		if (activity != null) {
			activity.finish();
		}
	}
}
