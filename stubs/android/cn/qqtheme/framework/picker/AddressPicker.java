/*
 * Stand-in for AndroidPicker's (cn.qqtheme.framework) address picker, which no registry serves:
 * a dialog with three NumberPickers (province, city, county, each list following the one before)
 * and a confirm button that hands the picked three on. Only what AddressPickTask calls.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {

	public interface OnAddressPickListener {
		void onAddressPicked(Province province, City city, County county);
	}

	private final Activity activity;
	private final List<Province> provinces;
	private final NumberPicker provincePicker, cityPicker, countyPicker;
	private OnAddressPickListener listener;

	public AddressPicker(Activity activity, List<Province> provinces) {
		this.activity = activity;
		this.provinces = provinces;
		provincePicker = new NumberPicker(activity);
		cityPicker = new NumberPicker(activity);
		countyPicker = new NumberPicker(activity);
		setValues(provincePicker, names(provinces), 0);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities(0);
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCounties(0);
			}
		});
		showCities(0);
	}

	public void setHideProvince(boolean hide) {
		provincePicker.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setHideCounty(boolean hide) {
		countyPicker.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	/** Selects the named province, city and county where they exist. */
	public void setSelectedItem(String province, String city, String county) {
		provincePicker.setValue(Math.max(0, names(provinces).indexOf(province)));
		showCities(Math.max(0, names(province().getCities()).indexOf(city)));
		showCounties(Math.max(0, names(city().getCounties()).indexOf(county)));
	}

	public void setOnAddressPickListener(OnAddressPickListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(provincePicker, new LinearLayout.LayoutParams(0, -2, 1));
		layout.addView(cityPicker, new LinearLayout.LayoutParams(0, -2, 1));
		layout.addView(countyPicker, new LinearLayout.LayoutParams(0, -2, 1));
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						County county = countyPicker.getVisibility() == View.GONE || city().getCounties().isEmpty()
								? null : city().getCounties().get(countyPicker.getValue());
						listener.onAddressPicked(province(), city(), county);
					}
				}).setNegativeButton("取消", null).show();
	}

	private Province province() {
		return provinces.get(provincePicker.getValue());
	}

	private City city() {
		return province().getCities().get(cityPicker.getValue());
	}

	private void showCities(int selected) {
		setValues(cityPicker, names(province().getCities()), selected);
		showCounties(0);
	}

	private void showCounties(int selected) {
		setValues(countyPicker, names(city().getCounties()), selected);
	}

	private static void setValues(NumberPicker picker, List<String> names, int selected) {
		String[] values = names.isEmpty() ? new String[] { "" } : names.toArray(new String[0]);
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(selected);
	}

	private static List<String> names(List<?> areas) {
		List<String> names = new ArrayList<String>();
		for (Object area : areas) {
			names.add(area instanceof Province ? ((Province) area).getAreaName()
					: area instanceof City ? ((City) area).getAreaName() : ((County) area).getAreaName());
		}
		return names;
	}
}
