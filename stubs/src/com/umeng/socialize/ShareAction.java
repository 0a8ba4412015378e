// Stand-in for the Umeng share SDK's ShareAction: nothing is sent anywhere. Opening the share board
// stands for the user picking its first platform; a share reports success to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private SHARE_MEDIA platform;
	private ShareBoardlistener boardListener;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA media) {
		platform = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	/** The board's first platform is picked: the board callback gets it, or it is shared at once. */
	public void open() {
		if (displayList.length == 0) {
			return;
		}
		SHARE_MEDIA media = displayList[0];
		if (boardListener != null) {
			boardListener.onclick(new SnsPlatform(media.name().toLowerCase()), media);
		} else {
			setPlatform(media).share();
		}
	}

	public void share() {
		if (callback != null) {
			callback.onResult(platform);
		}
	}
}
