/*
 * Holds the start parameters in a single JSONObject. The public constructor writes each value
 * under its key, and the getters read them back with org.json's opt methods, which give defaults
 * instead of failing on a missing key. getJsonString and fromJson carry the same object as text
 * across the service boundary, and setInterfereMode is the only change after construction.
 */
package com.huawei.gameqos.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of one acceleration start. They travel as a JSON string in the start message to the
 * QoS service (and in the job extras), and are read back with fromJson.
 */
public class GameQosStartParameters {
    private static final String SERVER_IP = "SERVER_IP";
    private static final String ACC_PORT = "ACCELERATE_PORT";
    private static final String HEARTBEAT_PORT = "HEARTBEAT_PORT";
    private static final String ACQUISITION_PORT = "ACQUISITION_PORT";
    private static final String MSISDN = "MSISDN";
    private static final String PACKAGE_NAME = "PACKAGE_NAME";
    private static final String APP_TYPE = "APP_TYPE";
    private static final String DURATION = "DURATION";
    private static final String NEED_EFFECTS = "NEED_EFFECTS";
    private static final String NETWORK_RAT = "DM_NETWORK_RAT";
    private static final String INTERFERE_MODE = "INTERFERE_MODE";

    private final JSONObject json;

    /**
     * Keeps the given object itself, so later puts such as setInterfereMode write into it.
     */
    private GameQosStartParameters(JSONObject json) {
        this.json = json;
    }

    public GameQosStartParameters(String serverIp, int accPort, int heartBeatPort, int acquisitionPort,
            String msisdn, String packageName, int type, int duration, boolean needEffects, NetworkRat rat) {
        this(new JSONObject());
        try {
            json.put(SERVER_IP, serverIp);
            json.put(ACC_PORT, accPort);
            json.put(HEARTBEAT_PORT, heartBeatPort);
            json.put(ACQUISITION_PORT, acquisitionPort);
            json.put(MSISDN, msisdn);
            json.put(PACKAGE_NAME, packageName);
            json.put(APP_TYPE, type);
            json.put(DURATION, duration);
            json.put(NEED_EFFECTS, needEffects);
            // rat must not be null, since name() is called on it; the enum is stored by name and
            // parsed back by getDmNetworkRat.
            json.put(NETWORK_RAT, rat.name());
            // Every new set starts with NONE; only setInterfereMode can mark INTERRUPT.
            json.put(INTERFERE_MODE, InterfereMode.NONE.name());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A null string gives null.
     */
    public static GameQosStartParameters fromJson(String parameters) throws JSONException {
        // Malformed text throws JSONException from the parser.
        return parameters == null ? null : new GameQosStartParameters(new JSONObject(parameters));
    }

    public String getJsonString() {
        return json.toString();
    }

    public String getServerIp() {
        // Unlike the other string getters, a missing address gives null rather than an empty
        // string.
        return json.optString(SERVER_IP, null);
    }

    public int getAccelerateServerPort() {
        // A missing or non-numeric port reads as 0.
        return json.optInt(ACC_PORT);
    }

    public int getHeartBeatServerPort() {
        return json.optInt(HEARTBEAT_PORT);
    }

    public int getAcquisitionServerPort() {
        return json.optInt(ACQUISITION_PORT);
    }

    public String getMsisdn() {
        return json.optString(MSISDN);
    }

    public String getPackageName() {
        return json.optString(PACKAGE_NAME);
    }

    /**
     * Minutes; 0 or less runs until stopped.
     */
    public int getDuration() {
        return json.optInt(DURATION);
    }

    public boolean isNeedAccelerationEffects() {
        return json.optBoolean(NEED_EFFECTS);
    }

    public NetworkRat getDmNetworkRat() {
        // A missing key gives OTHER; a stored name that is not a constant makes valueOf throw
        // IllegalArgumentException.
        return NetworkRat.valueOf(json.optString(NETWORK_RAT, NetworkRat.OTHER.name()));
    }

    public void setInterfereMode(InterfereMode mode) {
        try {
            json.put(INTERFERE_MODE, mode.name());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
