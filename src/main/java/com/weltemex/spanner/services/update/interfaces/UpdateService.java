package com.weltemex.spanner.services.update.interfaces;

import com.weltemex.spanner.services.update.pojo.UpdateInfoResp;

public interface UpdateService {
	/**
	 * 
	 * @param appId
	 * @param version
	 * @param channelId
	 * @param deviceId 设备ID。当前版本为android
	 * @return
	 */
	UpdateInfoResp getLastUpdate(String appId, String version, String channelId, String deviceId);
}
