/*
 * Estimates TCP latency to one host by timing a non-blocking connect plus sending a payload.
 * measure starts a Connector thread, hands it one PingTask, waits 500 ms, then stops and joins the
 * thread and reads the task's latency. It returns "1000" when setup throws or the wait is
 * interrupted. The calling thread opens the channel and queues it in pending. The Connector
 * thread, looping on its Selector, registers queued channels for OP_CONNECT; when a connect
 * completes it writes the payload, stamps endTime and closes the channel.
 */
package com.huawei.sa.speedtest;

import com.huawei.sa.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TcpLatencyTester {
	
	private TcpLatencyTester() {
		
	}
		
	public static String measure(String ip, int port, String buffer) {
		
		String latency = "1000";
		Connector connector = null;
		try {
			connector = new Connector();
			
			connector.start();
			
			PingTask ping = new PingTask(ip, port, buffer);
			connector.connect(ping);
			Thread.sleep(500);// give the pending connection 500 ms before shutting the connector down
			connector.shutdown();
			// join waits until the selector loop has closed every registered channel, so the
			// task's times no longer change when they are read.
			connector.join();	
			latency = ping.getLatency();				
		} catch (IOException e) {
			LogUtils.printException(e);
		} catch (InterruptedException e) {
			if (connector != null) {
				connector.shutdown();
			}
			LogUtils.printException(e);
		}			
		return latency;
	} 
	
	private static class Connector extends Thread {
		
		/**
		 * Shared between the caller's thread and the selector thread, so every access holds its
		 * lock.
		 */
		private final LinkedList<PingTask> pending = new LinkedList<PingTask>();
		private List<PingTask> connections = new LinkedList<PingTask>();
		/**
		 * Set by shutdown; run keeps looping until it turns true.
		 */
		private volatile boolean running = false;
		private Selector selector = Selector.open();
		
		Connector() throws IOException {
			this.setName("Connector");
		}

		void connect(PingTask task) {
			
			connections.add(task);
			
			SocketChannel channel = null;
			try {
				channel = SocketChannel.open();				
				channel.configureBlocking(false);
				// A non-blocking connect usually returns false; an immediate success counts as
				// zero elapsed time.
				boolean connected = channel.connect(task.address);
				task.channel = channel;
				task.startTime = System.currentTimeMillis();
				if (connected) {
					task.endTime = task.startTime;
					channel.close();
				} else {
					synchronized (pending) {
						pending.add(task);
					}
					// Wakes a blocked select so that run reaches registerPending and registers the
					// new channel.
					selector.wakeup();
				}
			} catch (IOException e) {
				try {
					if (channel != null) {
						channel.close();
					}
				} catch (IOException ee) {	
					LogUtils.printException(ee);
				}
				task.error = e;
				LogUtils.printException(e);
			}				
		}

		void registerPending() throws IOException {
			PingTask p = null;
			try {
				synchronized (pending) {
					while (pending.size() > 0) {
						p = pending.removeFirst();
						if (p != null) {
							p.channel.register(selector, SelectionKey.OP_CONNECT, p);
						}
					}
				}
			} catch (IOException e) {
				p.channel.close();
				p.error = e;	
				LogUtils.printException(e);
			}
		}

		void processSelectedKeys() throws IOException {
			Iterator<SelectionKey> it = selector.selectedKeys().iterator();
			SelectionKey sk;
			PingTask ping = null;
			SocketChannel channel = null;
			try {
				while (it.hasNext()) {
					sk = it.next();
					it.remove();
					ping = (PingTask) sk.attachment();
					channel = (SocketChannel) sk.channel();
					// finishConnect throws if the connection is refused, which sends control to
					// the catch, where the error is recorded on the task.
					if (channel.finishConnect()) {
						ByteBuffer buffer = ByteBuffer.allocate(1024);
						buffer.clear();
						buffer.put(ping.payload.getBytes());
						buffer.flip();
						// The key is cancelled before writing, and the loop keeps writing on the
						// non-blocking channel until the whole payload is out, so endTime covers
						// both the connect and the send.
						sk.cancel();
						while (buffer.hasRemaining()) {
							channel.write(buffer);
						}
						ping.endTime = System.currentTimeMillis();
						channel.close();
					}
				}
			} catch (IOException e) {
				channel.close();
				ping.error = e;
				LogUtils.printException(e);
			}
		}	
		
		void shutdown() {
			running = true;
			selector.wakeup();
		}
		
		@Override
		    public void run() {		
			try {
				int selected;
				do {
					// Blocks until a connect completes or connect or shutdown calls wakeup.
					selected = selector.select();						
					if (selected > 0) {
						processSelectedKeys();
					}						
					registerPending();						
				} while (!running);					
				// Closes channels that are still registered, such as connects not finished within
				// the wait.
				for (SelectionKey key : selector.keys()) {
					key.channel().close();
				}
				selector.close();					
			} catch (IOException e) {
				LogUtils.printException(e);
			}
		}
		
		List<String> collectResults() {
			List<String> results = new ArrayList<String>(20);
			if (!connections.isEmpty()) {
				for (PingTask task : connections) {
					results.add(task.getLatency());
				}
			}
			return results;	
		}
	}

}
