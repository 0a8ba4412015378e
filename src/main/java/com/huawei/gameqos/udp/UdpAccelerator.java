/*
 * Runs a periodic round-trip probe over two UDP paths, an accelerated one and a plain one, and
 * reports start and stop events to Observers. A single handler thread owns the control flow. start
 * posts message 769, which resets sockets and threads and then either starts two receive loops and
 * the first 768 round or, in sender mode, hands the work to two UdpSender objects. Each 768 round
 * sends a fresh payload on each path and reposts itself after the configured interval, and each
 * sent payload enters its path's queue. A dedicated thread per queue takes each payload, waits on
 * its socket for the echo and reports success or loss through it. stop posts 770 and waits on
 * stateLock until the handler sets STOPPED, and start likewise waits for STOPPED before it begins.
 */
package com.huawei.gameqos.udp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.log.Logger;
import com.huawei.gameqos.QosService;
import com.huawei.gameqos.core.BusinessReport;
import com.huawei.gameqos.core.Clock;
import com.huawei.gameqos.api.SubscriptionMode;
import com.huawei.gameqos.config.QosConfig;
import com.huawei.gameqos.transport.udp.sender.UdpSender;
import com.huawei.gameqos.statistics.NetworkState;
import com.huawei.task.AccelerationState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.IllegalBlockingModeException;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UdpAccelerator extends Observable implements QosService {

    /**
     * Singleton, created under the class lock in getInstance.
     */
    private static UdpAccelerator instance;
    /**
     * Next send id. start replaces it with a fresh counter, and on stop it goes to observers as
     * message.obj.
     */
    protected AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Wall-clock milliseconds from the configured start time to the first completed send. It is
     * set only while it is zero or less and is never reset here.
     */
    private long firstSendDuration;

    /**
     * Payloads sent on each path that wait for their receive thread, oldest at the head.
     */
    private LinkedBlockingQueue<PacketPayload> accQueue = new LinkedBlockingQueue<PacketPayload>();
    private LinkedBlockingQueue<PacketPayload> noAccQueue = new LinkedBlockingQueue<PacketPayload>();

    private QosConfig config;
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Both receive loops check this to leave. stop and the 770 handler set it, and the 769 handler
     * clears it.
     */
    private boolean stopRequested;

    /**
     * Weak references, so the accelerator does not keep reports alive; both are cleared on stop.
     */
    private WeakReference<BusinessReport> accReport;
    private WeakReference<BusinessReport> noAccReport;
    private AccelerationState state = AccelerationState.STOPPED;

    /**
     * Monitor that start and stop wait on until the handler thread sets STOPPED and calls
     * notifyAll.
     */
    private Object stateLock = new Object();

    private Thread accThread;
    private Thread noAccThread;

    /**
     * Creating the singleton also starts its handler thread.
     */
    private UdpAccelerator() {
        initHandler();
    }

    public static UdpAccelerator getInstance() {
        synchronized (UdpAccelerator.class) {
            if (instance == null) {
                instance = new UdpAccelerator();
            }
            return instance;
        }
    }

    /**
     * Blocks until any earlier stop has completed, and returns false without starting if
     * interrupted while waiting. Otherwise it installs the config and a zeroed sequence and leaves
     * the rest to message 769 on the handler thread.
     */
    public boolean start(QosConfig config) {

        synchronized (stateLock) {
            while (state != AccelerationState.STOPPED) { // 直到已经停止
                try {
                    Logger.debug("game-qos", "udp sync waiting to stop...");
                    stateLock.wait();
                    Logger.debug("game-qos", "udp sync wakeup from stopped");
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }

        state = AccelerationState.STARTED;

        Logger.debug("game-qos", "udp sync started");

        if (handler != null) {
            this.config = config;
            sequence = new AtomicInteger(0);
            handler.obtainMessage(769).sendToTarget();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Starts one consumer thread per queue; each ends when stopRequested is set or the thread is
     * interrupted.
     */
    private void startReceiveThreads() {

        accThread = new Thread(new Runnable() {

            @Override
            public void run() {
                receiveAccLoop();
            }
        });

        noAccThread = new Thread(new Runnable() {

            @Override
            public void run() {
                receiveNoAccLoop();
            }
        });

        accThread.start();
        noAccThread.start();

    }

    private void closeSockets() {

        if (config != null) {

            try {
                DatagramSocket socket = createSocket(config.getAccHost());
                if (socket != null) {
                    socket.close();
                }

            } catch (SocketException e1) {
                Logger.error("game-qos", e1.toString());
            }

            try {
                DatagramSocket socket = createSocket(config.getNoAccHost());
                if (socket != null) {
                    socket.close();
                }
            } catch (SocketException e1) {
                Logger.error("game-qos", e1.toString());
            }
        }

        // Closing a queued payload's socket makes a receive thread that is blocked in receive()
        // fail with an exception, so it returns to its loop check.
        for (PacketPayload payload : accQueue) {
            if (payload.getSocket() != null) {
                payload.getSocket().close();
            }
        }

        for (PacketPayload payload : noAccQueue) {
            if (payload.getSocket() != null) {
                payload.getSocket().close();
            }
        }

        // The interrupt wakes a loop blocked in take(); the reference is then dropped without
        // waiting for the thread to end.
        if (accThread != null && accThread.isAlive()) {
            accThread.interrupt();
            accThread.isAlive();
            accThread = null;
        }

        if (noAccThread != null && noAccThread.isAlive()) {
            noAccThread.interrupt();
            noAccThread.isAlive();
            noAccThread = null;
        }

    }

    /**
     * Returns at once when no config is set. Each pass takes the oldest acc payload, blocking
     * while the queue is empty, then waits for its reply. It then calls reportFailure, which does
     * nothing if the reply marked the payload successful.
     */
    private void receiveAccLoop() {

        if (config == null) {
            return;
        }

        Logger.debug("game-qos", "runRecevingUdpAcc acc started ");
        Logger.debug("game-qos", "runRecevingUdpAcc acc  " + stopRequested + " current thread is interrupted "
                + Thread.currentThread().isInterrupted());
        while (!stopRequested && !Thread.currentThread().isInterrupted()) {
            try {
                PacketPayload payload = accQueue.take();
                receiveAccPacket(payload);
                reportFailure(payload);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that the while condition sees it and the loop
                // ends.
                Thread.currentThread().interrupt();
                Logger.debug("game-qos", e.toString());
            }
        }

        Logger.debug("game-qos", "runRecevingUdpAcc acc stopped ");

    }

    /**
     * Same loop as receiveAccLoop, but it drains the plain path's queue.
     */
    private void receiveNoAccLoop() {

        if (config == null) {
            return;
        }

        Logger.debug("game-qos", "runRecevingUdpNoAcc acc started ");
        Logger.debug("game-qos", "runRecevingUdpNoAcc acc  " + stopRequested + " current thread is interrupted "
                + Thread.currentThread().isInterrupted());

        while (!stopRequested && !Thread.currentThread().isInterrupted()) {
            try {
                PacketPayload payload = noAccQueue.take();
                receiveNoAccPacket(payload);
                reportFailure(payload);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger.debug("game-qos", e.toString());
            }
        }

        Logger.debug("game-qos", "runRecevingUdpNoAcc stopped ");

    }

    /**
     * Waits up to the socket's 920 ms timeout for an echo of up to 32 bytes, then stamps end and
     * hands the bytes to the payload. The socket is closed in finally, so each payload's socket
     * serves at most one reply.
     */
    private void receiveAccPacket(PacketPayload payload) {

        if (payload == null) {
            return;
        }

        DatagramSocket socket = payload.getSocket();
        if (socket == null) {
            return;
        }

        byte[] response = new byte[32];
        DatagramPacket packet = new DatagramPacket(response, response.length);

        try {
            socket.receive(packet);
            // Wraps only the received length, so onReceived reads just the bytes that actually
            // arrived.
            ByteBuffer resp = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());

            NetworkState.getInstance().refresh();

            // While the network is flagged limited and not yet recovered, a reply on an available
            // network gets a fixed end of sendExact plus 100. For example, sendExact 5000 gives
            // end 5100 and duration 100. An unavailable network counts the reply as a loss.
            if (NetworkState.getInstance().isLimited() && !NetworkState.getInstance().isRecovered()) {
                if (NetworkState.getInstance().isAvailable()) {
                    payload.setEnd(payload.getSendExact() + 100);
                    payload.onReceived(resp);
                } else {
                    reportFailure(payload);
                }
            } else {
                payload.setEnd(Clock.getInstance().now());
                payload.onReceived(resp);
            }

        } catch (SocketTimeoutException e) {
            // Timeouts and socket errors are only logged; the loop's following reportFailure call
            // then records the loss.
            Logger.error("game-qos", e.toString());
        } catch (PortUnreachableException e) {
            Logger.error("game-qos", e.toString());
        } catch (ClosedByInterruptException e) {
            Logger.error("game-qos", e.toString());
        } catch (IOException e) {
            Logger.error("game-qos", e.toString());
        } catch (IllegalBlockingModeException e) {
            Logger.error("game-qos", e.toString());
        } finally {
            socket.close();
        }

    }

    /**
     * Mirrors receiveAccPacket for the plain path, with the same limited-network handling.
     */
    private void receiveNoAccPacket(PacketPayload payload) {

        if (payload == null) {
            return;
        }

        DatagramSocket socket = payload.getSocket();
        if (socket == null) {
            return;
        }

        byte[] response = new byte[32];
        DatagramPacket packet = new DatagramPacket(response, response.length);

        try {

            socket.receive(packet);

            ByteBuffer resp = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
            NetworkState.getInstance().refresh();

            if (NetworkState.getInstance().isLimited() && !NetworkState.getInstance().isRecovered()) {
                if (NetworkState.getInstance().isAvailable()) {
                    payload.setEnd(payload.getSendExact() + 100);
                    payload.onReceived(resp);
                } else {
                    reportFailure(payload);
                }
            } else {
                payload.setEnd(Clock.getInstance().now());
                payload.onReceived(resp);
            }

        } catch (SocketTimeoutException e) {
            Logger.error("game-qos", e.toString());
        } catch (PortUnreachableException e) {
            Logger.error("game-qos", e.toString());
        } catch (ClosedByInterruptException e) {
            Logger.error("game-qos", e.toString());
        } catch (IOException e) {
            Logger.error("game-qos", e.toString());
        } catch (IllegalBlockingModeException e) {
            Logger.error("game-qos", e.toString());
        } finally {
            socket.close();
        }

    }

    /**
     * Returns true at once when the state is already stopping or stopped. Otherwise it raises
     * stopRequested for the loops, posts 770 and waits on stateLock until the handler sets
     * STOPPED. An interrupt during the wait forces STOPPED and ends the wait. It returns false
     * only when no handler exists.
     */
    public boolean stop() {

        Logger.debug("game-qos", "stop");

        if (state == AccelerationState.STOPPED || state == AccelerationState.STOPPING) {
            return true;
        }

        state = AccelerationState.STOPPING;

        stopRequested = true;

        if (handler != null) {

            handler.obtainMessage(770).sendToTarget();

            synchronized (stateLock) {
                while (state != AccelerationState.STOPPED) {
                    try {
                        stateLock.wait();
                    } catch (InterruptedException e) {
                        state = AccelerationState.STOPPED;
                    }
                }
            }

            return true;

        } else {
            Logger.debug("game-qos", "packet handler is null");
            return false;
        }

    }

    private void initHandler() {

        // A live handler thread means setup already ran, so repeat calls return.
        if (handlerThread != null && handlerThread.isAlive()) {
            return;
        }

        handlerThread = new HandlerThread("package-manager");
        handlerThread.start();

        // Spins until the new thread has prepared its looper, which the Handler below needs.
        while (handlerThread.getLooper() == null) {

        }

        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                // Message codes used here: 769 starts, 770 stops, 768 runs one probe round and 772
                // logs a received payload.
                switch (message.what) {

                case 769:

                    Logger.debug("game-qos", "msg udp pm start");

                    // Clears leftovers from any earlier run before the loops restart.
                    closeSockets();

                    stopRequested = false;

                    // Receive loops run only outside sender mode. In sender mode a UdpSender per
                    // path does the work and no 768 round is posted.
                    if (!config.isSenderMode()) {
                        startReceiveThreads();
                    }

                    if (config.isSenderMode()) {

                        int accPort = config.getAccPort();
                        int noAccPort = config.getNoAccPort();

                        String accIp = config.getAccHost();
                        String noAccIp = config.getNoAccHost();

                        accSender = new UdpSender(accIp, accPort);
                        accSender.setAccFlag(true);

                        noAccSender = new UdpSender(noAccIp, noAccPort);
                        noAccSender.setAccFlag(false);

                        accSender.setEnabled(true);
                        noAccSender.setEnabled(true);

                    } else {
                        // Posts the first round at once; every later round is reposted by
                        // sendRound itself.
                        handler.sendMessage(handler.obtainMessage(768));
                    }

                    // Observers receive the 769 message itself as the start event.
                    setChanged();
                    notifyObservers(message);

                    break;

                case 770:

                    Logger.debug("game-qos", "msg udp pm stop");

                    if (config != null && config.isSenderMode()) {
                        if (accSender != null) {
                            accSender.stop();
                        }
                        if (noAccSender != null) {
                            noAccSender.stop();
                        }
                    }

                    // Drops the pending next round so that nothing is sent after the stop.
                    handler.removeMessages(768);

                    stopRequested = true;

                    accReport = null;
                    noAccReport = null;
                    // Observers get the counter, whose value equals the number of rounds started
                    // since start.
                    message.obj = sequence;

                    setChanged();
                    notifyObservers(message);

                    // Runs before the state becomes STOPPED, so a waiting start or stop resumes
                    // only after the sockets are closed and the loops interrupted.
                    closeSockets();

                    state = AccelerationState.STOPPED;

                    synchronized (stateLock) {
                        Logger.debug("game-qos", "udp sync  notify stopped");
                        stateLock.notifyAll();

                    }

                    break;

                case 768:

                    sendRound(message);

                    break;

                case 772:
                    if (message.obj != null) {
                        Logger.debug("game-qos", "udp received " + ((PacketPayload) message.obj).toString());
                    }
                    break;

                default:
                    break;
                }

                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing by default.
                return false;
            }

        });

    }

    private void sendRound(Message message) {

        synchronized (UdpAccelerator.class) {

            // Once a stop is requested or the state is no longer STARTED, the round returns
            // without reposting, which ends the repeating chain.
            if (stopRequested || state != AccelerationState.STARTED) {
                return;
            }

            final int sendId = sequence.getAndIncrement();

            // Before id n is sent, the oldest unresolved payload in each queue is failed and
            // removed. For example, sending id 3 clears the current heads, normally id 2.
            if (sendId > 0) { // cancel the prev send id pending
                cancelPending(sendId - 1);
            }

            PacketPayload payload = new PacketPayload(sendId);
            payload.setAccFlag(true);
            payload.setHostname(config.getAccHost());
            payload.setPort(config.getAccPort());
            payload.setReportRecord(getAccReport());

            // VIP mode probes only the accelerated path; every other mode sends the same id on
            // both paths, accelerated first.
            if (config != null && SubscriptionMode.VIP == config.getSubscriptionMode()) { // VIP
                sendPacket(payload, true);
            } else {

                PacketPayload noAccPayload = new PacketPayload(sendId);
                noAccPayload.setAccFlag(false);
                noAccPayload.setHostname(config.getNoAccHost());
                noAccPayload.setPort(config.getNoAccPort());
                noAccPayload.setReportRecord(getNoAccReport());

                sendPacket(payload, true);
                sendPacket(noAccPayload, false);
            }

            // The interval is in seconds, e.g. 2 becomes a 2000 ms delay. Message.obtain copies
            // the message because the one being handled is recycled after dispatch.
            final int pm_delay = (int) TimeUnit.SECONDS.toMillis(config.getInterval());
            handler.sendMessageDelayed(Message.obtain(message), pm_delay);

        }
    }

    /**
     * sendId is used only in the log; the head of each queue is failed whatever its id. Heads
     * already marked failed stay in place.
     */
    private void cancelPending(int sendId) {

        PacketPayload payload = accQueue.peek();
        if (payload != null && !payload.isFailure()) {
            Logger.debug("game-qos", "cancel acc  " + sendId);
            reportFailure(payload);
            accQueue.remove(payload);
        }

        PacketPayload noAccPayload = noAccQueue.peek();
        if (noAccPayload != null && !noAccPayload.isFailure()) {
            Logger.debug("game-qos", "cancel no acc  " + sendId);
            reportFailure(noAccPayload);
            noAccQueue.remove(noAccPayload);
        }

    }

    private DatagramSocket createSocket(String host) throws SocketException {
        synchronized (this) {
            // Binds to any free local port; the 920 ms timeout bounds each reply wait in the
            // receive methods.
            DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(920);

            socket.setReuseAddress(false);

            return socket;
        }
    }

    /**
     * Returns null when the report was never set, was cleared on stop, or has been collected.
     */
    public BusinessReport getAccReport() {
        if (accReport == null) {
            return null;
        }
        return accReport.get();
    }

    public void setAccReport(BusinessReport accReport) {
        this.accReport = new WeakReference<BusinessReport>(accReport);
    }

    public BusinessReport getNoAccReport() {
        if (noAccReport == null) {
            return null;
        }
        return noAccReport.get();
    }

    public void setNoAccReport(BusinessReport noAccReport) {
        this.noAccReport = new WeakReference<BusinessReport>(noAccReport);
    }

    private UdpSender accSender;
    private UdpSender noAccSender;

    /**
     * Each payload gets its own socket, which passes through the queue to the receive thread.
     * Every caught error records the loss at once through reportFailure.
     */
    private PacketPayload sendPacket(PacketPayload payload, boolean isAcc) {

        DatagramSocket socket = null;

        try {
            socket = createSocket(payload.getHostname());
            payload.socket = socket;

            long stamp = Clock.getInstance().now();
            payload.prepareSend(stamp);

            DatagramPacket request = payload.getRequest();
            // With no request nothing is sent or queued, so no receive thread sees this payload
            // and no loss is reported for it.
            if (request == null) {
                return payload;
            }

            // Taken after prepareSend, so host lookup time is not counted in the duration.
            payload.setSendExact(Clock.getInstance().now());
            socket.send(request);

            if (firstSendDuration <= 0) {
                firstSendDuration = System.currentTimeMillis() - config.getStartTime();
                Logger.debug("game-qos", "game starting for sending first udp package duraion = " + firstSendDuration);
            }

            // A payload is queued only after a completed send, so the receive threads wait only
            // for packets that went out.
            if (isAcc) {
                accQueue.put(payload);
            } else {
                noAccQueue.put(payload);
            }

        } catch (SocketTimeoutException e) {
            Logger.error("game-qos", "udp send socket timeout " + isAcc);
            reportFailure(payload);

        } catch (PortUnreachableException e) {
            Logger.error("game-qos", "udp port unreachable exception " + isAcc);
            reportFailure(payload);
        } catch (IOException e) {
            reportFailure(payload);
            Logger.error("game-qos", "udp io exception " + e.toString());
        } catch (IllegalBlockingModeException e) {
            reportFailure(payload);
            Logger.error("game-qos", "udp  illegal blocking model exception " + isAcc);
        } catch (IllegalArgumentException e) {
            reportFailure(payload);
            Logger.error("game-qos", "udp  illegal argument exception " + isAcc);
        } catch (RuntimeException e) {
            reportFailure(payload);
            Logger.error("game-qos", "udp  runtime exception " + isAcc);
        } catch (InterruptedException e) {
            // put on this unbounded queue does not wait, but its signature still requires handling
            // InterruptedException.
            reportFailure(payload);
            Logger.error("game-qos", "udp  interrupted exception " + isAcc);
        }

        return payload;
    }

    /**
     * Flags an unresolved payload as failed and reports it through onReceived(null); a successful
     * payload is left alone.
     */
    private void reportFailure(PacketPayload payload) {
        if (payload != null && !payload.isSuccess()) {
            Logger.debug("game-qos", payload.isAccFlag() + " failure response = " + payload.getSendId() + " success = "
                    + payload.isSuccess() + " duration = " + payload.getDuration());
            payload.setFailure(true);
            payload.onReceived((ByteBuffer) null);
        }
    }

}
