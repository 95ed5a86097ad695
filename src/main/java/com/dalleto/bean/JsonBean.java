/*
 * Container whose getRows returns the stored Rows list, null until something assigns it.
 */
package com.dalleto.bean;

import java.util.ArrayList;

public class JsonBean {
	private ArrayList<Rows> rows;

	public ArrayList<Rows> getRows() {
		return rows;
	}
}
