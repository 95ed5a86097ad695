/*
 * Lists filter options as text, drawing the checked position red and the rest grey.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;

/**
 * 类说明：筛选状态适配器，选中项标红
 */
public class FiltrateAdapter extends BaseListAdapter<String> {

	/**
	 * Starts at the first option; setCheckedItem changes only this field, so the caller must
	 * refresh the list to repaint the colours.
	 */
	private int checkedItem = 0;

	public FiltrateAdapter(List<String> data, Context context) {
		super(data, context, R.layout.adapter_filtrate);
	}

	public int getCheckedItem() {
		return checkedItem;
	}

	public void setCheckedItem(int checkedItem) {
		this.checkedItem = checkedItem;
	}

	@Override
	protected void bindView(int position, View view, String item) {
		setText(view, R.id.tv_text, item).setTextColor(position == checkedItem ? Color.RED : Color.parseColor("#777777"));
	}
}
