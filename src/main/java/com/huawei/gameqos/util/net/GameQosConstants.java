/*
 * Holds a fixed country code and a pair of request and response code values.
 */
package com.huawei.gameqos.util.net;

public interface GameQosConstants {
    public static final String COUNTRY_CODE = "CA";

    public static final int CODE_REQUEST = 0x401;
    public static final int CODE_RESPONSE = 0x402;

}
