// Stand-in for the Umeng share SDK's platform names (the ones the app names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, TENCENT
}
