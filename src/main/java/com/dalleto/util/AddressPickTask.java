package com.dalleto.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 类说明：读取assets中的city.json，弹出省市县选择器
 * execute(省名, 市名, 县名) 为默认选中的地区，可为null
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

	private String TAG = "AddressPickTask";
	private Activity activity;
	private Callback callback;
	private String selectedProvince, selectedCity, selectedCounty;
	private boolean hideProvince = false;
	private boolean hideCounty = false;

	public AddressPickTask(Activity activity) {
		this.activity = activity;
	}

	public void setHideProvince(boolean hideProvince) {
		this.hideProvince = hideProvince;
	}

	public void setHideCounty(boolean hideCounty) {
		this.hideCounty = hideCounty;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected ArrayList<Province> doInBackground(String... params) {
		selectedProvince = params.length > 0 ? params[0] : null;
		selectedCity = params.length > 1 ? params[1] : null;
		selectedCounty = params.length > 2 ? params[2] : null;
		try {
			InputStreamReader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8");
			ArrayList<Province> data = new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
			}.getType());
			reader.close();
			return data;
		} catch (Exception e) {
			Log.d(TAG, "读取地区数据失败:" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Province> result) {
		if (result == null || result.isEmpty()) {
			callback.onAddressInitFailed();
			return;
		}
		AddressPicker picker = new AddressPicker(activity, result);
		picker.setHideProvince(hideProvince);
		picker.setHideCounty(hideCounty);
		picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
		picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
			@Override
			public void onAddressPicked(Province province, City city, County county) {
				callback.onAddressPicked(province, city, county);
			}
		});
		picker.show();
	}

	public interface Callback {
		void onAddressInitFailed();

		void onAddressPicked(Province province, City city, County county);
	}
}
