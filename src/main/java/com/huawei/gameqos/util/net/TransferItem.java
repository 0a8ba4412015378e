/*
 * Mutable record of one upload or download, holding its URL, payload, file name, request
 * parameters, outcome flags, error message, an arbitrary tag and retry bookkeeping. Retry state is
 * kept by incrementRetry and checked by canRetry against maxRetry. The payload array is copied on
 * every get and set.
 */
package com.huawei.gameqos.util.net;

import java.util.Arrays;
import java.util.HashMap;

public class TransferItem {
    public static final int DEFAULT_FLAG = 1;
    /**
     * Package-private, unlike the other fields, so classes in this package can set it directly.
     */
    boolean compressData = false;
    private String url;
    private byte[] data;
    /**
     * New items start as downloads, not yet successful, with an empty error message.
     */
    private TransferMode mode = TransferMode.Download;
    private boolean success = false;
    private boolean zipFile = false;
    private String errMsg = "";
    private HashMap<String, String> params = new HashMap<>();
    private String fileName;

    /*
        keep request info
     */
    private Object tag;
    private int retryCount;
    private int maxRetry = DEFAULT_FLAG;
    private boolean finished;

    public void incrementRetry() {
        retryCount++;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Returns the live map, so a caller's changes to it affect this item.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public boolean isZipFile() {
        return zipFile;
    }

    public void setZipFile(boolean zipFile) {
        this.zipFile = zipFile;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isCompressData() {
        return compressData;
    }

    public void setCompressData(boolean compressData) {
        this.compressData = compressData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getData() {
        // Copies on the way out and on the way in, so later edits to either array do not reach the
        // stored data; setData(null) leaves the current data unchanged.
        return data != null ? Arrays.copyOf(data, data.length) : null;
    }

    public void setData(byte[] data) {
        if (data != null) {
            this.data = Arrays.copyOf(data, data.length);
        }
    }

    public TransferMode getMode() {
        return mode;
    }

    public void setMode(TransferMode mode) {
        this.mode = mode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Leaves out data, params, maxRetry and finished.
        return "TransferItem{" +
                "url='" + url + '\'' +
                ", shoudCompressData=" + compressData +
                ", mode=" + mode +
                ", success=" + success +
                ", isZipFile=" + zipFile +
                ", errMsg='" + errMsg + '\'' +
                ", fileName='" + fileName + '\'' +
                ", tag=" + tag +
                ", retry count =" + retryCount +
                '}';
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public boolean canRetry() {
        // The bound is inclusive: with the default maxRetry of 1, counts 0 and 1 allow a retry,
        // and the second incrementRetry makes this false.
        return retryCount <= maxRetry;
    }

    public enum TransferMode {
        Download, Upload
    }

}
