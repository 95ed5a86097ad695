package com.dalleto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hlzj.R;

import java.util.List;

/**
 * 类说明：筛选状态适配器，选中项标红
 */
public class FiltrateAdapter extends BaseAdapter {

	private List<String> data;
	private Context context;
	private int checkedItem = 0;

	public FiltrateAdapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public int getCheckedItem() {
		return checkedItem;
	}

	public void setCheckedItem(int checkedItem) {
		this.checkedItem = checkedItem;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_filtrate, parent, false);
		}
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText(data.get(position));
		tv_text.setTextColor(position == checkedItem ? Color.RED : Color.parseColor("#777777"));
		return convertView;
	}
}
