/*
 * Runs phone-number verification before registration: the send button checks on a worker thread
 * whether the number is already registered, then sends an SMS code, then starts a 60-second resend
 * countdown. The next button verifies the typed code and opens RegisterActivity. Worker threads
 * never touch views. They post message codes to the main-thread handler, which shows toasts for
 * 101–104 and moves to the next step for 2–6. On a successful registration, the username and
 * password from RegisterActivity are passed back to this activity's caller.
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
import android.widget.Toast;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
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

public class CheckPhoneActivity extends Activity {

	private String TAG = "CheckPhoneActivity";
	private Context context;
	private EditText et_phone;
	private EditText et_code;
	private Button b_send, b_next;
	/**
	 * Seconds left before the send button is enabled again. The countdown thread decrements it,
	 * the handler reads it for the button label, and case 5 resets it to 60.
	 */
	private int downTime=60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		initialize();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}
	
	//初始化
	private void initialize(){
		context = this;
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		b_send = (Button) findViewById(R.id.b_send);
		b_next = (Button) findViewById(R.id.b_next);
	}
	
	//添加监听器
	private void initListener(){
		// The registration check only starts if DataUtil reports the field filled and the trimmed
		// number matches the mobile pattern. The SMS is sent only from handler case 2, after that
		// check passes.
		b_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DataUtil.viewIsNull(et_phone, "手机号", context)){
					if(RegularUtil.matchMobilePhone(et_phone.getText().toString().trim())){
						// 联网验证手机号是否注册?
						judgeSame();
					}else{
						Toast.makeText(context, "手机号不正确!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Uses the same phone checks as the send button, plus a non-empty code, before asking the
		// SMS service to verify the pair.
		b_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DataUtil.viewIsNull(et_phone, "手机号", context)){
					if(RegularUtil.matchMobilePhone(et_phone.getText().toString().trim())){
						if(!DataUtil.viewIsNull(et_code, "验证码", context)){
							// 联网验证验证码是否正确
							checkCode();
						}						
					}else{
						Toast.makeText(context, "手机号不正确!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	//判断是否注册
	public void judgeSame(){
		// The sentinel results "timeout" or "noMore", and any JSON parse failure, become 101. A
		// "message" of "1" becomes 2, which triggers sendCode. Any other message becomes 102, the
		// already-registered toast.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("telphone", et_phone.getText().toString().trim()));
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServerNoLogin("/grainplat/user_checkTelHL", params);
				if(result.equals("timeout") || result.equals("noMore")){
					Log.d(TAG, "result:" + result);
					handler.sendEmptyMessage(101);
				}else{
					try {
						JSONObject json  = new JSONObject(result);
						String message = json.getString("message");
						if(message.equals("1")){
							handler.sendEmptyMessage(2);
						}else{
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
	
	//发送验证码
	public void sendCode(){
		// Only an exact "success" result posts 3, which starts the countdown. Any other result or
		// any exception posts 103.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String result = MobileMessage.sendMsg(et_phone.getText().toString().trim());
					if("success".equals(result)){
						Log.d(TAG, "短信发送成功");
						handler.sendEmptyMessage(3);
					}else{
						Log.d(TAG, "短信发送失败");
						handler.sendEmptyMessage(103);
					}
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(103);
				}
			}
		}).start();
	}
	
	
	//验证码倒计时
	public void countDown(){
		// Posts 4, then decrements, then sleeps one second. Starting from 60, it posts sixty 4s;
		// when downTime reaches 0 it posts 5 and ends without sleeping. An interrupt ends the
		// thread without posting 5.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					handler.sendEmptyMessage(4);
					downTime--;
					if(downTime==0){
						handler.sendEmptyMessage(5);
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}).start();
	}
	
	//检查短信验证码
	public void checkCode(){
		// An exception here posts 101, the timeout toast, rather than 104.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String result = MobileMessage.checkMsg(et_phone.getText().toString().trim(), et_code.getText().toString().trim());
					if("success".equals(result)){
						Log.d(TAG, "短信校验成功");
						handler.sendEmptyMessage(6);
					}else{
						Log.d(TAG, "短信校验失败");
						handler.sendEmptyMessage(104);
					}
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data); 
        // Request code 1 is RegisterActivity, started from handler case 6. Only result code 1 is
        // forwarded, and the returned intent is expected to carry username and password. Other
        // result codes leave this screen open.
        switch (requestCode){ 
        case 1: 
        	if(resultCode==1){
        		Intent intentnew = new Intent();
            	intentnew.putExtra("username", data.getStringExtra("username"));
            	intentnew.putExtra("password", data.getStringExtra("password"));
            	setResult(1, intentnew);
            	finish();
        	}
        	break;
        }
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may update views and start
	 * activities.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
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
			case 2:
				sendCode();
				break;
			case 3:
				// A disabled button means a countdown thread is already running, so a second
				// success does not start another one.
				if(!b_send.isEnabled()){//倒计时已在进行
					break;
				}
				b_send.setEnabled(false);
				countDown();
				break;
			case 4:
				// Shows downTime as read when the message is handled, which may already be lower
				// than when it was posted.
				b_send.setText(downTime+"");
				break;
			case 5:
				b_send.setEnabled(true);
				b_send.setText("发送");
				// Reset here so the next countDown starts again from 60.
				downTime=60;
				break;
			case 6:
				Intent intent = new Intent(context, RegisterActivity.class);
				intent.putExtra("phone", et_phone.getText().toString().trim());
				startActivityForResult(intent, 1);
				break;
			}
		};
	};
	
	public void history_back(View v){
		finish();
	}
}
