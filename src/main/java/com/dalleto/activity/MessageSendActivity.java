/*
 * Shows the depot record fetched with the current user's parameters and lets its capacity, phone
 * and price fields be edited in EditTextActivity. On start a worker thread requests the depot list
 * and copies fields of the first row into map. It then posts message 2 so the handler fills the
 * text views on the UI thread. Empty fields get an unfilled placeholder, which the click handlers
 * turn back into empty content for the editor. Edited values return through onActivityResult under
 * request codes 1, 2 and 3.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.UserManageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class MessageSendActivity extends Activity {
	private Context context=this;
	private String TAG="MessageSendActivity";
	private LinearLayout lin_remain,lin_phone,lin_price;
	private TextView tv_company, tv_graindeport,tv_remain,tv_phone,tv_price;
	/**
	 * Written by the worker thread before message 2 is posted and read only by the handler after
	 * that; all values are display strings.
	 */
	private Map<String,Object> map;
	private ProgressDialog progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}
	/**
	 * 组件初始化
	 */
	private void initialize() {
		progress = new ProgressDialog.Builder(this).create();
		tv_company=(TextView)findViewById(R.id.tv_company);
		tv_graindeport=(TextView)findViewById(R.id.tv_graindeport);
		tv_remain=(TextView)findViewById(R.id.tv_remain);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_price=(TextView)findViewById(R.id.tv_price);
		lin_remain=(LinearLayout)findViewById(R.id.lin_remain);
		lin_phone=(LinearLayout)findViewById(R.id.lin_phone);
		lin_price=(LinearLayout)findViewById(R.id.lin_price);
		
		map=new HashMap<String, Object>();
	}
	/**
	 * 获取服务器信息
	 */
	private void initSetting() {
		getServerInfo();
	}
	/**
	 * 初始化事件监听器
	 */
	private void initListener() {
		lin_remain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,EditTextActivity.class);
				intent.putExtra("title", "发布空仓容");
				intent.putExtra("flag", 1);
				// Placeholder text becomes empty content so the editor starts blank.
				if (tv_remain.getText().toString().equals("未填写")) {
					intent.putExtra("content", "");
				}else {
					// The shown text here carries the ton suffix added in onActivityResult and in
					// handler case 2; it goes through DataUtil.formatString before being sent.
					String content=tv_remain.getText().toString();
					content=DataUtil.formatString(content);
					intent.putExtra("content", content);
				}
				// The request code equals the flag, and onActivityResult applies a result only
				// when its result code matches it.
				startActivityForResult(intent, 1);
			}
		});
		lin_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,EditTextActivity.class);
				intent.putExtra("title", "发布联系电话");
				intent.putExtra("flag", 2);
				if (tv_phone.getText().toString().equals("未填写")) {
					intent.putExtra("content", "");
				}else {
					intent.putExtra("content", tv_phone.getText().toString());
				}
				startActivityForResult(intent, 2);
			}
		});
		lin_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,EditTextActivity.class);
				intent.putExtra("title", "发布市场收购价");
				intent.putExtra("flag", 3);
				if (tv_price.getText().toString().equals("未填写")) {
					intent.putExtra("content", "");
				}else {
					intent.putExtra("content", tv_price.getText().toString());
				}
				startActivityForResult(intent, 3);
			}
		});
	}
	private void getServerInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message 1 shows the progress dialog; message 0 below dismisses it as soon as the
				// request returns, before any parsing.
				handler.sendEmptyMessage(1);
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				UserManageUtil umu=new UserManageUtil(context);
				umu.addParams(params);  //添加用户参数
				String url="/grainplat/graindepot_findPageGraindepot";
				String result=new GetServeInfo(context).getDataFromServer(url, params);
				
				handler.sendEmptyMessage(0);
				// Both the timeout marker and the no-data marker end in the same timeout toast.
				if (result.equals("timeout")||result.equals("noMore")) {
					Log.d(TAG, "result:"+result);
					handler.sendEmptyMessage(101);
				}else {
					try {
						Gson gson = new Gson();
						JsonBean bean=gson.fromJson(result, JsonBean.class);
						ArrayList<Rows> rows=bean.getRows();  //获取rows
						// Only the first row is used.
						map.put("companyname", rows.get(0).getCompanyname());
						map.put("kdmc", rows.get(0).getKdmc());
						// Empty fields get the unfilled placeholder so that the click handlers and
						// handler case 2 can recognize them.
						if (rows.get(0).getEffective().equals("")) {
							map.put("effective", "未填写");
						}else {
							map.put("effective", DataUtil.formatString(rows.get(0).getEffective(),"0.##"));
						}
						if (rows.get(0).getLxdh().equals("")) {
							map.put("lxdh", "未填写");
						}else {
							map.put("lxdh", rows.get(0).getLxdh());
						}
						if (rows.get(0).getZyprice().equals("")) {
							map.put("zyprice", "未填写");
						}else {
							map.put("zyprice", rows.get(0).getZyprice());
						}
						handler.sendEmptyMessage(2);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					}
				}
			}
		}).start();
	};
	/**
	 * 接收Activity返回的值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other pairing, including a cancelled editor, leaves the text unchanged.
		if (requestCode==1&&resultCode==1) {
			if (data.getStringExtra("content").equals("未填写")) {
				tv_remain.setText("未填写");
			}else {
				// The returned content has no unit, so the ton suffix is added for display:
				// content 50 shows as 50吨.
				tv_remain.setText(data.getStringExtra("content")+"吨");
			}
		}else if (requestCode==2&&resultCode==2) {
			tv_phone.setText(data.getStringExtra("content"));
		}else if (requestCode==3&&resultCode==3) {
			tv_price.setText(data.getStringExtra("content"));
		}
	}
	/**
	 * Runs on the thread that created the activity; the worker thread posts codes 0, 1, 2 and 101
	 * here.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progress.dismiss();
				break;
			case 1:
				progress.show();
				break;
			case 2:
				tv_company.setText((String)map.get("companyname"));
				tv_graindeport.setText((String)map.get("kdmc"));
				// The placeholder is shown as is; any other capacity value gets the ton suffix.
				if (map.get("effective").equals("未填写")) {
					tv_remain.setText("未填写");
				}else {
					tv_remain.setText(map.get("effective")+"吨");
				}
				tv_phone.setText((String)map.get("lxdh"));
				tv_price.setText((String)map.get("zyprice"));
				break;
			case 101:
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 顶部返回 
	 * @param v
	 */
	public void history_back(View v){
		finish();
	}
}
