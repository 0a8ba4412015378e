// Stand-in for the Umeng share SDK's ShareAction: nothing is sent anywhere. Opening shows the share board as a
// pick list of the platforms, then the added entries; a pick goes to the board callback (a platform with its
// media, an added entry with a null media and its keyword), and a share reports success to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private final List<String> words = new ArrayList<>();
	private final List<String> keywords = new ArrayList<>();
	private SHARE_MEDIA platform;
	private ShareBoardlistener boardListener;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	/** Adds a board entry shown as showword; picking it calls the board callback with this keyword. */
	public ShareAction addButton(String showword, String keyword, String icon, String grayIcon) {
		words.add(showword);
		keywords.add(keyword);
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

	/** Shows the share board. */
	public void open() {
		List<String> items = new ArrayList<>();
		for (SHARE_MEDIA media : displayList) {
			items.add(media.name());
		}
		items.addAll(words);
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(items.toArray(new String[0]), (dialog, which) -> {
			if (which >= displayList.length) {
				boardListener.onclick(new SnsPlatform(keywords.get(which - displayList.length)), null);
			} else if (boardListener != null) {
				boardListener.onclick(new SnsPlatform(displayList[which].name().toLowerCase()), displayList[which]);
			} else {
				setPlatform(displayList[which]).share();
			}
		}).show();
	}

	public void share() {
		if (callback != null) {
			callback.onResult(platform);
		}
	}
}
