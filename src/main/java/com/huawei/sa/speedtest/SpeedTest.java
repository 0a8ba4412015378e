package com.huawei.sa.speedtest;

import android.content.Context;

import com.huawei.sa.AccelerationSDK;
import com.huawei.sa.model.ServerInfo;
import com.huawei.task.TimeAwareTask;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Measures the way to the acceleration server (AccelerationSDK.init names it): SEND_COUNT UDP
 * pings to the accelerate port while accelerating, else to the acquisition port, and one TCP
 * connect to the same port. Each ping's round trip in ms (1000 = lost) goes to the data callback;
 * the result callback gets the JSON of AVG_RTT (ms, answered pings), SEND_COUNT, LOST_COUNT,
 * LOSS_RATE (0..1), TCP_RTT and CONCLUSION.
 */
public class SpeedTest extends TimeAwareTask {
	public static final int SEND_COUNT = 10;
	private static final String LOST = "1000";
	private boolean accelerating;

	public SpeedTest(Context context) {
		this.context = context;
		this.logTag = "speedtest";
	}

	public void start(boolean isAccelerating, final SpeedTestCallBack dataCallBack,
			final SpeedTestCallBack resultCallBack) {
		this.accelerating = isAccelerating;
		addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (data instanceof Integer) {
					dataCallBack.onResult(data);
				} else if (data instanceof String) {
					resultCallBack.onResult(data);
				}
			}
		});
		start(context, "speedtest", null);
	}

	@Override
	public String runTask() {
		ServerInfo server = AccelerationSDK.getInstance().getServerInfo();
		String ip = server.getServerIp();
		int port = accelerating ? server.getAccelerateServerPort() : server.getAcquisitionServerPort();
		int lost = 0;
		long rttSum = 0;
		for (int i = 0; i < SEND_COUNT; i++) {
			String rtt = UdpLatencyTester.ping(ip, port, "SPEEDTEST " + i);
			if (LOST.equals(rtt)) {
				lost++;
			} else {
				rttSum += Long.parseLong(rtt);
			}
			publish(Integer.valueOf(rtt));
		}
		String tcpRtt = TcpLatencyTester.measure(ip, port, "SPEEDTEST");

		int answered = SEND_COUNT - lost;
		long avgRtt = answered == 0 ? 1000 : rttSum / answered;
		float lossRate = (float) lost / SEND_COUNT;
		JSONObject json = new JSONObject();
		putJson(json, "AVG_RTT", String.valueOf(avgRtt));
		putJson(json, "SEND_COUNT", String.valueOf(SEND_COUNT));
		putJson(json, "LOST_COUNT", String.valueOf(lost));
		putJson(json, "LOSS_RATE", String.valueOf(lossRate));
		putJson(json, "TCP_RTT", tcpRtt);
		putJson(json, "CONCLUSION", conclusion(answered, avgRtt, lossRate, LOST.equals(tcpRtt)));
		return json.toString();
	}

	private static String conclusion(int answered, long avgRtt, float lossRate, boolean tcpLost) {
		if (answered == 0) {
			return tcpLost ? "无法连接加速服务器" : "UDP数据包无法到达加速服务器";
		}
		if (avgRtt < 50 && lossRate < 0.05f) {
			return "网络优秀";
		}
		if (avgRtt < 100 && lossRate < 0.1f) {
			return "网络良好";
		}
		return "网络较差";
	}
}
