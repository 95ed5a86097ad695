/*
 * Hosts the navigation SDK's turn-by-turn guide view, forwarding creation, resume, pause, destroy
 * and back presses to its route guide manager. While alive, it is also in the map fragment's
 * shared activity list.
 */
package com.dalleto.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.dalleto.fragement.ElectronicMapFragment;

/**
 * 类说明：导航诱导界面
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElectronicMapFragment.activityList.add(this);
		// The route node is optional; without extras, the manager is created with null.
		BNRoutePlanNode node = null;
		if (getIntent().getExtras() != null) {
			node = (BNRoutePlanNode) getIntent().getExtras().getSerializable(ElectronicMapFragment.ROUTE_PLAN_NODE);
		}
		View view = BNRouteGuideManager.getInstance().onCreate(this, node);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNRouteGuideManager.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ElectronicMapFragment.activityList.remove(this);
		BNRouteGuideManager.getInstance().onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the guide manager alone decides whether back leaves the screen.
		BNRouteGuideManager.getInstance().onBackPressed();
	}
}
