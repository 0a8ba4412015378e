/*
 * Back-key callback that receives the last page as an int.
 */
package com.weltemex.android.wo.interfaces;

/**
 * 点击返回键时回调方法接口
 */
public interface OnMainBackListener {
	
	void back(int lastPage);

}
