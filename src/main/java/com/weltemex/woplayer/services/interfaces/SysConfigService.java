/*
 * Declares fetching the system configuration as a SysConfigResp.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.woplayer.services.pojo.SysConfigResp;

public interface SysConfigService {
	public SysConfigResp getSysConfig();
}
