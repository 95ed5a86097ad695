/*
 * Shows names in the dialog layout, with the preselected position drawn in red and its check icon
 * visible.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.hlzj.R;

/**
 * 类说明：搜索对话框名称列表适配器，已选项标红
 */
public class SearchViewDialogAdapter extends SearchFragmentAdapter {

	private int selected;

	public SearchViewDialogAdapter(Context context, String[] name, int selected) {
		super(context, name, R.layout.adapter_dialog_search);
		this.selected = selected;
	}

	@Override
	protected void bindView(int position, View view, String item) {
		setText(view, R.id.tv_text, item).setTextColor(position == selected ? Color.RED : Color.BLACK);
		// INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned across
		// rows.
		view.findViewById(R.id.iv_icon).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
	}
}
