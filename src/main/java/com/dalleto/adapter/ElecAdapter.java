/*
 * Binds type statistics rows: the type name, a count label, five joined lines in the expandable
 * menu, and a link that opens the enterprise list. The tapped row's one value is passed under the
 * btmc extra.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalleto.activity.EnterpriseActivity;
import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：企业类型统计适配器（one 类型，two 数量，thr..sev 统计），菜单进入该类型的企业
 */
public class ElecAdapter extends MenuAdapter {

	public ElecAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_enterprise);
	}

	@Override
	protected void bindItem(View view, final Map<String, Object> item) {
		setText(view, R.id.tv_one, item.get("one"));
		setText(view, R.id.tv_two, "数量：" + item.get("two"));
		setText(view, R.id.tv_content, lines(item, "thr", "fou", "fiv", "six", "sev"));
		// The listener is reattached on every bind, so a recycled view always opens the item it
		// currently shows.
		setText(view, R.id.tv_text, "查看企业信息").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EnterpriseActivity.class);
				intent.putExtra("btmc", (String) item.get("one"));
				context.startActivity(intent);
			}
		});
	}
}
