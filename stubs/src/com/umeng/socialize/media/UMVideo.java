// Stand-in for the Umeng social SDK's video media: nothing is fetched or sent.
package com.umeng.socialize.media;

public class UMVideo {
	public UMVideo(String url) {
	}

	public void setThumb(String thumb) {
	}

	public void setTitle(String title) {
	}
}
