/*
 * Contract for sharing a State, an item height and a settable distance, plus a global update call.
 */
package com.weltemex.android.wo.interfaces;

import com.weltemex.android.wo.bean.State;

public interface OnHomeFlipperListener {
	State getStates();
	public void setStates(State state);
	public void globalUpdate();
	public int getItemHeight();
	public int getDistance();
	public void setDistance(int distance);
}
