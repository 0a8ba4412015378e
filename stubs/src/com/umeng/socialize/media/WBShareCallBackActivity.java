// Stand-in for the Umeng share SDK's Sina Weibo callback screen: a plain activity, no platform calls back.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
