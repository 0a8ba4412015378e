/*
 * Callback that receives the text of the sector the wheel stopped on; LotteryView calls it from
 * its drawing thread.
 */
package com.weltemex.android.wo.view;

public interface RotateListener {
	
	public void showEndRotate(String s);

}
