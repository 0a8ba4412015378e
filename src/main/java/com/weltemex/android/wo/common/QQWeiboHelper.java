/*
 * Shares a fixed video with fixed text to Tencent Weibo through the Umeng social SDK and reports
 * the outcome with a toast. shareToQQ sets up the SDK controller with a Tencent Weibo single
 * sign-on handler, attaches the content and posts it; the result arrives in the listener, which
 * uses the activity passed in to show the message.
 */
package com.weltemex.android.wo.common;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.TencentWBSsoHandler;

/**
 * QQ微博分享辅助类
 */
public class QQWeiboHelper {
	private static final String Share_AppKey = "YOUR_APP_KEY";
	private static final String Share_Source = "OSChina";
	private static final String Share_Site = "OSChina.net";
	private static final String Share_URL = "http://share.v.t.qq.com/index.php?c=share&a=index";
	
	public static void shareToQQ(final Activity activity,					
			String title, String url, String logo) {
		
		Log.d("QQWeiboHelper", "shareToQQ-->title="+title);
		Log.d("QQWeiboHelper", "shareToQQ-->url="+url);
		
		// The controller is fetched by the same descriptor string on every call, and the SSO
		// handler and share media are set on it before postShare, so the post uses both.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		UMVideo umVedio = new UMVideo(
		        "http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		// vedio standard thumbnail image url
		umVedio.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");
		umVedio.setTitle("友盟社会化组件视频");

		// The video is wrapped as Tencent Weibo content with its own text; title and url are only
		// logged above, and logo is never read.
		TencentWbShareContent tencentContent = new TencentWbShareContent(umVedio);
		tencentContent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能，腾讯微博");
		mController.setShareMedia(tencentContent);
		
		mController.postShare(activity,
				SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// 200 means success; -101 adds a not-authorized note; any other code shows
						// only the code, e.g. code 40 gives the failure text with [40] and nothing
						// after it.
						if (eCode == 200) {
							Toast.makeText(activity, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101){
								eMsg = "没有授权";
							}
							Toast.makeText(
									activity,
									"分享失败[" + eCode + "] " +  
									eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
}
