package com.huawei.sa;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.gameqos.agent.GameQosAgent;
import com.huawei.gameqos.api.GameQosStartParameters;
import com.huawei.gameqos.api.NetworkRat;
import com.huawei.gameqos.service.QosServiceMain;
import com.huawei.sa.model.AppInfo;
import com.huawei.sa.model.ServerInfo;

/**
 * Entry of the acceleration SDK. init names the server and the user; start and stop go to the QoS
 * service's thread, and the callback is answered there once the command has run.
 */
public class AccelerationSDK {
	/**
	 * System property that replaces the server address the app gives, e.g.
	 * -Daccel.server=127.0.0.1.
	 */
	public static final String SERVER_PROPERTY = "accel.server";
	private static AccelerationSDK instance;
	private Context context;
	private ServerInfo serverInfo;
	private String msisdn;

	private AccelerationSDK() {
	}

	public static AccelerationSDK getInstance() {
		synchronized (AccelerationSDK.class) {
			if (instance == null) {
				instance = new AccelerationSDK();
			}
			return instance;
		}
	}

	/**
	 * appName becomes the log tag. False without a context or a server address.
	 */
	public boolean init(Context context, ServerInfo serverInfo, String appName, String msisdn) {
		if (context == null || serverInfo == null) {
			return false;
		}
		serverInfo.setServerIp(System.getProperty(SERVER_PROPERTY, serverInfo.getServerIp()));
		this.context = context.getApplicationContext();
		this.serverInfo = serverInfo;
		this.msisdn = msisdn;
		QosServiceMain.setLogTag(appName);
		QosServiceMain.getInstance().init(this.context);
		return serverInfo.getServerIp() != null;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void startAcceleration(AppInfo appInfo, AccelerationCallBack callBack) {
		GameQosStartParameters parameters = new GameQosStartParameters(serverInfo.getServerIp(),
				serverInfo.getAccelerateServerPort(), serverInfo.getHeartBeatServerPort(),
				serverInfo.getAcquisitionServerPort(), msisdn, appInfo.getPackageName(), appInfo.getType(),
				appInfo.getDuration(), appInfo.isNeedAccelerationEffects(), NetworkRat.of(context));
		send(QosServiceMain.ACTION_START, parameters.getJsonString(), callBack);
	}

	public void stopAcceleration(AccelerationCallBack callBack) {
		send(QosServiceMain.ACTION_STOP, null, callBack);
	}

	/**
	 * The answer is queued behind the command on the same thread, so it sees the command's outcome.
	 * A start that did not get going (no login, no server) answers 1, and its agent is dropped.
	 */
	private void send(final int action, String parameters, final AccelerationCallBack callBack) {
		final Handler handler = QosServiceMain.getInstance().getHandler();
		Message msg = handler.obtainMessage(action);
		msg.obj = parameters;
		msg.sendToTarget();
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean start = action == QosServiceMain.ACTION_START;
				if (start && !GameQosAgent.isRunning()) {
					handler.sendEmptyMessage(QosServiceMain.ACTION_STOP);
					callBack.onResult(1, "acceleration not started");
				} else {
					callBack.onResult(0, start ? "acceleration started" : "acceleration stopped");
				}
			}
		});
	}
}
