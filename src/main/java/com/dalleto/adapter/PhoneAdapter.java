/*
 * Binds contact rows with a name and up to two numbers. Each number row is hidden when its value
 * is empty; otherwise tapping it opens the dialler with that number.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：联系电话适配器（name 单位，tel 座机，mob 手机），点击号码拨号
 */
public class PhoneAdapter extends BaseListAdapter<Map<String, Object>> {

	public PhoneAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_phone);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		setText(view, R.id.tv_name, item.get("name"));
		bindNumber(view.findViewById(R.id.lin_tel), view, R.id.tv_tel, (String) item.get("tel"));
		bindNumber(view.findViewById(R.id.lin_mob), view, R.id.tv_mob, (String) item.get("mob"));
	}

	/**
	 * row is the clickable container and id is the text view inside view. The listener captures
	 * number, so a recycled row dials the number of the item it now shows.
	 */
	private void bindNumber(View row, View view, int id, final String number) {
		row.setVisibility(number.equals("") ? View.GONE : View.VISIBLE);
		setText(view, id, number);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
