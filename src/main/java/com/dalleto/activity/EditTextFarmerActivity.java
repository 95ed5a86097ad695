/*
 * Edits one farmer profile field, chosen by the flag extra, sends it to the server and hands the
 * saved value back to the caller. onCreate reads the intent extras and adapts the input box to the
 * field: a password character set, digits with a dot, a taller top-aligned address box, or a
 * read-only box that opens an address picker. Saving runs on a worker thread that posts message
 * codes to the handler, which shows or hides the progress dialog, reports failure, or calls
 * saveSuccess. On success the activity finishes with the flag as result code and the trimmed text,
 * plus region ids and names for the region field.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.AddressPickTask;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类说明：通用修改界面(农户) 
 */
public class EditTextFarmerActivity extends Activity {
	private String TAG = "EditTextFarmerActivity";
	private Context context;
	private ProgressDialog progress;
	private SharedPreferences sp_user;
	private TextView tv_title;
	private EditText et_content;
	private Button b_save;
	private String title;
	private int flag;//1、密码；2、真实姓名; 3、粮食生产面积; 4、具体地址; 5、地区;
	private String content;
	
	/**
	 * The region ids and names are filled only for flag 5, first from intent extras and then from
	 * the picker; submitToServer sends only the three ids, while saveSuccess returns all six
	 * values.
	 */
	private String mCountyId;
	private String mCityId;
	private String mProvinceId;
	private String mCountyName;
	private String mCityName;
	private String mProvinceName;
	
	/**
	 * Message codes: 0 hides the progress dialog, 1 shows it, 2 finishes with the saved value, and
	 * 101 shows the save-failure toast. Worker threads only post these codes, so every dialog,
	 * toast and view change runs on the thread that created the activity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case 0:
				progress.dismiss();
				break;
			case 1:
				progress.show();
				break;
			case 2:
				saveSuccess();
				break;
			case 101:
				Toast.makeText(context, "数据保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext_farmer);
		// initialize must run first, because initSetting uses the views, title, flag and content
		// that it loads.
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}
	
	private void initialize() {
		context=this;
		progress = new ProgressDialog.Builder(context).create();
		sp_user=getSharedPreferences("user", MODE_PRIVATE);
		tv_title=(TextView)findViewById(R.id.tv_title);
		et_content=(EditText)findViewById(R.id.et_content);
		b_save=(Button)findViewById(R.id.b_save);
		
		title=getIntent().getStringExtra("title");
		// A missing flag defaults to 0, which matches no branch here; submitToServer then sends
		// only the id and always ends in code 101.
		flag=getIntent().getIntExtra("flag", 0);
		content=getIntent().getStringExtra("content");
		
	}
	
	private void initSetting() {
		tv_title.setText(title);
		et_content.setText(content);
		if (flag==1) {
			et_content.setHint("密码由数字和字母组成");
			// Keystrokes are limited to the characters listed in the digits_password string
			// resource.
			et_content.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits_password)));
		} else if (flag==3) {
			et_content.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
		} else if (flag==4) {
			// The cast requires the box to sit inside a LinearLayout; 60 dp is converted to pixels
			// for the current screen density.
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)et_content.getLayoutParams();
			params.height=MeasureUtil.dip2px(context,60);
			et_content.setLayoutParams(params);
			et_content.setGravity(Gravity.TOP);
		} else if (flag==5) {
			mProvinceId =getIntent().getStringExtra("provinceid");
			mCityId =getIntent().getStringExtra("cityid");
			mCountyId =getIntent().getStringExtra("countyid");
			mProvinceName =getIntent().getStringExtra("provincename");
			mCityName =getIntent().getStringExtra("cityname");
			mCountyName =getIntent().getStringExtra("countyname");
			// Without focus the keyboard never opens, so a tap reaches the click listener and
			// opens the picker instead of editing text.
			et_content.setFocusable(false);
			et_content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onAddressPicker(v);
				}
			});
		}
	}

	private void initListener() {
		b_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only text produces a toast for flags 1 to 4 only; for any
				// other flag an empty box leads to no action and no request.
				if (et_content.getText().toString().trim().equals("")) {
					if (flag==1) {
						Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
					} else if (flag==2) {
						Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
					} else if (flag==3) {
						Toast.makeText(context, "良田面积不能为空", Toast.LENGTH_SHORT).show();
					} else if (flag==4) {
						Toast.makeText(context, "居住地址不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					submitToServer(et_content.getText().toString().trim());
				}
			}
		});
	}
	
	/**
	 * Code 1 is posted before the request and code 0 after it, so the dialog covers the network
	 * call. Success means the server's JSON echoes the value that was sent for this field.
	 */
	protected void submitToServer(final String str) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// When no userid is stored, the id is sent as an empty string.
				params.add(new BasicNameValuePair("id", sp_user.getString("userid", "")));
				if (flag==1) {
					params.add(new BasicNameValuePair("password", str));
				} else if (flag==2) {
					params.add(new BasicNameValuePair("realname", str));
				} else if (flag==3) {
					params.add(new BasicNameValuePair("grainarea", str));
				} else if (flag==4) {
					params.add(new BasicNameValuePair("address", str));
				} else if (flag==5) {
					params.add(new BasicNameValuePair("provinceid", mProvinceId));
					params.add(new BasicNameValuePair("cityid", mCityId));
					params.add(new BasicNameValuePair("countyid", mCountyId));
				}
				String result=new GetServeInfo(context).getDataFromServer("/grainplat/user_updateHL", params);
				handler.sendEmptyMessage(0);
				// These two sentinel strings from getDataFromServer are treated as a failed save
				// without any attempt to parse JSON.
				if (result.equals("timeout") || result.equals("noMore")) {
					Log.d(TAG, "result:"+result);
					handler.sendEmptyMessage(101);
				} else {
					try {
						JSONObject data=new JSONObject(result);
						if (flag==1) {
							if (data.getString("password").trim().equals(str)) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(101);
							}
						} else if (flag==2) {
							if (data.getString("realname").trim().equals(str)) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(101);
							}
						} else if (flag==3) {
							// The returned area and the typed area both go through
							// DataUtil.formatString with the same 0.## pattern, so their formatted
							// forms are compared rather than the raw text.
							if (DataUtil.formatString(data.getString("grainarea").trim(), "0.##").equals(DataUtil.formatString(str, "0.##"))) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(101);
							}
						} else if (flag==4) {
							if (data.getString("address").trim().equals(str)) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(101);
							}
						} else if (flag==5) {
							// The region save counts as successful when the returned county id
							// matches; the province and city ids are not checked.
							if (data.getString("countyid").trim().equals(mCountyId)) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(101);
							}
						} else {
							handler.sendEmptyMessage(101);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					} catch (NullPointerException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					}
				}
			}
		}).start();
	}
	
	/**
	 * The result code is the flag itself, so the caller can tell which field changed. For flag 5
	 * the content is the concatenated region names shown in the box.
	 */
	protected void saveSuccess() {
		Intent intent=new Intent();
		intent.putExtra("content", et_content.getText().toString().trim());
		if (flag==5) {
			intent.putExtra("provinceid", mProvinceId);
			intent.putExtra("cityid", mCityId);
			intent.putExtra("countyid", mCountyId);
			intent.putExtra("provincename", mProvinceName);
			intent.putExtra("cityname", mCityName);
			intent.putExtra("countyname", mCountyName);
		}
		setResult(flag, intent);
		finish();
	}
	
	/**
	 * The task receives the current province, city and county names, and all three columns stay
	 * visible. A pick replaces all six region fields and writes the names joined with no
	 * separator, so the names A, B and C show as ABC.
	 */
	public void onAddressPicker(View view) {
		AddressPickTask task = new AddressPickTask(this);
		task.setHideProvince(false);
		task.setHideCounty(false);
		task.setCallback(new AddressPickTask.Callback() {
			@Override
			public void onAddressInitFailed() {
				// An initialization failure is only logged, and the box keeps its current text.
				Log.d(TAG, "数据初始化失败");
			}
			          
			@Override
			public void onAddressPicked(Province province, City city, County county) {
				mProvinceName = province.getAreaName();
				mCityName = city.getAreaName();
				mCountyName = county.getAreaName();
				mProvinceId = province.getAreaId();
				mCityId=city.getAreaId();
				mCountyId=county.getAreaId();
				et_content.setText(mProvinceName+mCityName+mCountyName);
				Log.d(TAG, "省："+mProvinceId+"市:"+mCityId+"县:"+mCountyId);
			}
		});
		task.execute(mProvinceName, mCityName, mCountyName);
	}

	/**
	 * Finishes without calling setResult, so the caller gets the default canceled result and no
	 * data.
	 */
	public void history_back(View v) {
		finish();
	}
	
}
