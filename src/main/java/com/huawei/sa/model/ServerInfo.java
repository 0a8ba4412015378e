/*
 * Mutable bean for the acceleration server's address and ports, filled through its setters;
 * SpeedTest reads the IP and picks the accelerate port while accelerating, else the acquisition
 * port.
 */
package com.huawei.sa.model;

/**
 * Address of the acceleration server and its three UDP ports.
 */
public class ServerInfo {
	/**
	 * Null until setServerIp is called; SpeedTest passes it straight to its UDP and TCP probes.
	 */
	private String serverIp;
	/**
	 * Each port stays 0 until set, and no setter checks its range.
	 */
	private int accelerateServerPort;
	private int heartBeatServerPort;
	private int acquisitionServerPort;

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getAccelerateServerPort() {
		return accelerateServerPort;
	}

	public void setAccelerateServerPort(int accelerateServerPort) {
		this.accelerateServerPort = accelerateServerPort;
	}

	public int getHeartBeatServerPort() {
		return heartBeatServerPort;
	}

	public void setHeartBeatServerPort(int heartBeatServerPort) {
		this.heartBeatServerPort = heartBeatServerPort;
	}

	public int getAcquisitionServerPort() {
		return acquisitionServerPort;
	}

	public void setAcquisitionServerPort(int acquisitionServerPort) {
		this.acquisitionServerPort = acquisitionServerPort;
	}
}
