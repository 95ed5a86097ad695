/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves and which needs native
 * libraries and Baidu's servers. Only what the app calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The map view: child 0 is the map surface (plain, no tiles) that holds the markers,
 * child 1 the logo.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout surface = new FrameLayout(context);
		surface.setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		map = new BaiduMap(surface);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * No zoom buttons exist here; Baidu's view shows or hides them.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
