/*
 * Logs a user in against the server and opens the password-recovery and phone-check screens.
 * welcome_login rejects empty fields. loginFromServer then calls GetServeInfo.loginFromServer on a
 * worker thread, stores the returned code in state and posts message 1. The handler either shows
 * an error toast, or saves the fields to the "user" preferences and starts MainActivity. Results
 * from FindPasswordActivity (request 2) and CheckPhoneActivity (request 1) fill the username and
 * password fields.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.GetServeInfo;

/**
 * 用户登录页面
 */
public class LoginActivity extends Activity {

	private EditText edit_username, edit_pwd;
	private CheckBox is_save;
	private TextView tv_find;
	private String TAG = "LoginActivity";

	/**
	 * Mirrors the checkbox and is written to preferences as "save" after a successful login.
	 */
	private boolean save = true;
	/**
	 * Set by the login thread: -1 shows the timeout toast, 0 the wrong-credentials toast, and any
	 * other value counts as success.
	 */
	private int state;
	private ProgressDialog progress;
	private SharedPreferences sp_user;

	/**
	 * Message 0 shows progress before the request; message 1 hides it and acts on state.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progress.show();
			} else if (msg.what == 1) {
				progress.dismiss();
				if (state == -1) {
					Toast.makeText(LoginActivity.this, "连接超时！", Toast.LENGTH_SHORT).show();
				} else if (state == 0) {
					Toast.makeText(LoginActivity.this, "用戶名或密码错误，请重新输入！", Toast.LENGTH_SHORT)
					.show();
				} else {
					// Stores the fields exactly as typed, untrimmed, along with the checkbox flag.
					SharedPreferences.Editor editor = sp_user.edit();
					editor.putString("username", edit_username.getText().toString());
					editor.putString("password", edit_pwd.getText().toString());
					editor.putBoolean("save", save);
					editor.commit();
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		progress = new ProgressDialog.Builder(this).create();
		sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		is_save = (CheckBox) findViewById(R.id.is_save);
		tv_find = (TextView) findViewById(R.id.tv_find);
	}

	/**
	 * 初始化设置
	 */
	private void initSetting() {
		// Defaults to true when nothing has been stored yet, so the box starts checked on first
		// launch.
		if (sp_user.getBoolean("save", true)) {
			is_save.setChecked(true);
		} else {
			is_save.setChecked(false);
		}
		save = is_save.isChecked();// 监听器尚未注册，同步保存标志
		if (getIntent().getStringExtra("username") != null) {// 启动时传入的用户名
			edit_username.setText(getIntent().getStringExtra("username"));
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		is_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					save = true;
				}else {
					save = false;
				}
			}
		});
		
		tv_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,FindPasswordActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * 登陆
	 */
	public void welcome_login(View v) {
		final String userName = edit_username.getText().toString();
		final String pwd = edit_pwd.getText().toString();
		// Only exactly empty strings are rejected here; whitespace is sent as typed.
		if ("".equals(userName)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		} else if ("".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			loginFromServer(userName, pwd);// 从服务器获取
		}
	}

	/**
	 * 向服务器登录
	 */
	private void loginFromServer(final String userName, final String pwd) {
		new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
				GetServeInfo gsi = new GetServeInfo(LoginActivity.this);
				gsi.setUsername(userName);
				gsi.setPassword(pwd);
				// state is written on this worker thread and read by the handler only after
				// message 1 is posted.
				state = gsi.loginFromServer();
				Log.d("state", state + "");
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	public void setting(View v) {
		Intent intent = new Intent(this, CheckPhoneActivity.class);
		// Request code 1 pairs with result code 1 in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * 接受result返回数据
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			// 设置页面返回的账号密码
			edit_username.setText(data.getStringExtra("username"));
			edit_pwd.setText(data.getStringExtra("password"));
		}else if(requestCode == 2&&resultCode == 2){//找回密码
			edit_username.setText(data.getStringExtra("username"));
			edit_pwd.setText(data.getStringExtra("password"));
			Log.d(TAG, "新密码已设置");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through ExitApplication rather than just this screen; false is
		// returned, so the key event is not marked as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			ExitApplication.getInstance().exit();
		return false;

	}
}
