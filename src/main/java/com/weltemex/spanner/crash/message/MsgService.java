/*
 * Runs three worker threads that share a static MsgQueue. sendMsg appends a message and wakes one
 * waiting worker. The worker looks up the handler by msg.type and runs handleMsg off the main
 * thread. It then posts the result, or the exception text, to ServiceHandler on the main looper,
 * which calls handlerBack or handlerException. A message whose type has no registered handler is
 * logged and dropped. onDestroy clears mRunning and wakes every worker so that each one exits.
 */
package com.weltemex.spanner.crash.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.weltemex.spanner.log.WelteMexLog;

import java.util.Hashtable;

public class MsgService extends Service {

	private static final String TAG = "MsgService";

	private static volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	private volatile boolean mRunning;

	private static final MsgQueue msgQ = new MsgQueue();
	/**
	 * There is one handler per type code, and registering a type again replaces the earlier
	 * handler.
	 */
	private static final Hashtable<Integer, MsgHandler<?>> handlers = new Hashtable<Integer, MsgHandler<?>>();

	@Override
	public void onCreate() {
		super.onCreate();

		// 尽力保证消息执行结果在主线程
		mServiceHandler = new ServiceHandler(Looper.getMainLooper());

		mRunning = true;
		openThreads();
	}

	private void openThreads() {

		for (int i = 0; i < 3; i++) {
			new Thread() {
				@Override
				public void run() {
					for (;;) {
						Msg msg;
						synchronized (msgQ) {
							// mRunning is checked while holding the same lock that onDestroy takes
							// to clear it and call notifyAll. Because the lock is held until wait
							// releases it, the wake-up cannot slip in between the check and the
							// wait.
							if (!mRunning) {
								return;
							}
							msg = getMsg();
						}
						// getMsg returns null after an interrupt or a wake-up with nothing queued,
						// such as the notifyAll from onDestroy. The loop then rechecks mRunning.
						if (msg == null) {
							continue;
						}
						// Each QUIT stops only the worker that takes it, so stopping all three
						// workers this way takes three QUIT messages.
						if (msg.type == Msg.QUIT) {
							return;
						}
						dispatchMsg(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * 将消息分发给已注册的MsgHandler处理
	 */
	private static void dispatchMsg(Msg msg) {

		MsgHandler handler = handlers.get(msg.type);

		MsgAssemble assemble = new MsgAssemble();
		assemble.setMsgHandler(handler);
		assemble.setMsg(msg);

		if (handler != null) {
			try {
				assemble.setObject(handler.handleMsg(msg.type));
				// what 0 marks a result and what 1 marks an exception, matching the branch in
				// handleMessage.
				Message m = mServiceHandler.obtainMessage(0, assemble);
				mServiceHandler.sendMessage(m);
			} catch (Exception e) {
				WelteMexLog.e(TAG, "消息处理异常:" + e.getMessage());
				
				assemble.setException("请求失败 " + e.getMessage());
				Message m = mServiceHandler.obtainMessage(1, assemble);
				mServiceHandler.sendMessage(m);
			}
		} else {
			WelteMexLog.e(TAG, "没有发现的消息类型：" + msg.type);
		}
	}

	/**
	 * 注册消息处理类，实现对消息的处理
	 */
	public static void registerHandler(int type, MsgHandler<?> handler) {
		handlers.put(type, handler);
	}
	
	public static void registerHandler(int[] types, MsgHandler<?> handler) {
		// A null array registers nothing.
		if(types == null){
			return;
		}
		for(int i=0; i<types.length; i++){
			handlers.put(types[i], handler);
		}
	}

	private static Msg getMsg() {
		Msg msg;

		synchronized (msgQ) {
			msg = msgQ.delFront();

			if (msg == null) {
				try {
					msgQ.wait();
					msg = msgQ.delFront();
				} catch (InterruptedException e) {
					// An interrupt discards every pending message, and the method returns null.
					msgQ.clear();
				}
			}
		}

		return msg;
	}

	public static void sendMsg(Msg msg) {

		synchronized (msgQ) {
			msgQ.appendTail(msg);
			// notify wakes a single waiting worker, since one message serves one worker.
			msgQ.notify();
		}
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			@SuppressWarnings("unchecked")
			MsgAssemble assemble = (MsgAssemble) msg.obj;
			
			if(msg.what == 0){
				// 返回处理结果
				assemble.getMsgHandler().handlerBack(assemble.getObject(), assemble.getMsg().type);
			} else {
				// 异常情况处理
				assemble.getMsgHandler().handlerException(assemble.getException(), assemble.getMsg().type);
			}
		}
	}

	@Override
	public void onDestroy() {
		synchronized (msgQ) {
			mRunning = false;
			msgQ.notifyAll();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
