// Stand-in for the Umeng social SDK's Tencent Weibo sign-in handler: sign-in is not rebuilt.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler {
}
