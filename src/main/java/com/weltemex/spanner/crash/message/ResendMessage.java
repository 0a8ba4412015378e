/*
 * A single-method callback for an object that can send its message again.
 */
package com.weltemex.spanner.crash.message;

public interface ResendMessage {

	public void resendMessage();
}
