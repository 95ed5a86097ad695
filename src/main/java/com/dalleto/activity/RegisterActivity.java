/*
 * Collects the fields for a new account and posts them to the server's "/grainplat/user_saveHL"
 * path. The area row opens an AddressPickTask, whose callback shows the chosen names and stores
 * the three area ids. The register button checks the fields in order, then register() sends the
 * form on a worker thread. The outcome comes back as an integer code to the handler on the main
 * thread. On success the username and password go back to the calling screen with result code 1,
 * and the screen finishes.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.util.AddressPickTask;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private EditText et_username;
	private EditText et_password;
	private EditText et_name;
	private EditText et_address;
	private EditText et_area;
	private Button b_register;
	private Context context;
	private TextView tv_area;
	/**
	 * These three ids are set only by the picker callback. They stay null until the user picks an
	 * area, which the register click checks through mCountyId.
	 */
	private String mProvinceId;
	private String mCityId;
	private String mCountyId;
	private String TAG = "RegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initialize();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * @Title: initialize
	 * @Description: 初始化数据
	 */
	private void initialize() {
		context = this;
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_address = (EditText) findViewById(R.id.et_address);
		et_area = (EditText) findViewById(R.id.et_area);
		b_register = (Button) findViewById(R.id.b_register);
	}

	/**
	 * @Title: initListener
	 * @Description: 初始化监听器
	 */
	private void initListener() {
		tv_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAddressPicker(v);
			}
		});
		b_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in field order and return at the first field that viewIsNull
				// reports, so each click gives feedback for at most one field.
				if (DataUtil.viewIsNull(et_username, "账号", context)) {
					return;
				}
				if (DataUtil.viewIsNull(et_password, "密码", context)) {
					return;
				}
				if (DataUtil.viewIsNull(et_name, "真实姓名", context)) {
					return;
				}
				if (DataUtil.viewIsNull(et_address, "详细地址", context)) {
					return;
				}
				if (DataUtil.viewIsNull(et_area, "粮田面积", context)) {
					return;
				}
				// The area is a TextView filled by the picker, so viewIsNull does not cover it.
				// The callback sets all three ids together, so a null county id means no area has
				// been picked yet.
				if (mCountyId == null) {
					Toast.makeText(context, "所在地区不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				register();
			}
		});
	}

	public void onAddressPicker(final View view) {
		AddressPickTask task = new AddressPickTask(this);
		task.setHideProvince(false);
		task.setHideCounty(false);
		task.setCallback(new AddressPickTask.Callback() {

			@Override
			public void onAddressInitFailed() {
				Log.d(TAG, "数据初始化失败");
			}

			@Override
			public void onAddressPicked(Province province, City city,
					County county) {
				// The names are joined with no separator for display only; the ids kept below are
				// what the request sends.
				tv_area.setText(province.getAreaName() + city.getAreaName()
						+ county.getAreaName());
				mProvinceId = province.getAreaId();
				mCityId = city.getAreaId();
				mCountyId = county.getAreaId();
				Log.d(TAG, "省：" + mProvinceId + "市:" + mCityId + "县:" + mCountyId);
			}
		});
		task.execute("江苏省", "淮安市", "淮安区");
	}

	/**
	 * @Title: register
	 * @Description: 注册
	 */
	public void register() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The form is read from the views on the worker thread, and each text field is
				// trimmed. The phone number is not a field on this screen; it comes from the
				// "phone" extra of the intent that started this activity.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", et_username
						.getText().toString().trim()));
				params.add(new BasicNameValuePair("password", et_password
						.getText().toString().trim()));
				params.add(new BasicNameValuePair("telphone", getIntent()
						.getStringExtra("phone")));
				params.add(new BasicNameValuePair("address", et_address
						.getText().toString().trim()));
				params.add(new BasicNameValuePair("grainarea", et_area
						.getText().toString().trim()));
				params.add(new BasicNameValuePair("realname", et_name.getText()
						.toString().trim()));
				params.add(new BasicNameValuePair("proviceid", mProvinceId));
				params.add(new BasicNameValuePair("cityid", mCityId));
				params.add(new BasicNameValuePair("countyid", mCountyId));
				String result = new GetServeInfo(context)
						.getDataFromServerNoLogin("/grainplat/user_saveHL",
								params);
				// GetServeInfo returns the sentinel strings "timeout" or "noMore" instead of JSON.
				// Both are reported as code 101, the connection-timeout toast.
				if (result.equals("timeout")
						|| result.equals("noMore")) {
					Log.d(TAG, "result:" + result);
					handler.sendEmptyMessage(101);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						String message = jo.getString("message");
						// Only a "message" value of "2" counts as success. Any other value is
						// reported as the username-exists toast, and a body that is not valid JSON
						// or has no "message" key falls through to code 101.
						if (message.equals("2")) {
							handler.sendEmptyMessage(2);
						} else {
							Log.d(TAG, "注册返回message:" + message);
							handler.sendEmptyMessage(102);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread, so the toasts and finishing happen there. Code 101 means connection
	 * failure, 2 means success and 102 means the username is taken.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
				toUpActivity();
				break;
			case 102:
				Toast.makeText(context, "用户名已存在！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Title: toUpActivity
	 * @Description: 带回账号密码并返回上一页面
	 */
	public void toUpActivity() {
		// Result code 1 with username and password extras lets the caller read back the
		// credentials just registered.
		Intent intent = new Intent();
		intent.putExtra("username", et_username.getText().toString().trim());
		intent.putExtra("password", et_password.getText().toString().trim());
		setResult(1, intent);
		finish();
	}

	public void history_back(View view) {
		finish();
	}
}
