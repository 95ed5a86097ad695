/*
 * Stand-in for AndroidPicker's (cn.qqtheme.framework) County entity, which no registry serves.
 * Only what the app calls; Gson fills the fields from assets/city.json.
 */
package cn.qqtheme.framework.entity;

public class County {
	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
