package com.weltemex.android.wo.bean;

/**
 * Where a sliding page's list is: scrolled to the top, or past the middle.
 */
public enum State {
	TOP, ACROSS_MIDDLE
}
