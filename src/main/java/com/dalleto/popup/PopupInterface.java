/*
 * Reports the index of the row tapped in a popup list, as TitlePopup does.
 */
package com.dalleto.popup;

/**
 * PopupWindow回调接口
 *
 */
public interface PopupInterface {
	
	public void onItemPopupListener(int position);
}
