/*
 * Shows a title and an HTML body passed in the intent. The body is reformatted by HtmlFormat and
 * rendered in a zoomable WebView with JavaScript enabled and no scroll bars. The footer joins the
 * stored user name, empty if unset, with the bottom string resource.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.util.HtmlFormat;

public class ContentActivity extends Activity {

	private TextView tv_btmc, tv_bottom;
	private WebView wv_content;
	private SharedPreferences sp_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		initialize();
		initSetting();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initialize() {
		sp_user = getSharedPreferences("user", MODE_PRIVATE);
		tv_btmc = (TextView) findViewById(R.id.tv_btmc);
		wv_content = (WebView) findViewById(R.id.wv_content);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
	}

	private void initSetting() {
		// 设置标题
		String bt = getIntent().getStringExtra("title");
		tv_btmc.setText(bt);
		// 加载框架
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			// The base URL is null and the content goes through HtmlFormat first. Settings are
			// applied after this call on the same view.
			wv_content.loadDataWithBaseURL(null, HtmlFormat.getNewContent(content), "text/html", "UTF-8", null);
			WebSettings webSettings = wv_content.getSettings(); 
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv_content.getSettings().setJavaScriptEnabled(true);// 可用JS
			wv_content.requestFocus();
			wv_content.setBackgroundColor(Color.TRANSPARENT);//设置背景色
			//页面支持缩放
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			//取消滚动条
			wv_content.setHorizontalScrollBarEnabled(false);//水平不显示
			wv_content.setVerticalScrollBarEnabled(false); //垂直不显示
		} else {
			// With no "content" extra the WebView stays empty, and only the transparent background
			// is set.
			wv_content.setBackgroundColor(Color.TRANSPARENT);//设置背景色
		}
		// 设置底部
		tv_bottom.setText(sp_user.getString("name", "") + getResources().getString(R.string.bottom));
	}

	public void history_back(View v) {
		ContentActivity.this.finish();
	}
}
