/*
 * A singly linked FIFO of Msg nodes. It has no locking of its own, so MsgService holds the queue's
 * monitor around every call.
 */
package com.weltemex.spanner.crash.message;

public class MsgQueue {

	private Msg first;
	private Msg last;

	public void appendTail(Msg msg) {

		if (last == null) {
			first = msg;
			last = first;
		} else {
			last.next = msg;
			last = msg;
		}
	}

	/**
	 * 返回队列中的消息，如果存在消息的话
	 */
	public Msg delFront() {

		Msg msg = first;

		if (first != null) {
			first = first.next;
			// Removing the final node also resets last, so the next appendTail starts a fresh
			// list.
			if (first == null) {
				last = null;
			}
		}
		return msg;
	}

	/**
	 * 清除Msg位置
	 */
	public void clear() {

		first = null;
		last = null;
	}
}
