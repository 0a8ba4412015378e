// Stand-in for the Umeng social SDK's Tencent Weibo share content: nothing is sent.
package com.umeng.socialize.media;

public class TencentWbShareContent {
	public TencentWbShareContent(UMVideo video) {
	}

	public void setShareContent(String text) {
	}
}
