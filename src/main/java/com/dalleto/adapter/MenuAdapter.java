/*
 * Base for rows with an expandable lin_box menu. bindView shows the box only on the row whose
 * position equals showItemMenu, then delegates the rest to bindItem.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：点击条目展开菜单(lin_box)的适配器基类，同时只展开一条
 */
public abstract class MenuAdapter extends BaseListAdapter<Map<String, Object>> {

	/**
	 * -1 matches no position, so all menus start collapsed; callers set a position and refresh the
	 * list to expand that one row.
	 */
	private int showItemMenu = -1;

	public MenuAdapter(List<Map<String, Object>> data, Context context, int layout) {
		super(data, context, layout);
	}

	public int getShowItemMenu() {
		return showItemMenu;
	}

	public void setShowItemMenu(int showItemMenu) {
		this.showItemMenu = showItemMenu;
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		view.findViewById(R.id.lin_box).setVisibility(position == showItemMenu ? View.VISIBLE : View.GONE);
		bindItem(view, item);
	}

	protected abstract void bindItem(View view, Map<String, Object> item);

	/**
	 * 将多行内容连成菜单文本
	 */
	protected static String lines(Map<String, Object> item, String... keys) {
		// Joins the values in key order with newline separators and no trailing break; for
		// example, keys a and b with values x and y give x, a line break, then y.
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(item.get(key));
		}
		return sb.toString();
	}
}
