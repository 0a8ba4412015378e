package com.weltemex.android.wo.interfaces;

/**
 * 点击返回键时回调方法接口
 */
public interface OnBackListener {
	
	/**
	 * 点击返回键时回调的方法
	 */
	void back();

}
