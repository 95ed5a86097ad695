/*
 * Changes the user's phone number in three server steps: check that the new number is not yet
 * registered, send and verify an SMS code, then update the profile. Button clicks validate the
 * input, then start worker threads that report back by posting message codes to the handler. The
 * handler chains the steps: code 2 sends the SMS after the uniqueness check, and code 6 submits
 * the number after the code is verified. A countdown thread disables the send button and updates
 * its label each second. On success the activity finishes with result code 1 and the new number.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.RegularUtil;
import com.dalleto.verification.MobileMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类说明：通用修改界面(用于手机号) 
 */
public class EditTextPhoneActivity extends Activity {
	private String TAG = "EditTextPhoneActivity";
	private Context context;
	private ProgressDialog progress;
	private SharedPreferences sp_user;
	private TextView tv_title;
	private EditText et_phone,et_code;
	private Button b_save,b_send;
	private String title;
	/**
	 * Seconds left before another SMS may be requested; the countdown thread decrements it, and
	 * handler code 5 resets it to 60.
	 */
	private int downTime = 60;
	
	/**
	 * 0 and 1 hide and show the progress dialog, 3 starts the countdown, 4 shows the remaining
	 * seconds, 5 restores the send button, 7 finishes, and 101 to 105 show error toasts.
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
				sendCode();
				break;
			case 3:
				// A disabled button means a countdown thread is already running, so a repeated
				// success message does not start a second one.
				if (!b_send.isEnabled()) {//倒计时已在进行
					break;
				}
				b_send.setEnabled(false);
				countDown();
				break;
			case 4:
				b_send.setText(String.valueOf(downTime));
				break;
			case 5:
				b_send.setEnabled(true);
				b_send.setText("发送");
				downTime = 60;
				break;
			case 6:
				submitToServer(et_phone.getText().toString().trim());
				break;
			case 7:
				saveSuccess();
				break;
			case 101:
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 102:
				Toast.makeText(context, "手机号已注册，请更换手机号！", Toast.LENGTH_SHORT).show();
				break;
			case 103:
				Toast.makeText(context, "短信发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 104:
				Toast.makeText(context, "短信校验失败，请检查验证码是否失效！", Toast.LENGTH_SHORT).show();
				break;
			case 105:
				Toast.makeText(context, "数据保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext_phone);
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
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_code=(EditText)findViewById(R.id.et_code);
		b_send=(Button)findViewById(R.id.b_send);
		b_save=(Button)findViewById(R.id.b_save);
		title=getIntent().getStringExtra("title");
	}
	
	private void initSetting() {
		tv_title.setText(title);
	}

	private void initListener() {
		b_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request goes ahead only when DataUtil.viewIsNull returns false and the
				// trimmed text passes RegularUtil's mobile pattern.
				if (!DataUtil.viewIsNull(et_phone, "手机号", context)) {
					if (!RegularUtil.matchMobilePhone(et_phone.getText().toString().trim())) {
						Toast.makeText(context, "手机号不正确!", Toast.LENGTH_SHORT).show();
					} else {
						judgeSame();
					}
				}
			}
		});
		b_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!DataUtil.viewIsNull(et_phone, "手机号", context)) {
					if (!RegularUtil.matchMobilePhone(et_phone.getText().toString().trim())) {
						Toast.makeText(context, "手机号不正确!", Toast.LENGTH_SHORT).show();
					} else {
						if (!DataUtil.viewIsNull(et_code, "验证码", context)) {
							// A save verifies the SMS code first; only verification success (code
							// 6) leads to the profile update.
							checkCode();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Uses the no-login endpoint. A message value of "1" leads to code 2, which sends the SMS; any
	 * other value shows the already-registered toast, and timeouts or bad JSON show the timeout
	 * toast.
	 */
	public void judgeSame() {
		new Thread(new Runnable() {
			@Override 
			public void run() {
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("telphone", et_phone.getText().toString().trim()));
				String result=new GetServeInfo(context).getDataFromServerNoLogin("/grainplat/user_checkTelHL", params);
				if (result.equals("timeout") || result.equals("noMore")) {
					Log.d(TAG, "result:"+result);
					handler.sendEmptyMessage(101);
				} else {
					try {
						JSONObject data=new JSONObject(result);
						if (data.getString("message").equals("1")) {
							handler.sendEmptyMessage(2);
						} else {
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
	 * Only the exact return value "success" starts the countdown; any other value or any exception
	 * shows the SMS-failure toast.
	 */
	public void sendCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {					
				try {
					String info = MobileMessage.sendMsg(et_phone.getText().toString().trim());
					if ("success".equals(info)) {
						Log.d(TAG, "短信发送成功");
						handler.sendEmptyMessage(3);
					} else {
						Log.d(TAG, "短信发送失败");
						handler.sendEmptyMessage(103);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(103);
				}
			}
		}).start();
	}
	
	/**
	 * Each pass posts code 4 and then decrements the counter, sleeping one second between passes.
	 * Starting from 60, the pass that takes the counter from 1 to 0 posts code 5 instead of
	 * sleeping, which re-enables the button and restores 60. That gives 60 passes over roughly a
	 * minute.
	 */
	public void countDown(){
		new Thread(new Runnable() {   
            @Override  
            public void run() {  
                while (true) {  
                	handler.sendEmptyMessage(4);
                    downTime--;  
                    if (downTime == 0) {  
                    	handler.sendEmptyMessage(5);
                        break;  
                    }  
                    try {  
                        Thread.sleep(1000);//Sleep 1000ms  
                    } catch (InterruptedException e) {  
                        e.printStackTrace();  
                        break;  
                    }  
                }  
            }  
        }).start();  
	}
	
	/**
	 * Code 1 shows the dialog before verification. On success the dialog stays up through
	 * submitToServer, which hides it after its own request; on failure, code 0 hides it before the
	 * error toast.
	 */
	public void checkCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {					
				try {
					handler.sendEmptyMessage(1);
					String info = MobileMessage.checkMsg(et_phone.getText().toString().trim(),et_code.getText().toString().trim());
					if ("success".equals(info)) {
						Log.d(TAG, "短信校验成功");
						handler.sendEmptyMessage(6);
					} else {
						Log.d(TAG, "短信校验失败");
						handler.sendEmptyMessage(0);
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(101);
				} 		
			}
		}).start();
	}
	
	/**
	 * Started from handler code 6 on the UI thread; the network call itself runs on a new worker
	 * thread. Success means the server echoes back the same number in its telphone field.
	 */
	protected void submitToServer(final String str) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// When no userid is stored, the id is sent as an empty string.
				params.add(new BasicNameValuePair("id", sp_user.getString("userid", "")));
				params.add(new BasicNameValuePair("telphone", str));
				String result=new GetServeInfo(context).getDataFromServer("/grainplat/user_updateHL", params);
				handler.sendEmptyMessage(0);
				if (result.equals("timeout") || result.equals("noMore")) {
					Log.d(TAG, "result:"+result);
					handler.sendEmptyMessage(101);
				} else {
					try {
						JSONObject data=new JSONObject(result);
						if (data.getString("telphone").trim().equals(str)) {
							handler.sendEmptyMessage(7);
						} else {
							handler.sendEmptyMessage(105);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(105);
					} catch (NullPointerException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(105);
					}
				}
			}
		}).start();
	}
	
	/**
	 * The result code is always 1, and the trimmed new number is returned as content.
	 */
	protected void saveSuccess() {
		Intent intent=new Intent();
		intent.putExtra("content", et_phone.getText().toString().trim());
		setResult(1, intent);
		finish();
	}

	/**
	 * Finishes without calling setResult, so the caller gets the default canceled result.
	 */
	public void history_back(View v) {
		finish();
	}
	
}
