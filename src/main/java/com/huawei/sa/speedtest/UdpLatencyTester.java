/*
 * Measures one UDP round trip: sends text to hostname:port from an ephemeral socket and times the
 * wait for a reply. Returns the milliseconds as a string, or "1000" on timeout, error or a reply
 * from another address.
 */
package com.huawei.sa.speedtest;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpLatencyTester {
	
	public static final String CHARSET = "UTF-8";
	
	private static final int DEFAULT_TIMEOUT_MS = 1000;
	
	private UdpLatencyTester() {
		
	}
	
	public static String ping(String hostname, int port, String text) {
		String ret = "1000";
		final byte[] buffer = new byte[1024];
		DatagramSocket ds = null;
		try {
			ds = new DatagramSocket(0);
			InetAddress addr = InetAddress.getByName(hostname);
			byte[] sendBuffer = text.getBytes(CHARSET);
			
			DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, addr, port);
			long begTime = System.currentTimeMillis();
			DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
			// receive blocks at most 1000 ms; a timeout throws SocketTimeoutException, which is
			// caught below, so ret stays "1000".
			ds.setSoTimeout(DEFAULT_TIMEOUT_MS);  
			ds.send(sendPacket);	
			ds.receive(receivePacket);
			boolean checkAddress = receivePacket.getAddress().equals(addr);  
			if (!checkAddress) {
				ret = "1000";
				return ret;
			}
			long etime = System.currentTimeMillis();
			// Timing starts before send, so it includes the send call; for example, 42 ms gives
			// "42".
			long deltaTime = etime - begTime;
			ret = Long.toString(deltaTime);
			
			boolean withinTimeout = deltaTime < DEFAULT_TIMEOUT_MS;
			if (withinTimeout) {
				receivePacket.setLength(buffer.length);
			}			
		} catch (IOException e) {
			
		} catch(RuntimeException e){
			
		} catch (Exception e) {
			
		} finally {		
			if (ds != null) {
				ds.close();
			}
		}
		return ret;
	}
	
}
