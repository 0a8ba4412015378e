/*
 * Callback contract a network-loading view implements: the loader reads its context, whether it is
 * still alive and enabled, and its page size, and drives a global wait indicator, a load-more
 * indicator, the footer text and completion.
 */
package com.weltemex.spanner.interfaces;

import android.content.Context;

/**
 * 网络流程监听器
 * 
 */
public interface OnNetFlowListener {

	/**
	 * 上下文
	 * @return
	 */
	public Context getContext();
	
	/**
	 * 当前View是否有效
	 * 
	 * @return
	 */
	public boolean isAlive();

	/**
	 * 当前View当前是否处于可用状态，可用于网络访问等
	 */
	public boolean isEnabled();

	/**
	 * 获取每页大小
	 * 
	 * @return
	 */
	public int getPageSize();

	/**
	 * 开始耗时操作
	 */
	public void startGlobalWait();

	/**
	 * 停止耗时操作
	 */
	public void stopGlobalWait();

	/**
	 * 开始加载更多数据
	 */
	public void startMoreData();

	/**
	 * 停止加载更多数据
	 */
	public void stopMoreData();
	
	public void setFootViewText(int total,boolean isAuto,boolean reverse);


	public void over();

	public void over(int position,Object o);
}
