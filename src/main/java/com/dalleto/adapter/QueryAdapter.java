/*
 * Binds farmer booking rows with the enterprise name, a state label taken from ten, and six menu
 * lines. When ten is "2", the returned state, nin is appended as a further line.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：农户预约列表适配器（one 企业，ten 状态，菜单显示thr..eig，退回时显示nin）
 */
public class QueryAdapter extends MenuAdapter {

	public QueryAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_query);
	}

	@Override
	protected void bindItem(View view, Map<String, Object> item) {
		setText(view, R.id.tv_one, item.get("one"));
		setText(view, R.id.tv_type, QueryHighAdapter.stateName(item.get("ten")));
		String content = lines(item, "thr", "fou", "fiv", "six", "sev", "eig");
		if ("2".equals(item.get("ten"))) {
			content += "\n" + item.get("nin");
		}
		setText(view, R.id.tv_content, content);
	}
}
