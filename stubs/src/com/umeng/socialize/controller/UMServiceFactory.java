// Stand-in for the Umeng social SDK's service factory: one stand-in service per descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
