/*
 * Binds storage site rows with the name in tv_one and the detail address in the expandable menu
 * text, inheriting the single-open menu behaviour.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：企业库点适配器（one 库点名称，two 详细地址在菜单中）
 */
public class ReservoirRegionAdapter extends MenuAdapter {

	public ReservoirRegionAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_reservoir);
	}

	@Override
	protected void bindItem(View view, Map<String, Object> item) {
		setText(view, R.id.tv_one, item.get("one"));
		setText(view, R.id.tv_content, item.get("two"));
	}
}
