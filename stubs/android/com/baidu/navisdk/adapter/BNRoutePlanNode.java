/*
 * Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves. Baidu checks the
 * app's SDK key with its licence server; like any stand-in for a licence server, this one always
 * refuses, so no route is ever planned. Only what the app calls.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	public enum CoordinateType {
		BD09LL
	}

	private final String name;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
