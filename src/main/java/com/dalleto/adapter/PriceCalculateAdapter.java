/*
 * Lists quality indicator labels for price input and lets DataUtil.changeColor style each label;
 * the row's input field is not touched here.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalleto.util.DataUtil;
import com.example.hlzj.R;

import java.util.Arrays;

/**
 * 类说明：价格测算的质量指标输入适配器（tv_luffy 指标名，*为必填；et_naruto 输入）
 */
public class PriceCalculateAdapter extends BaseListAdapter<String> {

	public PriceCalculateAdapter(String[] texts, Context context) {
		super(Arrays.asList(texts), context, R.layout.item_price);
	}

	@Override
	protected void bindView(int position, View view, String item) {
		DataUtil.changeColor(item, (TextView) view.findViewById(R.id.tv_luffy));
	}
}
