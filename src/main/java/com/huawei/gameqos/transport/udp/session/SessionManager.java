package com.huawei.gameqos.transport.udp.session;

import android.content.Context;

import com.huawei.log.Logger;
import com.huawei.sa.speedtest.UdpLatencyTester;

/**
 * Keeps the QoS session alive: while one is open, a heartbeat datagram
 * ("HEARTBEAT <session> <msisdn> <package>") goes to the heartbeat server every 5 seconds.
 */
public class SessionManager {
    private static final String TAG = "session";
    private static SessionManager instance;
    private Thread heartbeat;

    public static SessionManager getInstance() {
        synchronized (SessionManager.class) {
            if (instance == null) {
                instance = new SessionManager();
            }
            return instance;
        }
    }

    /**
     * A session still open is released first.
     */
    public synchronized void open(final String host, final int port, final String session) {
        release(null);
        heartbeat = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    // "1000" means no answer within a second.
                    String rtt = UdpLatencyTester.ping(host, port, "HEARTBEAT " + session);
                    Logger.debug(TAG, "heartbeat rtt " + rtt);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "qos-heartbeat");
        heartbeat.start();
    }

    /**
     * Ends the heartbeats. The session lives in this process only, so the context is not needed.
     */
    public synchronized void release(Context context) {
        if (heartbeat != null) {
            heartbeat.interrupt();
            heartbeat = null;
        }
    }
}
