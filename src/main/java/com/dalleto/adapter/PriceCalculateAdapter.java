package com.dalleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalleto.util.DataUtil;
import com.example.hlzj.R;

/**
 * 类说明：价格测算的质量指标输入适配器（tv_luffy 指标名，*为必填；et_naruto 输入）
 */
public class PriceCalculateAdapter extends BaseAdapter {

	private String[] texts;
	private Context context;

	public PriceCalculateAdapter(String[] texts, Context context) {
		this.texts = texts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_price, parent, false);
		}
		DataUtil.changeColor(texts[position], (TextView) convertView.findViewById(R.id.tv_luffy));
		return convertView;
	}
}
