/*
 * Declares adding and removing a collection entry. Both take mdn and resId, and adding also passes
 * resType, brand and mainType.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;

public interface CollectionService {
	public GenericResp addCollection(String mdn, String resType,
			String resId, String brand, String mainType);

	public GenericResp removeCollection(String mdn, String resId);
}
