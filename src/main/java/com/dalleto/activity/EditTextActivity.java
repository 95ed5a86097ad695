/*
 * Edits one field of the user's quote record and saves it to the server. The intent's "flag"
 * chooses the input mode, the request parameter, the check on the server's reply and the result
 * code. On save, a worker thread posts the value with the stored user id. The dialog is shown and
 * hidden through handler messages. The save counts as successful only if the JSON reply echoes the
 * value, and then the activity returns the text to its caller and finishes.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.MeasureUtil;
import com.dalleto.util.RegularUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTextActivity extends Activity {
	
	private String TAG = "EditTextActivity";
	private Context context;
	private ProgressDialog progress;
	private SharedPreferences sp_user;
	private TextView tv_title;
	private EditText et_content;
	private Button b_save;
	private String title, content;
	/**
	 * 1 is a number sent as "effective", 2 is a phone sent as "lxdh", 3 is a taller top-aligned
	 * text sent as "zyprice". It is also the result code returned by saveSuccess.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext);
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initialize() {
		context = this;
		progress = new ProgressDialog.Builder(context).create();
		sp_user = getSharedPreferences("user", MODE_PRIVATE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);
		b_save = (Button) findViewById(R.id.b_save);
		// 获得参数
		title = getIntent().getStringExtra("title");
		flag = getIntent().getIntExtra("flag", 0);
		content = getIntent().getStringExtra("content");
	}

	private void initSetting() {
		tv_title.setText(title);
		et_content.setText(content);
		if(flag==1){
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Restricts typed characters to digits and the dot.
			et_content.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
		}else if(flag==2){
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(flag==3){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_content.getLayoutParams();
			// 120 dp is converted to pixels by MeasureUtil for the larger text box.
			params.height = MeasureUtil.dip2px(context, 120);
			et_content.setLayoutParams(params);
			et_content.setGravity(Gravity.TOP);
		}
	}

	private void initListener() {
		b_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//若内容为空
				if(et_content.getText().toString().trim().equals("")){
					//若是有效数量
					if(flag==1){
						// An empty numeric field is saved as "0". Empty fields for flags 2 and 3
						// are saved as an empty string. Other flags send nothing.
						submitToServer("0");
					}else if(flag==2 || flag==3){
						submitToServer("");
					}
				}else{
					if(flag==2){
						//是否符合电话的规则
						if(RegularUtil.matchMobilePhone(et_content.getText().toString()) || 
								RegularUtil.matchTelephone(et_content.getText().toString())){
							// A non-empty phone is submitted only if it matches either the mobile
							// or the telephone pattern.
							submitToServer(et_content.getText().toString());
						}else{
							Toast.makeText(context, "请输入正确的联系方式！", Toast.LENGTH_SHORT).show();
						}
					}else{
						submitToServer(et_content.getText().toString());
					}					
				}
			}
		});
	}
	
	//向服务器提交数据
	protected void submitToServer(final String value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Progress is shown through the handler because this runs off the main thread.
				handler.sendEmptyMessage(1);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", sp_user.getString("id", "")));
				if(flag==1){
					params.add(new BasicNameValuePair("effective", value));
				}else if(flag==2){
					params.add(new BasicNameValuePair("lxdh", value));
				}else if(flag==3){
					params.add(new BasicNameValuePair("zyprice", value));
				}
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServer("/grainplat/grainquotedprice_addUpdateEffective", params);
				// Dismissed before the reply is examined, so the dialog is hidden on every path.
				handler.sendEmptyMessage(0);
				if(result.equals("timeout") || result.equals("noMore")){
					Log.d(TAG, "result:" + result);
					handler.sendEmptyMessage(101);
				}else{
					try{
						JSONObject json = new JSONObject(result);
						if(flag==1){
							// Both sides pass through the same "0.##" formatting, so only
							// differences that survive it count as a mismatch.
							if(DataUtil.formatString(json.getString("effective"), "0.##").equals(DataUtil.formatString(value, "0.##"))){
								handler.sendEmptyMessage(2);
								return;
							}
						}else if(flag==2){
							// Compares against the field's current text, not value. For an empty
							// submission both sides are "".
							if(json.getString("lxdh").trim().equals(et_content.getText().toString().trim())){
								handler.sendEmptyMessage(2);
								return;
							}
						}else if(flag==3){
							if(json.getString("zyprice").trim().equals(et_content.getText().toString().trim())){
								handler.sendEmptyMessage(2);
								return;
							}
						}
						// A reply that does not echo the submitted value is treated as a failed
						// save.
						handler.sendEmptyMessage(101);
					} catch (JSONException e){
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					} catch (NullPointerException e){
						e.printStackTrace();
						handler.sendEmptyMessage(101);
					}
				}
			}
		}).start();
	}
	
	//保存数据成功
	protected void saveSuccess() {
		Intent intent = new Intent();
		// An empty field is reported to the caller with the not-filled placeholder instead of an
		// empty string.
		if(et_content.getText().toString().trim().equals("")){
			intent.putExtra("content", "未填写");
		}else{
			intent.putExtra("content", et_content.getText().toString());
		}
		// The caller tells which field changed by this result code.
		setResult(flag, intent);
		finish();
	}

	Handler handler = new Handler() {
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
		};
	};

	public void history_back(View v) {
		finish();
	}
}
