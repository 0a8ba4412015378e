package com.weltemex.android.wo.interfaces;

/**
 * 当Activity要销毁时回调此方法
 * 用以在销毁前执行一些操作
 */
public interface OnDestoryListener {
	
	/**
	 * Activity销毁时回调的方法
	 */
	void destroy();

}
