/*
 * Binds site booking rows from one, two and thr, maps six to a state label, and hides tv_fou,
 * which QueryAdminAdapter shows again.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：库点预约列表适配器（one 品种，two 数量，thr 时间，six 状态）
 */
public class QueryHighAdapter extends BaseListAdapter<Map<String, Object>> {

	public QueryHighAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.adapter_order_high);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		setText(view, R.id.tv_one, item.get("one"));
		setText(view, R.id.tv_two, item.get("two"));
		setText(view, R.id.tv_thr, item.get("thr"));
		setText(view, R.id.tv_six, stateName(item.get("six")));
		view.findViewById(R.id.tv_fou).setVisibility(View.GONE);
	}

	/**
	 * 预约状态：0 待确认，1 预约成功，2 预约退回
	 */
	static String stateName(Object state) {
		if ("0".equals(state)) {
			return "待确认";
		} else if ("1".equals(state)) {
			return "预约成功";
		} else if ("2".equals(state)) {
			return "预约退回";
		}
		return "";
	}
}
