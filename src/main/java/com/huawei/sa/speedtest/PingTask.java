package com.huawei.sa.speedtest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

/**
 * One TCP probe of TcpLatencyTester: the address, its channel, the payload written, and the times
 * at which the connect began and the write ended.
 */
class PingTask {
	final SocketAddress address;
	final String payload;
	SocketChannel channel;
	long startTime;
	long endTime;
	IOException error;

	PingTask(String ip, int port, String payload) {
		this.address = new InetSocketAddress(ip, port);
		this.payload = payload;
	}

	/**
	 * Connect plus write in milliseconds, or "1000" when the probe failed or did not end.
	 */
	String getLatency() {
		if (error != null || endTime == 0) {
			return "1000";
		}
		return Long.toString(endTime - startTime);
	}
}
