/*
 * Runs a probe loop on a background thread. Each round builds a numbered PacketPayload for the
 * configured host and port, sends it, waits up to 920 ms for one reply, records a failure when
 * none comes, then sleeps a second. setEnabled starts the thread on demand and stop ends it; the
 * volatile enabled flag is checked before each round.
 */
package com.huawei.gameqos.transport.udp.sender;

import com.huawei.log.Logger;
import com.huawei.gameqos.core.Clock;
import com.huawei.gameqos.udp.PacketPayload;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;

/**
 * Sender mode of the accelerator: one thread per path sends a probe every second on its own socket
 * and waits for the echo, and each probe is reported like the accelerator's own (a lost one as
 * failed) to the accelerator's report of its path.
 */
public class UdpSender implements Runnable {
    private final String host;
    private final int port;
    private boolean accFlag;
    private volatile boolean enabled;
    private Thread thread;

    public UdpSender(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setAccFlag(boolean accFlag) {
        this.accFlag = accFlag;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only one loop runs at a time. A new thread is made only when none exists or the last one
        // has ended, so turning enabled back on before the old loop sees false just keeps that
        // loop going.
        if (enabled && (thread == null || !thread.isAlive())) {
            thread = new Thread(this, "udp-sender");
            thread.start();
        }
    }

    public synchronized void stop() {
        enabled = false;
        if (thread != null) {
            // The interrupt cuts the one-second sleep short; a blocked receive returns within its
            // timeout, and the cleared flag then ends the loop.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(920);
            for (int sendId = 0; enabled; sendId++) {
                PacketPayload payload = new PacketPayload(sendId);
                payload.setAccFlag(accFlag);
                payload.setHostname(host);
                payload.setPort(port);
                payload.prepareSend(Clock.getInstance().now());
                if (payload.getRequest() == null) {
                    return;
                }
                payload.setSendExact(Clock.getInstance().now());
                socket.send(payload.getRequest());
                // Replies longer than 32 bytes are cut to the buffer, and only the received length
                // is wrapped.
                byte[] response = new byte[32];
                DatagramPacket packet = new DatagramPacket(response, response.length);
                try {
                    socket.receive(packet);
                    payload.setEnd(Clock.getInstance().now());
                    payload.onReceived(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()));
                } catch (IOException e) {
                    Logger.error("game-qos", "udp sender " + e.toString());
                }
                // Covers both a timeout and a reply that did not mark the probe successful, so an
                // unanswered probe is still passed to onReceived, flagged as failed.
                if (!payload.isSuccess()) {
                    payload.setFailure(true);
                    payload.onReceived((ByteBuffer) null);
                }
                Thread.sleep(1000);
            }
        } catch (IOException e) {
            Logger.error("game-qos", "udp sender " + e.toString());
        } catch (InterruptedException e) {
            Logger.debug("game-qos", "udp sender stopped");
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
