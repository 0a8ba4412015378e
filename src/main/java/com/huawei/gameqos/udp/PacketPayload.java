/*
 * Holds one UDP probe: its destination, sequence id and timestamps, the 32-byte request built from
 * them, and the outcome once a reply is matched. The sender calls prepareSend to resolve the host
 * and build the DatagramPacket, then records the moment of sending with setSendExact. Later it
 * passes the reply to onReceived, which marks success only if the echoed id and send stamp match.
 * When onReceived is called with null to record a loss, or after a match, it hands the payload to
 * a ReportTask on a shared executor. That task reports against the attached BusinessReport, or
 * against the accelerator's current acc or no-acc report if none is attached.
 */
package com.huawei.gameqos.udp;

import com.huawei.log.Logger;
import com.huawei.gameqos.QosService;
import com.huawei.gameqos.core.BusinessReport;
import com.huawei.gameqos.core.Clock;
import com.huawei.task.async.ExecutorPool;
import com.huawei.task.async.ReportTask;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class PacketPayload implements QosService {

    private String hostname;
    private int port;
    /**
     * Sequence number written into the request and expected back in the reply.
     */
    protected int sendId;
    protected int receivedId;

    /**
     * Stamp written into the request; receiveStart holds the value the reply echoes, and the two
     * must be equal for success.
     */
    protected long sendStart;
    /**
     * Clock reading taken just before the socket send; duration is measured from it.
     */
    protected long sendExact;
    protected long receiveStart;
    private long end;

    /**
     * end minus sendExact in Clock units, set through setEnd.
     */
    private long duration;

    protected boolean success;
    /**
     * Weak, so a payload does not keep a report alive; once the report is collected, onReceived
     * falls back to the accelerator's report.
     */
    private WeakReference<BusinessReport> reportRecord;

    private boolean accFlag;
    /**
     * Written by reportFailure on the receive threads and read by cancelPending on the handler
     * thread, hence volatile.
     */
    private volatile boolean failure;

    private DatagramPacket request;
    private long startStamp;
    private long endStamp;

    /**
     * Resolved addresses are shared by all payloads, keyed by port, a colon and hostname, e.g.
     * "host" and 9000 give "9000:host". Each key is resolved once.
     */
    private static Map<String, InetAddress> addressCache = new HashMap<String, InetAddress>();
    /**
     * Socket opened by the sender for this payload alone; the receive side reads the reply from it
     * and then closes it.
     */
    public DatagramSocket socket;

    public PacketPayload(int sendId) {
        super();
        this.sendId = sendId;
    }

    public PacketPayload(){
        super();
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getSendStart() {
        return sendStart;
    }

    public void setSendStart(long sendStart) {
        this.sendStart = sendStart;
    }

    public int getSendId() {
        return sendId;
    }

    public void setSendId(int pktId) {
        this.sendId = pktId;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
        // A negative end is stored but leaves duration unchanged; e.g. sendExact 1000 and end 1042
        // give a duration of 42.
        if (end >= 0) {
            this.duration = end - sendExact;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getReceivedId() {
        return receivedId;
    }

    public void setReceivedId(int receivedId) {
        this.receivedId = receivedId;
    }

    public byte[] toBytes() {

        // The layout is a 4-byte big-endian id followed by an 8-byte send stamp, with the
        // remaining 20 bytes left zero. array() returns the whole backing array regardless of the
        // flip, so the packet is always 32 bytes long.
        ByteBuffer buffer = ByteBuffer.allocate(32);
        buffer.putInt(sendId);
        buffer.putLong(sendStart);
        ((Buffer) buffer).flip();

        return buffer.array();
    }

    public void onReceived(ByteBuffer response) {

        // A payload already marked successful ignores later replies and loss calls, so it is not
        // reported again after that.
        if (success) {
            return;
        }

        success = false;

        // A null buffer means a loss: success stays false and the payload goes straight to
        // reporting.
        if (response != null) {

            // Reads the echo in the same order toBytes wrote it: the int id first, then the long
            // stamp.
            this.receivedId = response.getInt();
            this.receiveStart = response.getLong();

            // A stale or foreign reply, e.g. id 4 while this payload waits for 5, is logged and
            // dropped without reporting.
            if (sendId != receivedId || sendStart != receiveStart) {
                final long duration = Clock.getInstance().now() - receiveStart;
                Logger.debug("game-qos", "send id != received id " + sendId + ":" + receivedId + " time: " + sendStart
                        + ":" + receiveStart + " received duration = " + duration);
                return;
            } else {
                success = true;
            }

        }

        // Prefers the report attached at creation. If none was set or it has been collected, it
        // takes the accelerator's current report for this path.
        BusinessReport rr = getReportRecord();
        if (rr == null) {
            if (accFlag) {
                rr = UdpAccelerator.getInstance().getAccReport();
            } else {
                rr = UdpAccelerator.getInstance().getNoAccReport();
            }
        }

        if (rr != null) {
            // Reporting runs off the receive thread, on the shared pool, with this payload as the
            // task's argument.
            ExecutorService executorService = ExecutorPool.getInstance().getExecutor();
            ReportTask task = new ReportTask(new WeakReference<BusinessReport>(rr));
            task.executeOnExecutor(executorService, this);
        } else {
            Logger.debug("game-qos", "business report = null accFlag = " + accFlag);
        }

    }

    @Override
    public String toString() {
        return "PacketPayload{" +
                "hostname='" + hostname + '\'' +
                ", port=" + port +
                ", sendId=" + sendId +
                ", receivedId=" + receivedId +
                ", sendStart=" + sendStart +
                ", sendExact=" + sendExact +
                ", receivedStart=" + receiveStart +
                ", end=" + end +
                ", duration=" + duration +
                ", success=" + success +
                ", reportRecord=" + reportRecord +
                ", accFlag=" + accFlag +
                ", failure=" + failure +
                ", request=" + request +
                '}';
    }

    public BusinessReport getReportRecord() {
        return reportRecord != null ? reportRecord.get() : null;
    }

    public void setReportRecord(BusinessReport reportRecord) {
        this.reportRecord = new WeakReference<BusinessReport>(reportRecord);
    }

    public boolean isAccFlag() {
        return accFlag;
    }

    public void setAccFlag(boolean accFlag) {
        this.accFlag = accFlag;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public DatagramPacket getRequest() {
        return request;
    }

    public void setRequest(DatagramPacket request) {
        this.request = request;
    }

    public void prepareSend(long stamp) {

        this.sendStart = stamp;

        String hostname = getHostname();
        int port = getPort();

        // Without a host no request is built, so getRequest stays null and the sender skips the
        // send.
        if (hostname == null) {
            return;
        }

        // Only a successful lookup is stored, so a host that failed to resolve is looked up again
        // on the next send.
        String key = port + ":" + hostname;
        try {
            InetAddress addr = addressCache.get(key);
            if (addr == null) {
                addr = InetAddress.getByName(hostname);
                addressCache.put(key, addr);
            }

            // Built after sendStart is set, so the stamp is carried in the packet.
            byte[] data = toBytes();
            DatagramPacket request = new DatagramPacket(data, data.length, addr, port);
            this.request = request;

        } catch (UnknownHostException e) {
            // A failed lookup, or a port outside 0 to 65535 (which DatagramPacket rejects with
            // IllegalArgumentException), leaves request unset.
            Logger.debug("game-qos", e.toString());
        } catch (IllegalArgumentException e) {
            Logger.debug("game-qos", e.toString());
        }

    }

    public long getSendExact() {
        return sendExact;
    }

    public void setSendExact(long sendExact) {
        this.sendExact = sendExact;
    }

    public DatagramSocket getSocket() {
        return socket;
    }

    public void setSocket(DatagramSocket socket) {
        this.socket = socket;
    }

    public long getStartStamp() {
        return startStamp;
    }

    public void setStartStamp(long startStamp) {
        this.startStamp = startStamp;
    }

    public long getEndStamp() {
        return endStamp;
    }

    public void setEndStamp(long endStamp) {
        this.endStamp = endStamp;
    }

}
