/*
 * Stand-in for AndroidPicker's (cn.qqtheme.framework) City entity, which no registry serves.
 * Only what the app calls; Gson fills the fields from assets/city.json.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City {
	private String areaId;
	private String areaName;
	private List<County> counties = new ArrayList<County>();

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public List<County> getCounties() {
		return counties;
	}
}
