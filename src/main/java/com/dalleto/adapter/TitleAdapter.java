/*
 * Binds each row's title entry to tv_title in the headline list, with null shown as empty text.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：首页新闻标题适配器（title）
 */
public class TitleAdapter extends BaseListAdapter<Map<String, Object>> {

	public TitleAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_title);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		setText(view, R.id.tv_title, item.get("title"));
	}
}
