/*
 * Declares an entry point whose main method does nothing.
 */
package com.weltemex.android.wo.ui.change;

public class Snippet {

	public static void main(String[] args) {
	}
}
