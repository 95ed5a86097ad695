/*
 * Binds two-column dialog rows from each map's one and two entries; a missing entry shows as empty
 * text because setText turns null into an empty string.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：列表对话框适配器（one，two）
 */
public class ListviewDialogAdapter extends BaseListAdapter<Map<String, Object>> {

	public ListviewDialogAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.adapter_dialog_list);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		setText(view, R.id.tv_one, item.get("one"));
		setText(view, R.id.tv_two, item.get("two"));
	}
}
