/*
 * Declares contact and group calls keyed by an accessCode: paged contact loading with syncType,
 * seqNo, start, max and total, fetching a contact by id, resetting, uploading a Contact list, and
 * loading groups. It also declares a company query by account. Reset and upload return a plain
 * GenericResp.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Contact;
import com.weltemex.woplayer.services.pojo.CompanyListResp;
import com.weltemex.woplayer.services.pojo.ContactListResp;
import com.weltemex.woplayer.services.pojo.ContactResp;
import com.weltemex.woplayer.services.pojo.GroupListResp;

import java.util.List;


public interface McloudService {

	public ContactListResp loadContact(String accessCode,
			String syncType, long seqNo, int start, int max, int total);

	public ContactResp getContactById(String account,
			String accessCode, long contactId);

	public GenericResp resetContact(String accessCode);

	public GenericResp uploadContact(String accessCode,
			List<Contact> contacts);

	public GroupListResp loadContactGroup(String account,
			String accessCode, String syncType);

	public CompanyListResp queryCompany(String account);
}
