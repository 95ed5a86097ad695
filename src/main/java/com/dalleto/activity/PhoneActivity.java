/*
 * Shows a list of contact entries fetched from the server without login. getServerInfo runs the
 * request on a worker thread, and every UI change goes through handler messages to the main
 * thread: 1 opens the progress dialog, 0 closes it, 2 binds the parsed list, and 101 shows a
 * timeout toast. The worker thread fills data before it sends message 2, and only the handler
 * reads it.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.dalleto.adapter.PhoneAdapter;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Title: PhoneActivity.java
 * @Description: 这里放置服务提供者信息（拨号电话）
 * 
 */
public class PhoneActivity extends Activity {

	/**
	 * Set in a field initializer, so it refers to this activity itself.
	 */
	private Context context = this;
	private String TAG = "PhoneActivity";

	/**
	 * Each map holds name, tel and mob strings. A new list is built on every fetch.
	 */
	private List<Map<String, Object>> data;

	private SharedPreferences sp_user;

	private TextView tv_title, tv_bottom;
	private ListView lv_phone;

	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		initialize();
		
		initSetting();
	}
	
	private void initialize() {
		
		sp_user = getSharedPreferences("user", MODE_PRIVATE);
		progress = new ProgressDialog.Builder(context).create();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		lv_phone = (ListView) findViewById(R.id.lv_phone);
	}

	private void initSetting() {
		tv_title.setText("联系我们");
		// 设置底部称呼
		tv_bottom.setText(sp_user.getString("name", "")
				+ getResources().getString(R.string.bottom));

		getServerInfo();
	}

	/**
	 * 获取服务提供商信息
	 */
	void getServerInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				handler.sendEmptyMessage(1);
				GetServeInfo serve = new GetServeInfo(context);
				String result = serve.getDataFromServerNoLogin(
						"/grainplat/appointment_findadvicetel", null);

				// The dialog is closed as soon as the request returns, whether it failed or not.
				handler.sendEmptyMessage(0);

				// Both "timeout" and "noMore" count as failure and lead to the same toast.
				if (result.equals("timeout") || result.equals("noMore")) {

					Log.d(TAG, "result:" + result);
					handler.sendEmptyMessage(101);
				} else {

					data = new ArrayList<Map<String, Object>>();
					try {
						JSONArray jsonArray = (new JSONObject(result))
								.getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Each row's dwmc, lhdh and telphone pass through DataUtil.dealNull
							// and are stored under name, tel and mob.
							map.put("name", DataUtil.dealNull(jsonArray
									.getJSONObject(i).getString("dwmc")));
							map.put("tel", DataUtil.dealNull(jsonArray
									.getJSONObject(i).getString("lhdh")));
							map.put("mob", DataUtil.dealNull(jsonArray
									.getJSONObject(i).getString("telphone")));
							data.add(map);
						}
						// Sent only after every row is parsed. A missing rows array or field
						// throws instead and ends in 101, so no adapter is set.
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					}
				}
			}
		}).start();
	}

	/**
	 * 事件处理
	 */
	Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so this
		// method runs there and may touch views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 开始获取服务提供商信息
				progress.show();
				break;
			case 0: // 结束获取
				progress.dismiss();
				break;
			case 2: // 获取服务提供商信息成功
				// Built here rather than on the worker thread, after data has been completely
				// filled.
				lv_phone.setAdapter(new PhoneAdapter(data, context));
				break;
			case 101: // 获取服务提供商信息失败
				// One message covers every failure, including a parse error.
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void history_back(View v) {
		// Closes this screen.
		finish();
	}
}
