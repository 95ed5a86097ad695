/*
 * Resets a forgotten password in three server steps, then passes the new credentials back to the
 * caller. Each network step runs on its own worker thread and reports back by posting a numbered
 * message to the handler, which runs on the main thread and either starts the next step or shows a
 * toast. The send button leads to judgeSame, then sendCode on message 2, then the countdown on
 * message 3. The confirm button leads to checkCode, then submitToServer on message 6, then
 * saveSuccess on message 7. downTime is shared between the countdown thread and handler cases 4
 * and 5.
 */
package com.dalleto.activity;

import android.annotation.SuppressLint;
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
 * 密码重置页面
 */
public class FindPasswordActivity extends Activity {
	private String TAG = "FindPasswordActivity";
	private Context context;
	private ProgressDialog progress;
	private EditText et_phone,et_code,et_password;
	private Button b_send,b_positive;
	private String mUserName;
	/**
	 * Seconds left before the send button is enabled again; the countdown thread decrements it and
	 * message 5 puts it back to 60.
	 */
	private int downTime = 60;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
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
				if(!b_send.isEnabled()){//倒计时已在进行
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
				// Reset here so the next countdown starts from 60 again.
				downTime = 60;
				break;
			case 6:
				submitToServer();
				break;
			case 7:
				saveSuccess();
				break;
			case 101:
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 102:
				Toast.makeText(context, "手机号不存在，请重新填写！", Toast.LENGTH_SHORT).show();
				break;
			case 103:
				Toast.makeText(context, "短信发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 104:
				Toast.makeText(context, "短信校验失败，请检查验证码是否失效！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initialize();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}
	
	/**
	 * 初始化
	 */
	private void initialize(){
		context = this;
		progress = new ProgressDialog.Builder(context).create();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		b_send = (Button) findViewById(R.id.b_send);
		b_positive = (Button) findViewById(R.id.b_positive);
	}
	
	/**
	 * 实现监听
	 */
	private void initListener(){
		b_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes on only when DataUtil.viewIsNull reports the phone field as filled and the
				// trimmed number passes RegularUtil.matchMobilePhone.
				if(!DataUtil.viewIsNull(et_phone,"手机号",context)){		
					String phoneNum = et_phone.getText().toString().trim();
					if(RegularUtil.matchMobilePhone(phoneNum)){
						judgeSame();//判断是否存在此用户
					}else{
						Toast.makeText(context, "手机号不正确!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		b_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!DataUtil.viewIsNull(et_phone,"手机号",context)){		
					String phoneNum = et_phone.getText().toString().trim();
					if(RegularUtil.matchMobilePhone(phoneNum)){
						//判断验证码、密码是否为空
						if(!DataUtil.viewIsNull(et_code,"验证码",context)&&!DataUtil.viewIsNull(et_password,"密码",context)){
							checkCode();//验证短信
						}
					}else{
						Toast.makeText(context, "手机号不正确!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * 判断手机号是否存在
	 */
	public void judgeSame(){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("telphone",et_phone.getText().toString().trim()));
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServerNoLogin("/grainplat/user_checkTelHL", params);
				// getDataFromServerNoLogin returns "timeout" or "noMore" instead of JSON on
				// failure, and both are reported with the timeout toast (101).
				if(result.equals("timeout")||result.equals("noMore")){
					Log.d(TAG, "result:"+result);
					handler.sendEmptyMessage(101);
				}else{
					try {
						JSONObject json = new JSONObject(result);
						String str = json.getString("message");
						// A "message" of "0" is taken to mean the number is registered, which
						// triggers SMS sending (2); any other value shows toast 102.
						if(str.equals("0")){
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
	
	/**
	 * 发送验证码
	 */
	public void sendCode(){
		new Thread(new Runnable() {
			public void run() {
				try {
					String message = MobileMessage.sendMsg(et_phone.getText().toString().trim());
					// Only the exact reply "success" counts; any other reply or any exception
					// shows toast 103.
					if("success".equals(message)){
						Log.d(TAG, "短信发送成功");
						handler.sendEmptyMessage(3);
					}else{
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
	 * 验证码60s倒计时
	 */
	public void countDown(){
		new Thread(new Runnable() {
			public void run() {
				// Trace from 60: each pass posts 4 and then decrements. After the 60th decrement
				// downTime is 0, so the loop posts 5 and exits having slept 59 times, about 59
				// seconds.
				while(true){
					handler.sendEmptyMessage(4);
					downTime--;
					if(downTime==0){
						handler.sendEmptyMessage(5);
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();
	}
	
	/**
	 * 校验短信验证码
	 */
	public void checkCode(){
		new Thread(new Runnable() {
			public void run() {
				try {
					String message = MobileMessage.checkMsg(et_phone.getText().toString().trim(),et_code.getText().toString().trim());
					if("success".equals(message)){
						Log.d(TAG, "短信校验成功");
						handler.sendEmptyMessage(6);
					}else{
						Log.d(TAG, "短信校验失败");
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}).start();
	}
	
	/**
	 * 向服务器更新
	 */
	protected void submitToServer() {
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				// The dialog is shown and hidden through the handler so it is touched on the main
				// thread; message 0 is posted as soon as the call returns, before the reply is
				// parsed.
				handler.sendEmptyMessage(1);
				List<NameValuePair> params = new ArrayList<NameValuePair>();	
				params.add(new BasicNameValuePair("telphone",et_phone.getText().toString()));
				params.add(new BasicNameValuePair("password",et_password.getText().toString().trim()));
				params.add(new BasicNameValuePair("code",et_code.getText().toString().trim()));//已校验的验证码，服务器凭此重置
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServerNoLogin("/grainplat/user_updateHL", params);
				handler.sendEmptyMessage(0);
				if(result.equals("timeout")||result.equals("noMore")){
					Log.d(TAG, "result:"+result);
					handler.sendEmptyMessage(101);
				}else{
					try {
						JSONObject json = new JSONObject(result);
						// Success means the server's "password" field equals the typed password.
						// The returned "username" is then kept in mUserName for saveSuccess.
						if(json.getString("password").trim().equals(et_password.getText().toString().trim())){
							mUserName = json.getString("username");
							handler.sendEmptyMessage(7);
						}else{
							handler.sendEmptyMessage(101);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					} catch(NullPointerException e){
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 成功后操作
	 */
	protected void saveSuccess(){
		Intent intent = new Intent();
		intent.putExtra("username", mUserName);
		intent.putExtra("password", et_password.getText().toString().trim());
		// Result code 2, together with request code 2, is what LoginActivity checks before it
		// fills its fields.
		setResult(2,intent);
		finish();
	}

	/**
	 * 返回
	 * @param v
	 */
	public void history_back(View v){
		// Finishes without calling setResult, so LoginActivity's fields are left unchanged.
		finish();
	}
}
