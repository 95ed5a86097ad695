/*
 * Reuses the site booking row binding, then fills tv_fou with eig and makes it visible again,
 * undoing the parent's hiding of that field.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：管理员预约列表适配器，另显示库点（eig）
 */
public class QueryAdminAdapter extends QueryHighAdapter {

	public QueryAdminAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		super.bindView(position, view, item);
		setText(view, R.id.tv_fou, item.get("eig")).setVisibility(View.VISIBLE);
	}
}
