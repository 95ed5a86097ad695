/*
 * Lets a user pick a grain variety, enter its weight and quality readings, and request a policy
 * purchase price estimate from the server. onCreate binds views, starts a background fetch of
 * varieties, and wires listeners. Each variety's parameter keys and row labels are stored in data.
 * Worker threads report back only by posting message codes to handler, which changes the UI on the
 * main thread. submitData validates the input, rejects wheat and two rice varieties locally when
 * they break fixed quality limits, then posts the request; if an ungraded request gets "noMore",
 * the handler offers a grade list and resubmits with the chosen grade.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.PriceCalculateAdapter;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.CalculateDialog;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.RequestFocusListener;
import com.dalleto.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政策性收购价格测算
 * 
 * */
public class PriceCalculateActivity extends Activity {

	public Button bt_submit;
	private LinearLayout lin_box, lin_container;
	private RelativeLayout rel_grain;
	private TextView tv_grain, tv_btmc, tv_quantity;
	private EditText et_quantity;
	private ListView lv_rate;
	private Context context = this;
	private PriceCalculateAdapter adapter;
	private ProgressDialog progress;
	private String TAG = "PriceCalculateActivity";
	/**
	 * grainName and grainCode are parallel arrays indexed by selectGrain; gradeName and gradeId
	 * are parallel too, so picking item which in the grade dialog sends gradeId[which]; keys and
	 * texts are scratch arrays rebuilt per variety in getGrain.
	 */
	private String[] texts, grainName, grainCode, keys, gradeName, gradeId;
	/**
	 * Index into grainName, grainCode and data; starting at 0 means the first variety is shown
	 * once the list loads.
	 */
	private int selectGrain = 0;
	/**
	 * One map per variety in server order, holding "keys" (request parameter names) and "texts"
	 * (row labels, where a leading "*" marks a required row).
	 */
	private List<Map<String, Object>> data;
	/**
	 * Filled by the submit worker thread and read by handler code 5.
	 */
	private Map<String, Object> calculate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricecalculate);
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Message codes: 0 show progress, 1 timeout or load failure, 4 rebuild the list for
	 * selectGrain, 5 show the result, 6 ask for a grade, 7 no depot, 8 calculation failed; posting
	 * here lets worker threads reach the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progress.show();
			} else if (msg.what == 1) {
				progress.dismiss();
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4) {
				progress.dismiss();
				tv_grain.setText(grainName[selectGrain]);
				// Needs getGrain to have filled data; the adapter gets the labels of the selected
				// variety.
				adapter = new PriceCalculateAdapter((String[]) data.get(selectGrain).get("texts"), context);
				lv_rate.setAdapter(adapter);
				// submitData reads rows through ListView.getChildAt, which only returns views
				// currently laid out, so every row has to be present as a child.
				Utility.setListViewHeightBasedOnChildren(lv_rate);
			} else if (msg.what == 5) {
				progress.dismiss();
				CalculateDialog.Builder builder = new CalculateDialog.Builder(context);
				builder.setTitle("价格测算数据");
				builder.setOne("等级：" + calculate.get("grade"));
				builder.setTwo("单价：" + DataUtil.formatString((String) calculate.get("djia"), "0.##") + "元/斤");
				builder.setThr("毛重：" + DataUtil.formatString((String) calculate.get("zliang"), "0.##") + "斤");
				builder.setFou("扣量：" + DataUtil.formatString((String) calculate.get("kliang"), "0.##") + "斤");
				builder.setFiv("净重：" + DataUtil.formatString((String) calculate.get("jszl"), "0.##") + "斤");
				builder.setSix("总价：" + DataUtil.formatString((String) calculate.get("zjia"), "0.##") + "元");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else if (msg.what == 6) {
				// Nothing is sent until an item is tapped; tapping "二等" at index 1 submits grade
				// "2".
				new AlertDialog.Builder(context).setTitle("请选择品种等级").setIcon(R.drawable.ic_dialog_info)
						.setSingleChoiceItems(gradeName, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								submitData(gradeId[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			} else if (msg.what == 7) {
				Toast.makeText(context, "该企业下没有库点，暂不支持测算!", Toast.LENGTH_SHORT).show();
				// Hiding submit stops any further calculation attempt on this screen.
				bt_submit.setVisibility(View.GONE);
			} else if (msg.what == 8) {
				Toast.makeText(context, "测算失败!", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * 控件初始化
	 * 
	 * */
	private void initialize() {
		tv_btmc = (TextView) findViewById(R.id.tv_btmc);
		lin_box = (LinearLayout) findViewById(R.id.lin_box);
		lin_container = (LinearLayout) findViewById(R.id.lin_container);
		rel_grain = (RelativeLayout) findViewById(R.id.rel_grain);
		tv_grain = (TextView) findViewById(R.id.tv_grain);
		tv_quantity = (TextView) findViewById(R.id.tv_quantity);
		et_quantity = (EditText) findViewById(R.id.et_quantity);
		lv_rate = (ListView) findViewById(R.id.lv_rate);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		data = new ArrayList<Map<String, Object>>();
		calculate = new HashMap<String, Object>();
		// Both arrays must keep the same length and order, since the grade dialog maps positions
		// between them.
		gradeName = new String[] { "一等", "二等", "三等", "四等", "五等" };
		gradeId = new String[] { "1", "2", "3", "4", "5" };

	}

	/**
	 * 控件设置和逻辑的初始化
	 * 
	 * */
	private void initSetting() {

		// Created before getGrain starts, because handler codes 1 and 4 dismiss it.
		progress = new ProgressDialog.Builder(this).create();
		tv_btmc.setText("政策性收购价格测算");
		DataUtil.changeColor("*粮食重量(斤)：", tv_quantity);
		getGrain();
	}

	private void initListener() {
		lin_box.setOnTouchListener(new RequestFocusListener(context, lin_box));
		lin_container.setOnTouchListener(new RequestFocusListener(context, lin_container));

		rel_grain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择粮油品种").setIcon(R.drawable.ic_dialog_info)
						.setSingleChoiceItems(grainName, selectGrain, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// selectGrain changes before code 4 is posted, so the handler
								// rebuilds the list for the new variety.
								selectGrain = which;
								handler.sendEmptyMessage(4);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "-1" means no grade: submitData leaves out the grade parameter, and a "noMore"
				// reply then leads to the grade dialog.
				submitData("-1");
			}
		});
	}

	/**
	 * 从后台获取粮食列表
	 * */
	private void getGrain() {
		new Thread(new Runnable() {
			public void run() {
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServer("/grainplat/grainquotedprice_findintercommongrain", null);
				// The string "timeout" is treated as a failed connection and reported through code
				// 1.
				if (result.equals("timeout")) {
					handler.sendEmptyMessage(1);
				} else {
					try {
						// Expects rows of objects with grainname, graincode and a param array of
						// small key-to-label objects.
						JSONArray jsonArray = new JSONObject(result).getJSONArray("rows");
						grainName = new String[jsonArray.length()];
						grainCode = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							grainName[i] = jsonArray.getJSONObject(i).getString("grainname");
							grainCode[i] = jsonArray.getJSONObject(i).getString("graincode");

							// Each key in a param object becomes a request parameter name, and its
							// value becomes that row's label.
							JSONArray ja = jsonArray.getJSONObject(i).getJSONArray("param");
							keys = new String[ja.length()];
							texts = new String[keys.length];
							int index = 0;
							for (int j = 0; j < ja.length(); j++) {
								Iterator<String> iterator = ja.getJSONObject(j).keys();
								while (iterator.hasNext()) {
									keys[index] = iterator.next();
									// Only fhhlrate gets no "*", so its row may stay blank; every
									// other label is marked required.
									if (keys[index].equals("fhhlrate")) {
										texts[index] = ja.getJSONObject(j).getString(keys[index]);
									} else {
										texts[index] = "*" + ja.getJSONObject(j).getString(keys[index]);
									}
									Log.d(TAG, "texts:" + texts[index]);
									index++;
								}
							}
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("keys", keys);
							map.put("texts", texts);
							// Entries are appended in loop order, so data.get(i) matches
							// grainName[i] and grainCode[i].
							data.add(map);
						}
						handler.sendEmptyMessage(4);
						// Returning here keeps the success path apart from the catch block's
						// failure report.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						// A null list makes submitData post code 8 instead of reading incomplete
						// arrays.
						grainName = null;  //品种列表不完整，不可选择
						handler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * 再进行提交之前判断数据的合法性
	 * */
	public void submitData(final String grade) {

		// grainName is also null before the fetch finishes, because the field starts unset.
		if (grainName == null) {  //未能获取粮食品种
			handler.sendEmptyMessage(8);
			return;
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("graincode", grainCode[selectGrain]));

		if (DataUtil.messageIsFull(et_quantity.getText().toString(), context)) {
			// The weight goes out through zoomString with factor 2; the reply's weights come back
			// through factor 0.5.
			params.add(new BasicNameValuePair("zliang", DataUtil.zoomString(et_quantity.getText().toString(), 2)));
		} else {
			Toast.makeText(context, "请将信息补充完整!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The grade is sent only on the second round, after the user picks one from the grade
		// dialog.
		if (!grade.equals("-1")) {
			params.add(new BasicNameValuePair("grade", grade));
		}

		// Row i of the list matches mKeys[i], because the adapter was built from the same
		// variety's texts.
		final String[] mKeys = (String[]) data.get(selectGrain).get("keys");

		for (int i = 0; i < mKeys.length; i++) {
			LinearLayout layout = (LinearLayout) lv_rate.getChildAt(i);
			EditText et_naruto = (EditText) layout.findViewById(R.id.et_naruto);
			TextView tv_luffy = (TextView) layout.findViewById(R.id.tv_luffy);
			// A blank row is rejected only if its label starts with "*"; blank optional rows are
			// still sent with an empty value.
			if (!DataUtil.messageIsFull(et_naruto.getText().toString(), context)
					&& tv_luffy.getText().toString().startsWith("*")) {
				Toast.makeText(context, "请将信息补充完整!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Rows whose label contains "%" are converted with percentString before sending.
				if (tv_luffy.getText().toString().contains("%")) {
					params.add(new BasicNameValuePair(mKeys[i], DataUtil.percentString(et_naruto.getText().toString())));
				} else {
					params.add(new BasicNameValuePair(mKeys[i], et_naruto.getText().toString()));
				}
			}
		}

		// sb collects the names of failed quality indicators joined by "、"; isNeed records whether
		// one is already present, so the next one gets the separator.
		StringBuilder sb = new StringBuilder();
		boolean isNeed = false;

		// Moisture is checked first: wheat with fwaterrate 14 exceeds 13.5 and stops with the type
		// 2 message before any other check.
		if (grainName[selectGrain].equals("小麦")) {
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fwaterrate")) > 13.5) {
				showToast(2, "");
				return;
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fukrate")) > 10.0) {
				sb.append("不完善粒率");
				isNeed = true;
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "bul_density")) < 710) {
				if (isNeed) {
					sb.append("、容重");
				} else {
					sb.append("容重");
				}
			}
		} else if (grainName[selectGrain].equals("籼稻")) {
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fwaterrate")) > 14.5) {
				showToast(2, "");
				return;
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fzjmrate")) < 38) {
				sb.append("整精米率");
				isNeed = true;
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "rice_brown_rate")) < 71) {
				if (isNeed) {
					sb.append("、出糙率");
				} else {
					sb.append("出糙率");
					isNeed = true;
				}
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fgwcmrate")) > 2) {
				if (isNeed) {
					sb.append("、谷外糙米");
				} else {
					sb.append("谷外糙米");
					isNeed = true;
				}
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fyrkrate")) > 1) {
				if (isNeed) {
					sb.append("、黄粒米");
				} else {
					sb.append("黄粒米");
				}
			}
		} else if (grainName[selectGrain].equals("粳稻")) {
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fwaterrate")) > 15.5) {
				showToast(2, "");
				return;
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fzjmrate")) < 49) {
				sb.append("整精米率");
				isNeed = true;
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "rice_brown_rate")) < 73) {
				if (isNeed) {
					sb.append("、出糙率");
				} else {
					sb.append("出糙率");
					isNeed = true;
				}
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fgwcmrate")) > 2) {
				if (isNeed) {
					sb.append("、谷外糙米");
				} else {
					sb.append("谷外糙米");
					isNeed = true;
				}
			}
			if (getListItemValue(lv_rate, DataUtil.indexOf(mKeys, "fyrkrate")) > 1) {
				if (isNeed) {
					sb.append("、黄粒米");
				} else {
					sb.append("黄粒米");
				}
			}
		}
		// Any failed indicator blocks the request, showing for example "不完善粒率、容重" inside the type
		// 1 message.
		if (sb.length() != 0) {
			showToast(1, sb.toString());
			return;
		}

		new Thread(new Runnable() {
			public void run() {

				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServer("/grainplat/grainquotedprice_findinterprice", params);
				if (result.equals("timeout")) {
					handler.sendEmptyMessage(1);
				} else if (result.equals("noMore")) {
					// With no grade, "noMore" asks the user to choose one (code 6); with a grade
					// already sent, it is a failure (code 8).
					if (grade.equals("-1")) {
						handler.sendEmptyMessage(6);
					} else {
						handler.sendEmptyMessage(8);
					}
				} else {
					Gson gson = new Gson();
					JsonBean jb = gson.fromJson(result, JsonBean.class);
					ArrayList<Rows> dataRow = jb.getRows();
					// only the first row is used
					for (Rows rows : dataRow) {
						calculate.put("grade", rows.getGrade());
						// The unit price is scaled by 2 and weights by 0.5; the total price is
						// stored unscaled.
						calculate.put("djia", DataUtil.zoomString(rows.getDjia(), 2));
						calculate.put("zliang", DataUtil.zoomString(rows.getZliang(), 0.5));
						calculate.put("kliang", DataUtil.zoomString(rows.getKliang(), 0.5));
						calculate.put("jszl", DataUtil.zoomString(rows.getJszl(), 0.5));
						calculate.put("zjia", rows.getZjia());
						break;
					}
					// Code 5 builds the result dialog from calculate on the main thread.
					handler.sendEmptyMessage(5);
					return;
				}
			}
		}).start();
	}

	/**
	 * position comes from DataUtil.indexOf on the variety's keys; the method reads that row's
	 * input and parses it as a double.
	 */
	public Double getListItemValue(ListView lv, int position) {
		LinearLayout layout = (LinearLayout) lv.getChildAt(position);
		EditText et_naruto = (EditText) layout.findViewById(R.id.et_naruto);
		return Double.parseDouble(et_naruto.getText().toString());
	}

	/**
	 * Type 1 inserts the failed indicator names into the message, type 2 is the moisture warning,
	 * and any other type shows nothing.
	 */
	public void showToast(int type, String message) {
		if (type == 1) {
			Toast.makeText(context, "农民朋友您好，您的粮食" + message + "未达到国家规定的最低价收购质量标准", Toast.LENGTH_LONG).show();
		} else if (type == 2) {
			Toast.makeText(context, "农民朋友您好，您的粮食水分高于国家规定的最低价收购质量标准，建议加强整晒或烘干", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The View parameter matches the signature of a layout onClick handler; it closes this screen.
	 */
	public void history_back(View v) {
		finish();
	}
}
