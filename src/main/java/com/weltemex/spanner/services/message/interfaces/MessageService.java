/*
 * Message contract: syncMessage sends the caller's message statuses with a timestamp and returns a
 * response holding messages, and sendMessage posts one message under a token.
 */
package com.weltemex.spanner.services.message.interfaces;

import com.weltemex.spanner.model.message.Msg;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.services.message.pojo.SyncMessageResp;

import java.util.List;

public interface MessageService {

	SyncMessageResp syncMessage(String token, List<Msg> msgStatus, long timestamp);
	GenericResp sendMessage(String token, Msg msg);
}
