/*
 * Settings screen that edits three preference files. A dialog saves the server ip and port to
 * "server", with string resources as defaults. A multi-choice dialog picks which of six
 * main-screen entries are shown and saves the choices to "main" as the Arrays.toString form of a
 * boolean array. Logging out clears "user" and "main" and opens LoginActivity.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.custom.TextViewDialog;

import java.util.Arrays;

public class SettingActivity extends Activity {
	private Button b_iport;
	private Button b_main;
	private SharedPreferences sp_server;
	private SharedPreferences sp_user;
	private SharedPreferences sp_main;
	private String TAG = "SettingActivity";
	private TextView tv_bottom;
	/**
	 * text and flag are parallel arrays, so flag[i] says whether entry text[i] is checked. All six
	 * default to true until a saved value is loaded.
	 */
	private String[] text = {
			"政策信息",
			"库点分布",
			"质价标准",
			"价格测算",
			"在线预约",
			"联系我们"
	};
	private boolean[] flag = {
			true,
			true,
			true,
			true,
			true,
			true
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		b_iport = (Button) findViewById(R.id.b_iport);
		b_main = (Button) findViewById(R.id.b_main);
		ExitApplication.getInstance().addActivity(this);
		sp_server = getSharedPreferences("server", MODE_PRIVATE);
		sp_user = getSharedPreferences("user", MODE_PRIVATE);
		sp_main = getSharedPreferences("main", MODE_PRIVATE);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		tv_bottom.setText(sp_user.getString("name", "")
				+ getResources().getString(R.string.bottom));
		b_iport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText et_ip = new EditText(SettingActivity.this);
				final EditText et_port = new EditText(SettingActivity.this);
				// The fields show the saved values, or the string resources when nothing has been
				// saved yet.
				et_ip.setText(sp_server.getString("ip", getResources().getString(R.string.ip)));
				et_port.setText(sp_server.getString("port", getResources().getString(R.string.port)));
				LinearLayout layout = new LinearLayout(SettingActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(et_ip);
				layout.addView(et_port);
				new AlertDialog.Builder(SettingActivity.this).setTitle("服务器地址和端口").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously. A cancelled dialog saves nothing, since
						// only the positive button writes.
						sp_server.edit().putString("ip", et_ip.getText().toString().trim())
						.putString("port", et_port.getText().toString().trim()).commit();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		if (sp_main.getString("flag", "") != null
				&& !sp_main.getString("flag", "").equals("")) {
			String[] str = sp_main.getString("flag", "").replace("[", "").replace("]", "").replace(" ", "").split(",");
			for (int i = 0; i < str.length; i++) {
				flag[i] = Boolean.parseBoolean(str[i]);
			}
		}
		b_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog edits a clone, so pressing cancel or dismissing the dialog leaves
				// flag as it was.
				final boolean[] checked = flag.clone();  //确定后才生效
				new AlertDialog.Builder(SettingActivity.this)
				.setTitle("自定义主界面")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMultiChoiceItems(text, checked,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								checked[which] = isChecked;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The edited clone becomes the new flag, so the next time the dialog opens
						// it clones these values.
						flag = checked;
						SharedPreferences sp_main = getSharedPreferences(
								"main", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp_main.edit();
						String str = Arrays.toString(flag);
						Log.d(TAG, "str=" + str);
						editor.putString("flag", str);
						editor.commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
	}

	public void history_back(View v) {
		finish();
	}

	/**
	 * @Title: exit_settings
	 * @Description: 是否注销当前登陆的用户
	 */
	public void exit_settings(View view) {
		TextViewDialog.Builder builder = new TextViewDialog.Builder(this);
		builder.setTitle("注销登录");
		builder.setMessage("    注销当前登录的用户信息，下次启动系统时须输入账号和密码才能登录！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clearing "main" as well as "user" also drops the custom main-screen choices, so
				// the next login starts with every entry shown.
				sp_user.edit().clear().commit();
				sp_main.edit().clear().commit();

				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
