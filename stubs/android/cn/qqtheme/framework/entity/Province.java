/*
 * Stand-in for AndroidPicker's (cn.qqtheme.framework) Province entity, which no registry serves.
 * Only what the app calls; Gson fills the fields from assets/city.json.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
	private String areaId;
	private String areaName;
	private List<City> cities = new ArrayList<City>();

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public List<City> getCities() {
		return cities;
	}
}
