/*
 * MsgService calls handleMsg on a worker thread, then handlerBack or handlerException on the main
 * looper.
 */
package com.weltemex.spanner.crash.message;

public interface MsgHandler<T> {

	public T handleMsg(int type);

	/**
	 * 执行结果返回
	 * 
	 * @param obj
	 */
	public void handlerBack(T obj, int type);
	
	public void handlerException(String message, int type);
	
	public int[] getHandleMsgType();
}
