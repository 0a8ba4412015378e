package com.huawei.gameqos.statistics;

import com.huawei.log.Logger;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the observable statistics: each one writes its figures into a JSON object.
 */
public abstract class StatisticsBase extends Observable implements Cloneable {

    protected abstract void fillJson(JSONObject json);

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        fillJson(json);
        return json;
    }

    public void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error("statistics", e.toString());
        }
    }
}
