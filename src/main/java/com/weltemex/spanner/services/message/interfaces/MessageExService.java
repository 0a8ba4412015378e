/*
 * Contract for syncing device information, namely IMEI, app id and version, under a token.
 */
package com.weltemex.spanner.services.message.interfaces;

import com.weltemex.spanner.services.common.GenericResp;

public interface MessageExService {

	GenericResp syncDeviceInfo(String token, String imei, int appId, int version);
}
