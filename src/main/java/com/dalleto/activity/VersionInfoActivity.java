/*
 * Shows the installed version and a cached new-version hint, and checks the server for a newer
 * release when the update row is tapped. The check runs on a worker thread that posts one message
 * code to a main-thread handler. The handler dismisses the progress dialog, then either toasts a
 * timeout, opens the update dialog from the stored newVersion row, or toasts that the app is
 * current. newVersion is written on the worker thread before message 2 is sent, and it is read
 * only in that case.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.Rows;
import com.dalleto.bean.JsonBean;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.GetServeInfo;
import com.dalleto.version.LocalUtil;
import com.dalleto.version.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 类说明：版本信息，检查更新
 */
public class VersionInfoActivity extends Activity {

	private Context context = this;
	private TextView tv_info, tv_update;
	private LinearLayout lin_update;
	private SharedPreferences sp_version;
	private ProgressDialog progress;
	private Rows newVersion;// 服务器上的新版本

	/**
	 * Runs on the main thread, and every code first dismisses the dialog shown by the click
	 * listener. Each path of checkVersion therefore sends exactly one message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progress.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// The server text carries literal backslash-n sequences, which are turned into
				// real line breaks here; a null description becomes empty.
				String content = newVersion.getVersioninfo() == null ? "" : newVersion.getVersioninfo().replace("\\n", "\n");
				new VersionUtil(context).showVersionDialog(newVersion.getVersion(), newVersion.getAppsize(), content,
						newVersion.getUrl());
				break;
			case 3:
				Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initialize() {
		progress = new ProgressDialog.Builder(context).create();
		sp_version = getSharedPreferences("version", MODE_PRIVATE);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_update = (TextView) findViewById(R.id.tv_update);
		lin_update = (LinearLayout) findViewById(R.id.lin_update);
	}

	private void initSetting() {
		tv_info.setText("当前版本：" + LocalUtil.getLocalVersion(context));
		// The isShowNew flag is read from the version preferences with a default of false, and
		// this screen never writes it.
		tv_update.setText(sp_version.getBoolean("isShowNew", false) ? "发现新版本" : "已是最新版本");
	}

	private void initListener() {
		lin_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.show();
				checkVersion();
			}
		});
	}

	/**
	 * 从服务器获取最新版本，比本地新时取其更新信息
	 */
	private void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("apptype", "2"));
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServerNoLogin("/grainplat/sysMessage_findLastAppversion", params);
				try {
					String version = new JSONObject(result).getString("version");
					// Compares the integer forms of both version strings; an equal or older server
					// version ends the check with message 3 and skips the second request.
					if (LocalUtil.convertIntVersion(version) <= LocalUtil.convertIntVersion(LocalUtil.getLocalVersion(context))) {
						handler.sendEmptyMessage(3);
						return;
					}
					// Only a newer version triggers the paged version list, whose rows supply the
					// size, description and download url for the update dialog.
					result = gsi.getDataFromServer("/grainplat/sysMessage_findPageAppversion", null);
					for (Rows rows : new Gson().fromJson(result, JsonBean.class).getRows()) {
						// Matches the app type sent in the first request and the exact version
						// string it returned; if no row matches, message 3 reports the app as
						// current.
						if (rows.getApptype().equals("2") && rows.getVersion().equals(version)) {
							newVersion = rows;
							handler.sendEmptyMessage(2);
							return;
						}
					}
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void history_back(View v) {
		finish();
	}
}
