/*
 * Shows only the signed-in username and a masked password, and lets the password be changed. A
 * worker thread fetches the user named in the "user" preferences and keeps the first row's
 * username and password in map. It posts codes to handler on the main thread to show or hide the
 * progress dialog, fill the two views or show a timeout toast. Choosing the password row opens the
 * editor for a result. A result of 1 clears the stored login and moves to the login screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.GetServeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageUpdateHighActivity extends Activity  {
    private Context context = this;
    private ProgressDialog progress;
    private SharedPreferences sp_user;
    private String TAG = "MessageUpdateHighActivity";
    private LinearLayout lin_passwprd;
    private TextView tv_username, tv_passowrd;
    private Map<String, Object> map;
    /**
     * Codes: 1 shows progress, 0 dismisses it, 2 sets the username and the mask, and 101 shows the
     * connection-timeout toast. Other codes are ignored.
     */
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
                    tv_username.setText((String) map.get("username"));
                    // The mask is always six characters, whatever the length of the fetched
                    // password.
                    tv_passowrd.setText("******");// 密码不明文显示
                    break;
                case 101:
                    Toast.makeText(context, "连接超时，请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_high);
        // Must run before initSetting, because the fetch's handler messages use the dialog and the
        // two views.
        initialize();
        initSetting();
        initListener();
        ExitApplication.getInstance().addActivity(this);
    }

    private void initialize() {
        progress = new ProgressDialog.Builder(this).create();
        sp_user = getSharedPreferences("user", MODE_PRIVATE);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_passowrd = (TextView) findViewById(R.id.tv_passowrd);
        lin_passwprd = (LinearLayout) findViewById(R.id.lin_passwprd);
        map = new HashMap<String, Object>();
    }

    private void initSetting() {
        getServerInfo();
    }

    private void initListener() {
        lin_passwprd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextFarmerActivity.class);
                intent.putExtra("title", "修改密码");
                intent.putExtra("flag", 1);
                intent.putExtra("content", "");
                // Request 1 is the only request this screen starts, and onActivityResult checks
                // for nothing else.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void getServerInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The dialog is shown before the blocking call and dismissed right after it
                // returns, before the result is checked.
                handler.sendEmptyMessage(1);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("refusername", sp_user
                        .getString("username", "")));
                String result = new GetServeInfo(context).getDataFromServer(
                        "/grainplat/user_findAllUser", params);
                handler.sendEmptyMessage(0);
                // The literal results "timeout" and "noMore" skip parsing and produce message 101.
                if (!result.equals("timeout") && !result.equals("noMore")) {
                    try {
                        /**
                         * 传递一个Gson对象，并指定将采用此对象对JSON字符串进行解析
                         */
                        Gson gson = new Gson();
                        JsonBean message;

                        message = gson.fromJson(result, JsonBean.class);
                        /**
                         * 调用我们已编写的getter方法，即可得到相应的字段值
                         */
                        ArrayList<Rows> users = message.getRows();
                        map.put("username", users.get(0).getUsername());
                        // The password is kept in map, but only the username is read back, when
                        // building the login intent.
                        map.put("password", users.get(0).getPassword());
                        handler.sendEmptyMessage(2);
                    } catch (RuntimeException e) {// 数据无法解析或没有此用户
                        e.printStackTrace();
                        handler.sendEmptyMessage(101);
                    }
                } else {
                    Log.d(TAG, "result:" + result);
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1 with result 1, so a cancelled edit leaves the screen as it is.
        if (requestCode == 1 && resultCode == 1) {
            // commit writes the cleared preferences synchronously, before the login screen is
            // started with the username from map.
            sp_user.edit().clear().commit();
            Intent intent=new Intent(context,LoginActivity.class);
            intent.putExtra("username", (String) map.get("username"));
            startActivity(intent);
            finish();
        }
    }


    public void history_back(View view) {
        finish();
    }


}
