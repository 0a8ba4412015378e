package com.weltemex.spanner.crash.message;

/**
 * Carries a handler's result or exception text from a worker thread to the main thread.
 */
@SuppressWarnings("rawtypes")
public class MsgAssemble {
	private MsgHandler msgHandler;
	private Msg msg;
	private Object object;
	private String exception;

	public MsgHandler getMsgHandler() {
		return msgHandler;
	}

	public void setMsgHandler(MsgHandler msgHandler) {
		this.msgHandler = msgHandler;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
