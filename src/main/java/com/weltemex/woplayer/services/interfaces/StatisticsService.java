/*
 * Declares recording one event for an mdn from way, messageType and messageContent strings.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;

public interface StatisticsService {
	GenericResp addEvent(String mdn, String way, String messageType,
			String messageContent);
}
