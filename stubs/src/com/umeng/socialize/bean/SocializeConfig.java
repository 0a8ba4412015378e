// Stand-in for the Umeng social SDK's service configuration: sign-in is not rebuilt, so the handler is dropped.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.TencentWBSsoHandler;

public class SocializeConfig {
	public void setSsoHandler(TencentWBSsoHandler handler) {
	}
}
