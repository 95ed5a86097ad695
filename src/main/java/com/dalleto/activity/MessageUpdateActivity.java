/*
 * Shows the signed-in user's profile and lets each field be edited on a separate screen. On
 * creation a worker thread asks the server for the user named in the "user" preferences, copies
 * the first returned row into map and the region fields, then posts message codes to handler. The
 * handler runs on the main thread and toggles the progress dialog, fills the text views or shows a
 * timeout toast. Each row's click listener starts an editor for a result, and onActivityResult
 * writes the returned value back into the matching view. A successful password change clears the
 * stored login and opens the login screen.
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
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageUpdateActivity extends Activity {
    /**
     * The activity itself, kept so anonymous listeners and the worker thread can build intents,
     * toasts and the server request.
     */
    private Context context = this;
    private ProgressDialog progress;
    private SharedPreferences sp_user;
    private String TAG = "MessageUpdateActivity";
    private LinearLayout lin_passwprd, lin_name, lin_phone, lin_area,
            lin_province, lin_address;
    private TextView tv_username, tv_passowrd, tv_name, tv_phone, tv_area,
            tv_province, tv_address;
    /**
     * Holds the fetched profile under "username", "password", "name", "phone", "area" and
     * "address". The worker thread writes it before posting message 2, and the main thread reads
     * it for that message and when building the login intent.
     */
    private Map<String, Object> map;
    /**
     * Region ids and names from the server, replaced by the editor's result for request 5. The ids
     * are only passed to the region editor, while the three names are joined to make the region
     * text.
     */
    private String mProvinceId,mCityId,mCountyId,mProvinceName,mCityName,mCountyName;
    /**
     * Message codes posted by getServerInfo: 1 shows the progress dialog, 0 dismisses it, 2 fills
     * the views from map and the region fields, and 101 shows the connection-timeout toast. Any
     * other code is ignored.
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
                    tv_passowrd.setText("******");// 密码不明文显示
                    tv_name.setText((String) map.get("name"));
                    tv_phone.setText((String) map.get("phone"));
                    // Area is concatenated rather than cast, so a non-string value still displays.
                    // For an area of 12 the view reads "12亩".
                    tv_area.setText(map.get("area") + "亩");
                    // Names are joined with no separator, so a name still null at this point
                    // appears as the text "null".
                    tv_province.setText(mProvinceName +mCityName+mCountyName);
                    tv_address.setText((String) map.get("address"));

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
        setContentView(R.layout.activity_update_message);
        // Views and the dialog must exist before initSetting starts the fetch, because the handler
        // messages it triggers touch progress and the text views.
        initialize();
        initSetting();
        initListener();
        ExitApplication.getInstance().addActivity(this);

    }

    private void initialize() {
        progress = new ProgressDialog.Builder(this).create();
        // Supplies the username sent with the profile request; the whole store is cleared after a
        // password change.
        sp_user = getSharedPreferences("user", MODE_PRIVATE);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_passowrd = (TextView) findViewById(R.id.tv_passowrd);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_address = (TextView) findViewById(R.id.tv_address);
        lin_passwprd = (LinearLayout) findViewById(R.id.lin_passwprd);
        lin_name = (LinearLayout) findViewById(R.id.lin_name);
        lin_phone = (LinearLayout) findViewById(R.id.lin_phone);
        lin_area = (LinearLayout) findViewById(R.id.lin_area);
        lin_province = (LinearLayout) findViewById(R.id.lin_province);
        lin_address = (LinearLayout) findViewById(R.id.lin_address);
        // Stays empty until the worker thread fills it, so any read before message 2 returns null.
        map = new HashMap<String, Object>();

    }

    private void initSetting() {
        getServerInfo();
    }

    /**
     * Each row opens an editor with a title, a flag number and the current value. The request code
     * tells onActivityResult which view to update.
     */
    private void initListener() {
        lin_passwprd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextFarmerActivity.class);
                intent.putExtra("title", "修改密码");
                intent.putExtra("flag", 1);
                // The password editor starts with empty content, so the current password is never
                // handed to it.
                intent.putExtra("content", "");
                startActivityForResult(intent, 1);

            }
        });
        lin_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextFarmerActivity.class);
                intent.putExtra("title", "修改真实姓名");
                intent.putExtra("flag", 2);
                intent.putExtra("content", tv_name.getText().toString());
                startActivityForResult(intent, 2);
            }
        });
        lin_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextPhoneActivity.class);
                intent.putExtra("title", "修改联系电话");
                // The phone editor gets only a title. It shares request code 3 with the area
                // editor, and onActivityResult separates the two by result code.
                startActivityForResult(intent, 3);
            }
        });
        lin_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextFarmerActivity.class);
                intent.putExtra("title", "修改良田面积");
                intent.putExtra("flag", 3);
                // The displayed area text carries the unit suffix added by the handler, and it
                // goes through DataUtil.formatString before being passed on.
                intent.putExtra("content", DataUtil.formatString(tv_area.getText().toString()));
                startActivityForResult(intent, 3);

            }
        });
        lin_province.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextFarmerActivity.class);
                intent.putExtra("title", "修改所在区域");
                intent.putExtra("flag", 5);
                // The editor receives the joined text plus the separate names and ids.
                // onActivityResult for request 5 reads the same six keys back.
                intent.putExtra("content", tv_province.getText().toString());
                intent.putExtra("provincename",mProvinceName);
                intent.putExtra("cityname",mCityName);
                intent.putExtra("countyname",mCountyName);
                intent.putExtra("provinceid",mProvinceId);
                intent.putExtra("cityid",mCityId);
                intent.putExtra("countyid",mCountyId);
                Log.d(TAG,mProvinceName+mProvinceId+mCityName+mCityId+mCountyName+mCountyId);
                startActivityForResult(intent, 5);
            }
        });
        lin_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditTextFarmerActivity.class);
                intent.putExtra("title", "修改居住地址");
                intent.putExtra("flag", 4);
                intent.putExtra("content", tv_address.getText().toString());
                startActivityForResult(intent, 4);

            }
        });
    }

    /**
     * Runs the blocking server call off the main thread and touches the UI only through handler
     * messages. The order is 1 before the request and 0 as soon as it returns. After that comes 2
     * for a parsed row, or 101 for a failure.
     */
    private void getServerInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("refusername", sp_user
                        .getString("username", "")));
                String result = new GetServeInfo(context).getDataFromServer(
                        "/grainplat/user_findAllUser", params);
                handler.sendEmptyMessage(0);
                // The literal results "timeout" and "noMore" skip parsing and produce 101. Any
                // other text is parsed as JSON.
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
                        map.put("password", users.get(0).getPassword());
                        map.put("name", users.get(0).getRealname());
                        map.put("phone", users.get(0).getTelphone());
                        map.put("area", users.get(0).getGrainarea());
                        map.put("address", users.get(0).getAddress());
                        // The region fields are assigned before message 2 is posted, so the
                        // handler sees them when it builds the region text.
                        mProvinceId=users.get(0).getProvinceid();
                        mCityId=users.get(0).getCityid();
                        mCountyId=users.get(0).getCountyid();
                        mProvinceName=users.get(0).getProvincename();
                        mCityName=users.get(0).getCityname();
                        mCountyName=users.get(0).getCountyname();
                        // Posted last so the handler reads map and the region fields only after
                        // all of them are stored.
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

    /**
     * Each branch tests request code and result code together, so any other pair leaves the views
     * untouched; this includes a cancelled editor. Edits update the views and region fields but
     * not map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // commit writes the cleared preferences synchronously before the login screen starts.
            // The username is taken from map, and finish closes this screen.
            sp_user.edit().clear().commit();
            Intent intent=new Intent(context,LoginActivity.class);
            intent.putExtra("username", (String) map.get("username"));
            startActivity(intent);

            finish();
        } else if (requestCode == 2 && resultCode == 2) {
            tv_name.setText(data.getStringExtra("content"));
        } else if (requestCode == 3 && resultCode == 1) {
            tv_phone.setText(data.getStringExtra("content"));
        } else if (requestCode == 3 && resultCode == 3) {
            tv_area.setText(data.getStringExtra("content") + "亩");
        } else if (requestCode == 4 && resultCode == 4) {
            tv_address.setText(data.getStringExtra("content"));
        }else if (requestCode == 5 && resultCode == 5) {
            // Storing the new ids and names means a later click on the region row passes the
            // updated selection to the editor.
            tv_province.setText(data.getStringExtra("content"));
            mProvinceId = data.getStringExtra("provinceid");
            mCityId=data.getStringExtra("cityid");
            mCountyId=data.getStringExtra("countyid");
            mProvinceName=data.getStringExtra("provincename");
            mCityName=data.getStringExtra("cityname");
            mCountyName=data.getStringExtra("countyname");
        }
    }

    /**
     * Closes the screen without saving anything. The View parameter matches the signature Android
     * expects for an onClick handler named in a layout.
     */
    public void history_back(View view) {
        finish();
    }

}
