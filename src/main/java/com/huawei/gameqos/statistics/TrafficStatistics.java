/*
 * Samples the device's cumulative receive and transmit byte counters on each addWater call and
 * keeps per-call byte deltas for downlink and uplink. initBaseline reads starting counters that
 * act as the reference whenever a batch is empty; otherwise each sample is measured against the
 * previous record. Once count reaches notifyThreshold, observers receive a clone with copied lists
 * and the live state is reset. The JSON methods render a batch as baseBytes followed by each delta
 * times 8, and snapshot stops sampling and returns a copy.
 */
package com.huawei.gameqos.statistics;

import android.net.TrafficStats;

import com.huawei.log.Logger;
import com.huawei.gameqos.time.Clock;
import com.huawei.gameqos.agent.QosConfig;
import com.huawei.gameqos.udp.PacketPayload;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量统计
 */
public final class TrafficStatistics extends StatisticsBase {

    /**
     * Process-wide instance created lazily in getInstance.
     */
    private static TrafficStatistics instance;
    private static String logTag = "traffic-x";
    /**
     * With the default 0, every addWater call meets the threshold, so each sample is delivered and
     * reset at once and baseBytes stays 0.
     */
    private int notifyThreshold = 0;


    private int count = 0;
    /**
     * Set to the first record's timestamp on the first sample of a batch, written first in every
     * JSON array, and set back to 0 by reset.
     */
    private long baseBytes;
    private long lastValue;

    /**
     * Records since the last reset, in call order; the last entry is the reference for the next
     * delta.
     */
    private List<WaterRecord> downWaters = new ArrayList<>();
    private List<WaterRecord> upWaters = new ArrayList<>();

    private boolean stopped;



    /**
     * Mobile reads the mobile-only counters and HYBRID the device totals; any other mode leaves
     * the readings at 0.
     */
    private QosConfig.TrafficMode mode = QosConfig.TrafficMode.HYBRID;
    /**
     * Baseline records from initBaseline; they become the reference whenever the matching list is
     * empty.
     */
    private WaterRecord lastRxWater = null;
    private WaterRecord lastTxWater = null;


    public static TrafficStatistics getInstance(){
        synchronized (TrafficStatistics.class){
            if(instance == null){
                instance = new TrafficStatistics();
            }
        }
        return instance;
    }

    public JSONArray toDownLinkJson(){

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(baseBytes);
        for(int i = 0; i< downWaters.size(); i++){
            // Rates are byte deltas between samples, so multiplying by 8 gives bits per sampling
            // interval; for example, 2,500 bytes becomes 20,000.
            jsonArray.put(downWaters.get(i).getRate() * 8);
        }

        return jsonArray;
    }

    public JSONArray toUpLinkJson(){
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(baseBytes);
        for(int i = 0; i< upWaters.size(); i++){
            jsonArray.put(upWaters.get(i).getRate() * 8);
        }
        return jsonArray;
    }

    private TrafficStatistics(){}

    public int getNotifyThreshold() {
        return notifyThreshold;
    }

    public void setNotifyThreshold(int threshold) {
        this.notifyThreshold = threshold;
    }

    public void initBaseline(){
        stopped =false;
        // reset leaves the baseline records alone; they are replaced below.
        reset();
        long rxInit = 0;
        if ( QosConfig.TrafficMode.Mobile == this.mode){
            rxInit = TrafficStats.getMobileRxBytes();
        }else if(QosConfig.TrafficMode.HYBRID == this.mode){
            rxInit = TrafficStats.getTotalRxBytes();
        }
        // TrafficStats returns -1 for an unsupported counter; no record is made then, and the
        // fallback below creates one only if none exists yet.
        if(rxInit != -1){
            lastRxWater = new WaterRecord(Clock.getInstance().now());
            lastRxWater.setBytes(rxInit);
            lastRxWater.setRate(0);
            lastRxWater.setSequence(0);
        }
        long txInit = 0;
        if ( QosConfig.TrafficMode.Mobile == this.mode){
            txInit = TrafficStats.getMobileTxBytes();

        }else if(QosConfig.TrafficMode.HYBRID == this.mode){
            txInit = TrafficStats.getTotalTxBytes();
        }
        if(txInit != -1){
            lastTxWater = new WaterRecord(Clock.getInstance().now());
            lastTxWater.setBytes(txInit);
            lastTxWater.setRate(0);
            lastTxWater.setSequence(0);
        }
        if(lastRxWater == null){
            lastRxWater = new WaterRecord(Clock.getInstance().now());
            lastRxWater.setBytes(rxInit);
            lastRxWater.setSequence(0);
        }
        if(lastTxWater == null){
            lastTxWater = new WaterRecord(Clock.getInstance().now());
            lastTxWater.setBytes(txInit);
            lastTxWater.setSequence(0);
        }
    }

    @Override
    protected void fillJson(JSONObject json){
        // Holds the same lock as snapshot while the arrays are built.
        synchronized (this){
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(baseBytes);
            for(int i = 0; i< downWaters.size(); i++){
                jsonArray.put(downWaters.get(i).getRate() * 8);
            }
            putJson(json, "DOWNLOAD_LINK_WATER", jsonArray);

            JSONArray ja = new JSONArray();
            ja.put(baseBytes);
            for(int i = 0; i< upWaters.size(); i++){
                ja.put(upWaters.get(i).getRate() * 8);
            }
            putJson(json, "UP_LINK_WATER", ja);

        }
    }


    public boolean addWater(PacketPayload metrics){
        // After snapshot sets stopped, samples are ignored but the call still reports true.
        if(stopped){
            Logger.info(logTag, "end #### ");
            return true;
        }
        WaterRecord downLastWater = null;
        // The reference is the last record in the batch, or the baseline record when the batch is
        // empty, as on the first sample after initBaseline or after a reset.
        if(downWaters.size() > 0){
            downLastWater = downWaters.get(downWaters.size() -1);
        }else{
            downLastWater = lastRxWater;
        }
        WaterRecord upLastWater = null;
        if(upWaters.size() >0){
            upLastWater = upWaters.get(upWaters.size() -1);
        }else{
            upLastWater = lastTxWater;
        }
        long mobileByteRx = 0;
        if ( QosConfig.TrafficMode.Mobile == this.mode){
             mobileByteRx = TrafficStats.getMobileRxBytes();

        }else if(QosConfig.TrafficMode.HYBRID == this.mode){
            mobileByteRx = TrafficStats.getTotalRxBytes();
        }
        WaterRecord downWater = null;
        if(mobileByteRx != -1){
            downWater = new WaterRecord(Clock.getInstance().now());
            downWater.setBytes(mobileByteRx);
            if(downLastWater != null){
                // Rate is the byte delta since the reference; for example, reference bytes 10,000
                // and a reading of 12,500 give rate 2,500 and the next sequence number.
                downWater.setRate(mobileByteRx - downLastWater.getBytes());
                downWater.setSequence(downLastWater.getSequence()+1);
            }else{
                downWater.setRate(0);
                downWater.setSequence(0);
            }
        }


        long mobileByteTx = 0;
        if ( QosConfig.TrafficMode.Mobile == this.mode){
            mobileByteTx = TrafficStats.getMobileTxBytes();

        }else if(QosConfig.TrafficMode.HYBRID == this.mode){
            mobileByteTx = TrafficStats.getTotalTxBytes();
        }

        WaterRecord upWater = null;
        if(mobileByteTx != -1) {
            upWater = new WaterRecord(Clock.getInstance().now());
            upWater.setBytes(mobileByteTx);
            if (upLastWater != null) {
                upWater.setRate(mobileByteTx - upLastWater.getBytes());
                upWater.setSequence(upLastWater.getSequence() + 1);
            }else{
                upWater.setRate(0);
                upWater.setSequence(0);
            }
        }

        // An unsupported counter still yields a record with bytes -1, rate 0 and sequence 0, so
        // each call adds one entry to both lists.
        if(downWater == null){
            downWater = new WaterRecord(Clock.getInstance().now());
            downWater.setBytes(mobileByteRx);
            downWater.setSequence(0);
        }
        if(upWater == null){
            upWater = new WaterRecord(Clock.getInstance().now());
            upWater.setBytes(mobileByteTx);
            upWater.setSequence(0);
        }
        if(metrics != null) {
            // The downlink and uplink deltas are written into the payload's start and end stamp
            // fields.
            metrics.setStartStamp(downWater.getRate());
            metrics.setEndStamp(upWater.getRate());
        }

        downWaters.add(downWater);
        upWaters.add(upWater);

        count++;
        if(metrics != null) {
            lastValue = metrics.getEnd();
            // Successful payloads keep their end value; failed ones use the send start instead.
            if(metrics.isSuccess()) {
                lastValue = metrics.getEnd();
            }else{
                lastValue = metrics.getSendStart();
            }
        }
        Logger.info(logTag, "in:" + downWater.format2(RateUnit.kbps));


        // With threshold 3, sample 1 sets baseBytes, sample 2 only adds, and sample 3 notifies
        // observers with a clone and resets, so the next batch starts again from count 0.
        if(count >= notifyThreshold){
            try{
                setChanged();
                // The clone carries its own list copies, so reset clearing the live lists does not
                // empty the data the observers received.
                notifyObservers(this.clone());
                reset();
            }catch (CloneNotSupportedException ex){
                Logger.error("statistics", ex.toString());
                reset();
            }
        }else if(count == 1){
            baseBytes = downWater.getTimestamp();
        }
        return true;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getBaseBytes() {
        return baseBytes;
    }

    public void setBaseBytes(long baseBytes) {
        this.baseBytes = baseBytes;
    }

    public long getLastValue() {
        return lastValue;
    }

    public void setLastValue(long lastValue) {
        this.lastValue = lastValue;
    }

    public List<WaterRecord> getDownWaters() {
        return downWaters;
    }

    public void setDownWaters(List<WaterRecord> downWaters) {
        this.downWaters = downWaters;
    }

    public List<WaterRecord> getUpWaters() {
        return upWaters;
    }

    public void setUpWaters(List<WaterRecord> upWaters) {
        this.upWaters = upWaters;
    }



    /**
     * One sample: the cumulative counter bytes, the delta rate since the reference, a sequence
     * number and a Clock timestamp.
     */
    class WaterRecord{

        private long timestamp;
        private long sequence;
        private long rate;
        private long bytes;
        private RateUnit unit = RateUnit.bps;

        public WaterRecord(long timestamp){
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getRate() {
            return rate;
        }

        public void setRate(long rate) {
            this.rate = rate;
        }



        /**
         * Renders the rate for logging; rate 2,500 in kbps gives 2.5kbps, while rate 1,500,000 is
         * 1500 kbps, at or above 1000, so it is redone in mbps as 1.5mbps. Non-positive rates
         * outside bps give the fixed placeholder text.
         */
        public String format2(RateUnit desired){
            String s = "";
            if(RateUnit.bps == desired){
                s = "" + this.rate;

            }else if(RateUnit.kbps == desired && this.rate > 0){
                DecimalFormat df = new DecimalFormat("###.##kbps");
                df.setRoundingMode(RoundingMode.HALF_UP);
                float value = this.rate / (1000f);
                if (value < 1000) {
                    s = "" + df.format(value);
                } else {
                    s = format2(RateUnit.mbps);
                }
            }else if(RateUnit.mbps == desired && this.rate > 0){
                DecimalFormat df = new DecimalFormat("###.##mbps");
                float value = this.rate / (1000f * 1000);
                s = "" + df.format(value);
            }else{
                s = "###.##bps";
            }
            return s;
        }

        @Override
        public String toString(){
            return "id = "+ this.sequence + " bps = " + this.rate;
        }

        public long getSequence() {
            return sequence;
        }

        public void setSequence(long sequence) {
            this.sequence = sequence;
        }

        public long getBytes() {
            return bytes;
        }

        public void setBytes(long bytes) {
            this.bytes = bytes;
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public TrafficStatistics snapshot(){
        synchronized (this){
            // Setting stopped makes later addWater calls return early until initBaseline clears
            // it.
            stopped = true;
            TrafficStatistics statistics = null;
            try {
                statistics = (TrafficStatistics) this.clone();
            }catch (CloneNotSupportedException ex){
                ex.printStackTrace();
            }
            // Null if cloning fails.
            return statistics;
        }

    }

    private void reset(){
        Logger.info(logTag, "reset traffix water ");
        count = 0;
        baseBytes = 0;
        lastValue = 0;
        downWaters.clear();
        upWaters.clear();
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        TrafficStatistics statistics = (TrafficStatistics) super.clone();
        statistics.setBaseBytes(baseBytes);
        statistics.setLastValue(lastValue);
        statistics.setCount(count);
        // super.clone copies fields by reference, so fresh lists are needed for the copy to
        // survive reset; the WaterRecord objects themselves are still shared.
        statistics.setDownWaters(new ArrayList<WaterRecord>(downWaters));
        statistics.setUpWaters(new ArrayList<WaterRecord>(upWaters));
        return statistics;
    }


    public QosConfig.TrafficMode getMode() {
        return mode;
    }

    public void setMode(QosConfig.TrafficMode mode) {
        this.mode = mode;
    }


    enum RateUnit{
        bps,
        kbps,
        mbps
    }
}
