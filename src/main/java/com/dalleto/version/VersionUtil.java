package com.dalleto.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.hlzj.R;

/**
 * 类说明：版本更新提示对话框
 */
public class VersionUtil {

	private Context context;

	public VersionUtil(Context context) {
		this.context = context;
	}

	/**
	 * 弹出新版本提示，确定后打开下载地址
	 */
	public void showVersionDialog(String version, String appSize, String content, final String appUrl) {
		View layout = LayoutInflater.from(context).inflate(R.layout.version_update, null);
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		((TextView) layout.findViewById(R.id.tv_title)).setText("发现新版本：" + version);
		((TextView) layout.findViewById(R.id.tv_size)).setText("安装包大小：" + (appSize == null ? "" : appSize));
		((TextView) layout.findViewById(R.id.tv_content)).setText(content == null ? "" : content);
		((Button) layout.findViewById(R.id.bt_negative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((Button) layout.findViewById(R.id.bt_positive)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
}
