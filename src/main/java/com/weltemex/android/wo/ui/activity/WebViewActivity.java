/*
 * Hosts a WebView screen for the page named by the intent's "url" extra, with back, forward,
 * refresh, stop and share controls. Two JavaScript bridges let pages on the opening host start or
 * stop a game acceleration session, run a speed test, read the IMSI or local IP, launch a game and
 * set share data. onCreate configures the WebView and checks the URL with a HEAD request on a
 * background thread. The main-thread handler then shows the error page or loads the URL, and it
 * also turns acceleration statistics callbacks into results for the page. Bridge arguments are
 * kept in fields across permission and consent requests, so onRequestPermissionsResult and
 * onActivityResult can resume the pending start or test. The static defaultShareMap is shared
 * between the share bridge and loadHtml and is cleared in onDestroy.
 */
package com.weltemex.android.wo.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.AccelerateTitleInfo;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.AppUtils;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.NetUtils;
import com.weltemex.android.wo.common.PermissionUtils;
import com.weltemex.android.wo.common.PhoneUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.handler.RecommendHandler;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.android.wo.view.ToastUtil;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.woplayer.model.Resource;
import com.huawei.gameqos.api.GameQosService;
import com.huawei.gameqos.api.StatisticsCallBack;
import com.huawei.sa.AccelerationCallBack;
import com.huawei.sa.AccelerationSDK;
import com.huawei.sa.model.AppInfo;
import com.huawei.sa.model.ServerInfo;
import com.huawei.sa.speedtest.SpeedTest;
import com.huawei.sa.speedtest.SpeedTestCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.wbtech.ums.UmsAgent;

import eu.faircode.netguard.ServiceSinkhole;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as the dialog listener for the recommend-to-friend number dialog and as the editor listener
 * for its Go key; both paths end in recommend.
 */
public class WebViewActivity extends BaseActivity implements DialogShow.DialogLietener, TextView.OnEditorActionListener {
    private static final String TAG = "WebViewActivity";
    private ImageButton backBtn;
    private ImageButton forwardBtn;
    private ImageButton refreshBtn;
    private ImageButton stopBtn;
    private TextView shareBtn;
    private WebView webview;
    private LinearLayout progressLayout;
    private TextView loadingText;
    private DialogShow mDialog;
    private String currentUrl;
    private String htmlStr = "";
    /**
     * Read once when the activity is constructed. When the opening "url" extra equals it, leaving
     * by the back key or the title back button also starts BeginActivity.
     */
    String adBackUrl = DataControlCenter.getInstance().adActivityUrl;
    /**
     * Static, so it is shared by all instances. startTest and startAcceleration assign it, and
     * onActivityResult and stopAcceleration use it. It stays null until one of those runs, in
     * which case stopAcceleration does nothing.
     */
    public static AccelerationSDK accelerationSDK;
    private String msisdn;
    private String pkName;
    private String appPackageName;
    /**
     * pkName and duration are stored by startAcceleration so that onActivityResult can build the
     * AppInfo after the consent screen returns.
     */
    private int duration;
    private int start_duration;
    /**
     * Hold the bridge's startAcceleration arguments while a permission request is pending, so that
     * the START_ACCELERATION result can replay the call.
     */
    private String start_isNeedAccelerationEffects, start_isShowDetailMsg;
    private boolean isNeedAccelerationEffects;
    private String isShowDetailMsg;
    /**
     * Request codes for checkPermissions. onRequestPermissionsResult resumes work only for
     * START_ACCELERATION and TEST_ACCELERATION; NULL_ACCELERATION only asks for the permissions.
     */
    private static final int NULL_ACCELERATION = 100;
    private static final int START_ACCELERATION = 111;
    private static final int TEST_ACCELERATION = 122;

    /**
     * Set when the SDK reports a successful start. The 1001 handler branch uses it to report the
     * session length in minutes.
     */
    private long speedStartTime;
    /**
     * RTT values taken from statistics JSON. The start report (message 1000) needs both an
     * accelerated and a non-accelerated RTT; the end report (message 1001) needs both onEnd values
     * plus a loss rate.
     */
    private String speedAvgRtt = "";
    private String noSpeedAvgRtt = "";
    private String onEndSpeedAvgRtt = "";
    private String onEndNoSpeedAvgRtt = "";
    private String onStarTotalPacketLostRate, onEndTotalPacketLostRate;
    private AccelerateTitleInfo accelerateTitleInfo;
    /**
     * Rounds to at most two decimals by formatting with "###.##" and parsing the text back. For
     * example, 0.25f formats as "0.25" and is returned unchanged; the handler then multiplies by
     * 100 for a percentage.
     */
    private float formatNumber(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        return Float.parseFloat(decimalFormat.format(f));
    }

    /**
     * Becomes true after the SDK confirms a start and false after a confirmed stop from the
     * bridge. It is passed to SpeedTest.start and echoed to the page with every speed sample.
     */
    private boolean isAccelerationStart = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.webview);

        // The title bar's left button shares the back-key behaviour through backListener.
        initTitleBar();
        left.setOnClickListener(backListener);
        this.setTitle("加载中...");
        backBtn = (ImageButton) this.findViewById(R.id.webview_back);
        backBtn.setOnClickListener(this);
        forwardBtn = (ImageButton) this.findViewById(R.id.webview_forward);
        forwardBtn.setOnClickListener(this);
        refreshBtn = (ImageButton) this.findViewById(R.id.webview_refresh);
        refreshBtn.setOnClickListener(this);
        stopBtn = (ImageButton) this.findViewById(R.id.webview_stop);
        stopBtn.setOnClickListener(this);
        shareBtn = (TextView) this.findViewById(R.id.title_btn_share);
        shareBtn.setOnClickListener(this);

        // Only the "type" extra value 666 reveals the share button; any other value leaves the
        // layout's own visibility.
        int shareflag = this.getIntent().getIntExtra("type", 0);
        if (shareflag == 666) {
            shareBtn.setVisibility(View.VISIBLE);
        }

        progressLayout = (LinearLayout) this.findViewById(R.id.webview_progress_layout);
        loadingText = (TextView) this.findViewById(R.id.webview_text);
        webview = (WebView) this.findViewById(R.id.webview);
        // Runs before any load, so the clients, download listener and both bridges are attached
        // before the first page starts.
        this.setParams();

        Intent it = this.getIntent();
        currentUrl = it.getStringExtra("url");
        // Game speed-up pages get the phone number appended as "m", joined with "&" when the URL
        // already has a query and "?" otherwise. For example, ".../gameSpeedUp/index" becomes
        // ".../gameSpeedUp/index?m=<number>". The title bar is hidden, and all permissions are
        // requested up front under NULL_ACCELERATION, so the result starts nothing.
        if (currentUrl != null && currentUrl.contains("/gameSpeedUp/")) {
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl + "&m=" + Account.getInstance().getPhoneNumber();
            } else {
                currentUrl = currentUrl + "?m=" + Account.getInstance().getPhoneNumber();
            }
            hideTitleBar();
            checkPermissions(NULL_ACCELERATION);
        } else {
            showTitleBar();
        }
        // 不等待图片
        webview.getSettings().setBlockNetworkImage(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The HEAD check runs off the main thread because Android forbids network access there.
        // The message keeps what = 0 unless the status is 404, so the handler's final branch loads
        // currentUrl. A failed request (-1) also loads the page, and the first load waits for this
        // request to finish.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                int state = getRespStatus(currentUrl);
                if (state == 404) {
                    msg.what = 404;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    /**
     * Cache mode is set twice; the later LOAD_DEFAULT is the one in effect. "local_obj" receives
     * the page source injected in onPageFinished, and "WoPlayerJSBridge" exposes share, device and
     * acceleration calls to the page.
     */
    @SuppressLint("JavascriptInterface")
    private void setParams() {
		webview.setDrawingCacheEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.setDownloadListener(new MyWebViewDownLoadListener());
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setDefaultFontSize(14);
        webview.getSettings().setDomStorageEnabled(true);
        // Private app directory used as the application cache path, capped at 5 MB (1024 * 1024 *
        // 5 bytes). MyWebChromeClient can grow the quota.
        String cacheDirPath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setAppCachePath(cacheDirPath);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.addJavascriptInterface(new WoPlayerJSBridge(), "WoPlayerJSBridge");
    }

    /**
     * Returns "true" when the test starts and "false" when it is refused for API level, login or
     * network state. It returns "" when permissions are missing and a request was just made; the
     * TEST_ACCELERATION result then repeats the login and network checks and starts the test.
     */
    private String startMySpeedTest(String msisdn) {
        this.msisdn = msisdn;
        // SDK_INT > 22 means API 23 (Android 6.0) or later, which matches the toast text in the
        // else branch.
        if (android.os.Build.VERSION.SDK_INT > 22) {
            if (checkPermissions(TEST_ACCELERATION)) {
                if (!Account.getInstance().isLogin()) {
                    ToastUtil.showLongToast(this, "请先登录沃玩家");
                    return "false";
                }
                int network = NetUtils.getNetworkState(this);
                // Any network state other than 4 is refused, and the toast shows the actual value.
                if (network != 4) {
                    ToastUtil.showLongToast(this, "非4G网络，无法启动手游加速器:" + network);
                    return "false";
                }
                startTest(this.msisdn);
                return "true";
            }
        } else {
            ToastUtil.showLongToast(this, "加速功能只支持Android6.0以上的设备");
            return "false";
        }
        return "";
    }

    /**
     * Initializes the acceleration SDK with a fixed server, three ports, the "woplayer" app id and
     * the given msisdn, then starts a SpeedTest. The first callback receives an Integer speed
     * sample that is sent to speedTestData with the current acceleration flag. The second receives
     * a JSON string whose AVG_RTT, SEND_COUNT, LOST_COUNT, LOSS_RATE and CONCLUSION fields go to
     * speedTestResult.
     */
    private void startTest(String msisdn) {
        accelerationSDK = AccelerationSDK.getInstance();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerIp("203.0.113.27");
        serverInfo.setAccelerateServerPort(10090);
        serverInfo.setHeartBeatServerPort(10092);
        serverInfo.setAcquisitionServerPort(10091);
        accelerationSDK.init(this, serverInfo, "woplayer", msisdn);
        SpeedTest speedTest = new SpeedTest(this);
        speedTest.start(isAccelerationStart, new SpeedTestCallBack() {
            protected void onResult(Object result) {
                try {
                    int dataSpeed = (Integer) result;
                    String isAccelerating = isAccelerationStart ? "true" : "false";
                    callSpeedTestData(isAccelerating, dataSpeed + "");
                } catch (Exception e) {
                    Log.d("11111", e.getMessage());
                }
            }
        }, new SpeedTestCallBack() {
            protected void onResult(Object result) {
                String resultString = (String) result;
                com.alibaba.fastjson.JSONObject resultJson = JSON.parseObject(resultString);
                String avgRtt = resultJson.getString("AVG_RTT");
                String sendCount = resultJson.getString("SEND_COUNT");
                String lostCount = resultJson.getString("LOST_COUNT");
                String lossRate = resultJson.getString("LOSS_RATE");
                String conclusion = resultJson.getString("CONCLUSION");
                callSpeedTestResult(avgRtt, sendCount, lostCount, lossRate, conclusion);
            }
        });

    }

    /**
     * Builds a javascript: URL that calls window.speedTestResult with five quoted string
     * arguments. It posts through runOnUiThread so the WebView is touched on its own thread
     * whichever thread the SDK callback uses.
     */
    private void callSpeedTestResult(final String avgRtt, final String sendCount, final String lostCount, final String lossRate, final String conclusion) {
        runOnUiThread(new Runnable() {
            public void run() {
                webview.loadUrl("javascript:window.speedTestResult('" + avgRtt + "','" + sendCount + "','" + lostCount + "','" + lossRate + "','" + conclusion + "')");
            }
        });
    }

    /**
     * Same pattern as callSpeedTestResult, for window.speedTestData(isAccelerating, dataSpeed),
     * where isAccelerating is "true" or "false".
     */
    private void callSpeedTestData(final String isAccelerating, final String dataSpeed) {
        runOnUiThread(new Runnable() {
            public void run() {
                webview.loadUrl("javascript:window.speedTestData('" + isAccelerating + "','" + dataSpeed + "')");
            }
        });
    }

    /**
     * The back key never walks WebView history; it leaves the screen. BeginActivity is started
     * first when the notifyType extra equals "notifyType" or the opening URL equals adBackUrl.
     * Returning false after finish leaves the event to the system.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ("notifyType".equals(getIntent().getStringExtra("notifyType"))) {
                Intent it = new Intent(this, BeginActivity.class);
                startActivity(it);
            }
            if ((adBackUrl).equals(this.getIntent().getStringExtra("url"))) {
                Intent it = new Intent(this, BeginActivity.class);
                startActivity(it);
            }
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Refresh and stop swap visibility with each other, and onPageFinished switches back to
     * refresh. Share needs a logged-in account: otherwise the button goes through
     * ShareUtil.delayEnable and ControlActivity opens with position 0.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webview_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                }
                break;
            case R.id.webview_forward:
                if (webview.canGoForward()) {
                    webview.goForward();
                }
                break;
            case R.id.webview_refresh:
                refreshBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                refresh();
                break;
            case R.id.webview_stop:
                refreshBtn.setVisibility(View.VISIBLE);
                stopBtn.setVisibility(View.GONE);
                stop();
                break;
            case R.id.title_btn_share:
                if (Account.getInstance().isLogin()) {
                    loadHtml();
                } else {
                    new ShareUtil().delayEnable(view);
                    Intent intent = new Intent(this, ControlActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
            case R.id.errorpage_btn:
                this.finish();
                break;
        }
    }

    /**
     * Clears the WebView cache, including disk files (true), then reloads currentUrl, which
     * onPageStarted keeps pointing at the most recently started page.
     */
    private void refresh() {
        webview.clearCache(true);
        webview.loadUrl(currentUrl);
    }

    private void stop() {
        webview.stopLoading();
    }

    /**
     * Whether the page shown is on the host of the URL this screen was opened with: the bridges serve only those
     * pages, not an outside site the user followed a link to.
     */
    private boolean isOwnPage() {
        String openedUrl = getIntent().getStringExtra("url");
        // Hosts are compared ignoring case, so "Game.Example" matches "game.example". A missing
        // extra, a URL without a host or a null currentUrl gives false, and every bridge method
        // then refuses.
        String host = openedUrl == null ? null : Uri.parse(openedUrl).getHost();
        return host != null && currentUrl != null && host.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    /**
     * Its only method is called by the script that onPageFinished injects. It stores the page
     * markup for loadHtml, and a page on another host leaves the previous htmlStr in place.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void showSource(String html) {
            if (isOwnPage()) {
                htmlStr = html;
            }
        }

    }

    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL; nothing is saved by
     * this screen.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows progress as "加载中..." (Loading...) followed by the percentage, for example
            // "加载中...42%".
            if (newProgress <= 100) {
                loadingText.setText("加载中..." + newProgress + "%");
            }
        }

        /**
         * Grants twice the requested space. For example, a request for 3 MB raises the quota to 6
         * MB.
         */
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG, "onLoadResource:" + url);
        }

        /**
         * Replaces the whole content view with the error layout and re-runs initTitleBar so the
         * title applies to the new layout. The error button goes to onClick's errorpage_btn case,
         * which finishes the activity.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webview.stopLoading();
            setContentView(R.layout.errorpage);
            initTitleBar();
            WebViewActivity.this.setTitle("出错啦!");
            Button errorBtn = (Button) WebViewActivity.this.findViewById(R.id.errorpage_btn);
            errorBtn.setOnClickListener(WebViewActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished:" + url);
            progressLayout.setVisibility(View.GONE);
            // Titles longer than 12 characters are cut to 12 plus "...", so a 20-character title
            // shows its first 12 characters and "...". An empty title keeps the "加载中..." text.
            final String pageTitle = view.getTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                String title = pageTitle;
                if (title.length() > 12) {
                    title = title.substring(0, 12) + "...";
                }
                WebViewActivity.this.setTitle(title);
            }
            refreshBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.GONE);
            // Back and forward drawables switch to their "no" variants when the WebView history
            // has nowhere to go.
            if (!view.canGoBack()) {
                backBtn.setBackgroundResource(R.drawable.webview_noback);
            } else {
                backBtn.setBackgroundResource(R.drawable.webview_back);
            }
            if (!view.canGoForward()) {
                forwardBtn.setBackgroundResource(R.drawable.webview_noforward);
            } else {
                forwardBtn.setBackgroundResource(R.drawable.webview_forward);
            }

            // Sends the document's html innerHTML, wrapped in <head> tags, to
            // local_obj.showSource. This is how htmlStr is filled for the share metadata read in
            // loadHtml.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted:" + url);
            progressLayout.setVisibility(View.VISIBLE);
            WebViewActivity.this.setTitle("加载中...");
            // Keeping currentUrl current here lets isOwnPage, refresh and the share flow follow
            // links the user takes.
            currentUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading:" + url);
            // Any URL containing ".3gp", ".mp4" or ".flv" anywhere, query included, opens in an
            // external player and is consumed (true). All other URLs return false and load in the
            // WebView.
            if (url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1 || url.indexOf(".flv") != -1) {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(i);
                return true;
            }

            return false;
        }

    }

    /**
     * The title bar's back button: the same BeginActivity rule as onKeyDown, then finish.
     */
    protected View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("notifyType".equals(getIntent().getStringExtra("notifyType"))) {
                Intent it = new Intent(WebViewActivity.this, BeginActivity.class);
                startActivity(it);
            }
            if ((adBackUrl).equals(WebViewActivity.this.getIntent().getStringExtra("url"))) {
                Intent it = new Intent(WebViewActivity.this, BeginActivity.class);
                startActivity(it);
            }
            WebViewActivity.this.finish();
        }

    };

    /**
     * Every method first checks isOwnPage, so a page on another host gets an empty or "false"
     * result, or no effect.
     */
    final class WoPlayerJSBridge {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void share(String title, String url, String logo, String content) {
            // Stores the values only when at least one is non-empty, and then all four keys are
            // overwritten, null values included. loadHtml uses them as fallbacks when the page
            // markup lacks data-client-* attributes.
            if (isOwnPage() && (!isEmpty(title) || !isEmpty(url) || !isEmpty(logo) || !isEmpty(content))) {
                defaultShareMap.put("title", title);
                defaultShareMap.put("url", url);
                defaultShareMap.put("logo", logo);
                defaultShareMap.put("content", content);
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String getIMSI() {
            // Returns the IMSI only while mobile data is enabled, and "" otherwise.
            if (isOwnPage() && PhoneUtils.isMobileEnabled(WebViewActivity.this)) {
                return PhoneUtils.getIMSI(WebViewActivity.this);
            } else {
                return "";
            }
        }

        /**
         * 获取用户是否安装手游的加速包
         *
         * @param packageNameList 加速包名数组
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String checkApp(String[] packageNameList) {
            if (!isOwnPage()) {
                return "";
            }
            String tmp = "";
            for (int i = 0; i < packageNameList.length; i++) {
                tmp += packageNameList[i] + ",";
            }
            // The installed-package answer comes entirely from AppUtils.getInstalledAppList for
            // the given names.
            return AppUtils.getInstalledAppList(WebViewActivity.this, packageNameList);
        }

        /**
         * 获取本地IP地址
         *
         * @return IPV4 地址 或者空字符串
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String getLocalIpAddress() {

            // Delegates to the activity's private method of the same name, qualified with
            // WebViewActivity.this to reach it from the inner class.
            return isOwnPage() ? WebViewActivity.this.getLocalIpAddress() : "";
        }


        /**
         * 停止加速
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void stopAcceleration() {
            if (isOwnPage()) {
                WebViewActivity.this.stopAcceleration(true);
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void startGame() {
            if (isOwnPage()) {
                WebViewActivity.this.doStartApplicationWithPackageName();
            }
        }

        /**
         * 开始加速
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String startAcceleration(String msisdn, String appPackageName, int duration, String needEffects, String showDetail) {
            if (!isOwnPage()) {
                return "false";
            }
            // Arguments are saved before the permission check. When checkPermissions has to ask,
            // this call returns "false" at once, and the START_ACCELERATION result replays the
            // start with these fields. The real outcome reaches the page through
            // window.speedUpStatus.
            WebViewActivity.this.msisdn = msisdn;
            WebViewActivity.this.appPackageName = appPackageName;
            WebViewActivity.this.start_duration = duration;
            WebViewActivity.this.start_isNeedAccelerationEffects = needEffects;
            WebViewActivity.this.start_isShowDetailMsg = showDetail;
            if (android.os.Build.VERSION.SDK_INT > 22) {
                if (checkPermissions(START_ACCELERATION)) {
                    return WebViewActivity.this.startAcceleration(WebViewActivity.this.msisdn, WebViewActivity.this.appPackageName, start_duration, start_isNeedAccelerationEffects, start_isShowDetailMsg);
                }
            } else {
                ToastUtil.showLongToast(WebViewActivity.this, "加速功能只支持Android6.0以上的设备");
                // Below API 23 the page is also told "false|0" through speedUpStatus, besides
                // getting the return value.
                WebViewActivity.this.callSpeedUpStatusJs("false", "0");
                return "false";
            }
            return "false";
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String startSpeedTest(String msisdn) {
            return isOwnPage() ? startMySpeedTest(msisdn) : "false";
        }

    }

    /**
     * Static, so share data survives across instances until onDestroy resets every key to "". A
     * key that was never set makes HashMap.get return null in loadHtml.
     */
    public static HashMap<String, String> defaultShareMap = new HashMap<String, String>();

    private static final int REQUEST_CODE_WRITE_SETTINGS = 99;

    /**
     * Built by share() and used by shareBoardlistener once the user picks a platform from the
     * board.
     */
    private ShareAction action;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null SHARE_MEDIA means a custom board entry; only the "recommend_to_friend"
            // keyword is handled, and it opens a number-only input dialog with this activity as
            // listener.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("recommend_to_friend")) {
                    mDialog = new DialogShow(WebViewActivity.this);
                    mDialog.setDialogListener(WebViewActivity.this, null);
                    mDialog.showEdit("推荐给好友", "请输入好友号码", 0, null, 0, InputType.TYPE_CLASS_NUMBER, WebViewActivity.this);
                }
            } else {
                action.setPlatform(share_media).setCallback(umShareListener).share();
            }
        }
    };
    /**
     * Requested all together: checkPermissions succeeds only when every one is held, and one
     * denial fails the whole request.
     */
    private String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    @Override
    public void confirm(String val, int type, Object obj) {
        recommend(val);
    }

    /**
     * Accepts only an 11-character value starting with "1", so a 10-character value or one
     * starting with "2" gets the format toast. On success it toggles the keyboard closed,
     * dismisses mDialog (set by shareBoardlistener), shows progress, and sends a MSG_GENERIC
     * network message handled by a RecommendHandler built from the "resBean" extra and the number.
     */
    private void recommend(String val) {
        if (!TextUtils.isEmpty(val)) {
            if (val.length() != 11 || !val.startsWith("1")) {
                Toast.makeText(WebViewActivity.this, "号码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
            mDialog.dismiss();// 关闭对话框
            setProgressbarVisible();
            // 获取资源信息
            Bundle resBundle = this.getIntent().getExtras();
            Resource res = (Resource) resBundle.getSerializable("resBean");
            registerHandler(Msg.MSG_GENERIC, new RecommendHandler(getContext(), this, res, val));
            sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
        } else {
            Toast.makeText(WebViewActivity.this, "推荐好友不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME Go action submits. The method returns true for every action, so the editor
        // never applies its default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            String edit = v.getText().toString();
            recommend(edit);
        }
        return true;
    }

    /**
     * Parses the last captured page markup with jsoup and reads data-client-title, -pic, -desc and
     * -url from the <samp> elements in <body>; jsoup returns "" when no element has the attribute.
     * Each empty field falls back to defaultShareMap, which may hold bridge values, "" or null.
     */
    private void loadHtml() {
        String title = "";
        String pic = "";
        String desc = "";
        String url = "";
        Document doc = null;
        doc = Jsoup.parse(htmlStr.toString());
        Elements elements = doc.getElementsByTag("body");
        for (Element element : elements) {
            title = element.select("samp").attr("data-client-title").trim();
            pic = element.select("samp").attr("data-client-pic").trim();
            desc = element.select("samp").attr("data-client-desc").trim();
            url = element.select("samp").attr("data-client-url").trim();
            Log.d(TAG, "loadHtml/title=" + title);
            Log.d(TAG, "loadHtml/pic=" + pic);
            Log.d(TAG, "loadHtml/desc=" + desc);
            Log.d(TAG, "loadHtml/url=" + url);
        }
        if (isEmpty(title)) {
            title = defaultShareMap.get("title");
            Log.d(TAG, "onPostExecute/title=" + title);
        }
        if (isEmpty(desc)) {
            desc = defaultShareMap.get("content");
            Log.d(TAG, "onPostExecute/desc=" + desc);
        }
        if (isEmpty(url)) {
            url = defaultShareMap.get("url");
            Log.d(TAG, "onPostExecute/url=" + url);
        }
        if (isEmpty(pic)) {
            pic = defaultShareMap.get("logo");
            Log.d(TAG, "onPostExecute/pic=" + pic);
        }
        share(title, url, pic, desc);
    }

    /**
     * Only null and "" count as empty; a whitespace-only string does not.
     */
    private boolean isEmpty(String val) {
        return ((null == val || val.equals("")) ? true : false);
    }

    @Override
    protected void onDestroy() {
        // Resets the static share data so the next instance does not show this page's share
        // content.
        defaultShareMap.put("title", "");
        defaultShareMap.put("content", "");
        defaultShareMap.put("url", "");
        defaultShareMap.put("logo", "");
        // Drops pending statistics messages so the handler does not touch this activity's views
        // after destruction.
        handler.removeMessages(1000);
        handler.removeMessages(1001);
        handler.removeMessages(1002);
        // Stops any session without a page update, because the callback ignores the result when
        // showToast is false. The statistics callback is also unregistered.
        stopAcceleration(false);
        GameQosService.setStatCallback(null);
        super.onDestroy();
    }

    /**
     * Opens the share board with four platforms and an image loaded from the pic value. The actual
     * share happens in shareBoardlistener once a platform is picked.
     */
    private void share(String title, String url, String pic, String desc) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QZONE};
        UMImage image = new UMImage(WebViewActivity.this, pic);
        action = new ShareAction(WebViewActivity.this);
        action.setDisplayList(displaylist);
        action.withTitle(title);
        action.withMedia(image);
        action.withText(desc);
        action.withTargetUrl(url);
        action.setShareboardclickCallback(shareBoardlistener);
        action.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the consent screen started by startAcceleration, which also calls this
        // method directly with RESULT_OK (-1) when no consent is needed. Any other code goes to
        // the share API so it can finish its own flows.
        if (requestCode == 0) {
            if (resultCode != RESULT_OK) {
                callSpeedUpStatusJs("false", "0");
                return;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setDuration(duration);
            appInfo.setNeedAccelerationEffects(isNeedAccelerationEffects);
            appInfo.setPackageName(pkName);
            accelerationSDK.startAcceleration(appInfo, new AccelerationCallBack() {
                protected void onResult(int resultCode, String resultMessage) {
                    Log.d("onStart", "resultCode==" + resultCode + ",resultMessage" + resultMessage);
                    // SDK code 0 means started: the page gets "true|0", and the start time and
                    // flag are recorded. Any other code is passed to the page as "<code>|0".
                    if (resultCode == 0) {
                        callSpeedUpStatusJs("true", "0");
                        speedStartTime = System.currentTimeMillis();
                        isAccelerationStart = true;
                    } else {
                        callSpeedUpStatusJs(resultCode + "", "0");
                    }
                }
            });
        } else {
            UMShareAPI.get(WebViewActivity.this).onActivityResult(requestCode, resultCode, data);
        }

    }

    private void callSpeedUpStatusJs(String val, String type) {
        // Joins value and phase with "|". Starts report phase "0" and stops phase "1", so a failed
        // start sends "false|0" and a confirmed stop sends "true|1".
        final String result = val + "|" + type;
        runOnUiThread(new Runnable() {
            public void run() {
                webview.loadUrl("javascript:window.speedUpStatus('" + result + "')");
            }
        });

    }

    /**
     * Called only from the handler, which already runs on the main thread, so it loads the
     * javascript: URL directly.
     */
    private void setSpeedStartResult(String network, String speedUpRatio, String avgRtt, String packetLostRatio) {
        webview.loadUrl("javascript:window.speedStartResult('" + network + "','" + speedUpRatio
                + "','" + avgRtt + "','" + packetLostRatio + "')");
    }

    private void setSpeedEndResult(String network, String speedUpTime, String speedUpRatio, String avgRtt, String packetLostRatio) {
        webview.loadUrl("javascript:window.speedEndResult('" + network + "','" + speedUpTime + "','" + speedUpRatio
                + "','" + avgRtt + "','" + packetLostRatio + "')");
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper. 404 shows the error page, 1000 and 1001 carry start and end statistics, 1002 is
     * ignored, and any other value loads currentUrl.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 404) {
                webview.stopLoading();
                setContentView(R.layout.errorpage);
                initTitleBar();
                WebViewActivity.this.setTitle("出错啦!");
                Button errorBtn = (Button) WebViewActivity.this.findViewById(R.id.errorpage_btn);
                errorBtn.setOnClickListener(WebViewActivity.this);
            } else if (msg.what == 1000) {
                // A start report clears the end RTTs, and the next block files the RTT as
                // accelerated or not from STAT_ACC_FLAG. A report is sent only once both RTTs and
                // a loss rate are known.
                onEndSpeedAvgRtt = "";
                onEndNoSpeedAvgRtt = "";
                String result = (String) msg.obj;
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String isAccelerating = resultJson.optString("STAT_ACC_FLAG");
                    if ("true".equals(isAccelerating)) {
                        speedAvgRtt = resultJson.optString("AVG_RTT");
                        onStarTotalPacketLostRate = resultJson.optString("TOTAL_PACKET_LOST_RATE");
                    } else {
                        noSpeedAvgRtt = resultJson.optString("AVG_RTT");
                    }
                    if (!StringUtils.isEmpty(speedAvgRtt) && !StringUtils.isEmpty(noSpeedAvgRtt) && !StringUtils.isEmpty(onStarTotalPacketLostRate)) {
                        // The ratio is (noSpeed - speed) / noSpeed, with 0.1 used when the
                        // non-accelerated RTT is zero. Results of 0 or less become 0.05 and
                        // results above 0.9 become 0.2. For example, RTTs of 80 and 60 give 0.25,
                        // which is reported as 25.
                        float speedUpRatio = 0.1f;
                        if (BigDecimal.valueOf(Float.parseFloat(noSpeedAvgRtt)).compareTo(BigDecimal.ZERO) != 0) {
                            speedUpRatio = (Float.parseFloat(noSpeedAvgRtt) - Float.parseFloat(speedAvgRtt)) / Float.parseFloat(noSpeedAvgRtt);
                        }
                        if (speedUpRatio <= 0f) {
                            speedUpRatio = 0.05f;
                        } else if (speedUpRatio > 0.9) {
                            speedUpRatio = 0.2f;
                        }
                        float packetLostRatio = 0.1f;
                        // A loss rate above 0.5 is replaced by 0.1, and a negative one by 0.001,
                        // which rounds to 0.0 and is reported as 0. For example, exactly 0.5
                        // passes through and is reported as 50.
                        packetLostRatio = Float.parseFloat(onStarTotalPacketLostRate);
                        if (packetLostRatio > 0.5) {
                            packetLostRatio = 0.1f;
                        } else if (packetLostRatio < 0) {
                            packetLostRatio = 0.001f;
                        }

						int ratio = (int) (formatNumber(speedUpRatio) * 100);
						int lossRatio = (int) (formatNumber(packetLostRatio) * 100);
                        setSpeedStartResult("android", ratio + "", noSpeedAvgRtt, lossRatio + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 1001) {
                // An end report clears the start RTTs, so the next start report needs both values
                // afresh.
                speedAvgRtt = "";
                noSpeedAvgRtt = "";
                String result = (String) msg.obj;
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String isAccelerating = resultJson.optString("STAT_ACC_FLAG");
                    if ("true".equals(isAccelerating)) {
                        onEndSpeedAvgRtt = resultJson.optString("AVG_RTT");
                    } else {
                        onEndNoSpeedAvgRtt = resultJson.optString("AVG_RTT");
                    }
                    onEndTotalPacketLostRate = resultJson.optString("TOTAL_PACKET_LOST_RATE");
                    if (!StringUtils.isEmpty(onEndSpeedAvgRtt) && !StringUtils.isEmpty(onEndNoSpeedAvgRtt) && !StringUtils.isEmpty(onEndTotalPacketLostRate)) {
                        // The end ratio uses the same formula but only has a floor of 0.01. For
                        // example, RTTs of 100 without and 75 with acceleration give 0.25,
                        // reported as 25.
                        float speedUpRatio = 0.1f;
                        if (BigDecimal.valueOf(Float.parseFloat(onEndNoSpeedAvgRtt)).compareTo(BigDecimal.ZERO) != 0) {
                            speedUpRatio = (Float.parseFloat(onEndNoSpeedAvgRtt) - Float.parseFloat(onEndSpeedAvgRtt)) / Float.parseFloat(onEndNoSpeedAvgRtt);
                        }
                        if (speedUpRatio < 0.01) {
                            speedUpRatio = 0.01f;
                        }
                        // Whole minutes since the confirmed start plus one. For example, 150 s
                        // gives 150 / 60 = 2, plus 1, so 3 is reported.
                        long timeDiff = (System.currentTimeMillis() - speedStartTime) / 1000 / 60 + 1;
				int ratio=(int)(formatNumber(speedUpRatio)*100);
				int lossRatio=(int)(formatNumber(Float.parseFloat(onEndTotalPacketLostRate))*100);
                        setSpeedEndResult("android", timeDiff + "", ratio + "", onEndSpeedAvgRtt, lossRatio + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1002) {

            } else {
                webview.loadUrl(currentUrl);
            }
        }
    };

    /**
     * Sends a HEAD request and returns its status code. Any exception leaves -1, and the
     * connection manager is shut down in every case.
     */
    private int getRespStatus(String url) {
        int state = -1;
        DefaultHttpClient client = new DefaultHttpClient();
        try {

            HttpHead request = new HttpHead(url);
            HttpResponse response;
            response = client.execute(request);
            state = response.getStatusLine().getStatusCode();

        } catch (ClientProtocolException e) {

        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }

        return state;
    }

    /**
     * Does nothing until an SDK instance exists. With showToast true (the bridge path), a
     * confirmed stop clears the flag and sends "true|1", and other codes send "<code>|1". An
     * exception thrown by the call itself is shown in a toast.
     */
    private void stopAcceleration(final boolean showToast) {
        if (accelerationSDK != null) {
            try {
                accelerationSDK.stopAcceleration(new AccelerationCallBack() {
                    protected void onResult(int resultCode, String resultMessage) {
                        if (showToast) {
                            if (resultCode == 0) {
                                isAccelerationStart = false;
                                callSpeedUpStatusJs("true", "1");
                            } else {
                                callSpeedUpStatusJs(resultCode + "", "1");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                ToastUtil.showLongToast(this, "停止加速回调失败：" + e.getMessage());

            }
        }

    }

    /**
     * Returns true only when every permission is already held. Otherwise it starts an asynchronous
     * request under requestCode and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions(int requestCode) {
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, requestCode, permissions);
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only when the arrays are non-empty and every result is 0 (PERMISSION_GRANTED).
        // An empty array, as from a cancelled request, counts as denied.
        boolean granted = false;
        if (permissions != null) {
            granted = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != 0) {
                    granted = false;
                    break;
                }
            }
        }
        // A pending start resumes with the saved bridge arguments, or tells the page "false|0" on
        // denial.
        if (requestCode == START_ACCELERATION) {
            if (granted) {
                startAcceleration(msisdn, appPackageName, start_duration, start_isNeedAccelerationEffects, start_isShowDetailMsg);
            } else {
                callSpeedUpStatusJs("false", "0");
            }

        } else if (requestCode == TEST_ACCELERATION) {
            if (granted) {
                if (!Account.getInstance().isLogin()) {
                    ToastUtil.showLongToast(this, "请先登录沃玩家");
                    return;
                }
                int network = NetUtils.getNetworkState(this);
                if (network != 4) {
                    ToastUtil.showLongToast(this, "非4G网络，无法启动手游加速器:" + network);
                    return;
                }
                startTest(msisdn);
            }
        }
    }

    /**
     * Launches the app named by pkName, which startAcceleration stores. It takes the first
     * launcher activity the package resolves to and starts it by explicit component, and shows a
     * toast when the package is missing or has no launcher entry.
     */
    private void doStartApplicationWithPackageName() {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            ToastUtil.showShortToast(this, "包未安装：" + pkName);
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        } else {
            ToastUtil.showShortToast(this, "包未安装>" + pkName);
        }

    }

    /**
     * Login and network state 4 are checked first, and each failure sends "false|0" and returns
     * "false". The parameters are kept for onActivityResult, the SDK is initialized, and a
     * statistics callback is registered that forwards start, end and status JSON to the handler as
     * messages 1000, 1001 and 1002.
     */
    private String startAcceleration(String msisdn, String pkName, int duration, String needEffects, String isShowDetailMsg) {
        if (!Account.getInstance().isLogin()) {
            ToastUtil.showLongToast(this, "请先登录沃玩家");
            callSpeedUpStatusJs("false", "0");
            return "false";
        }
        int network = NetUtils.getNetworkState(this);
        if (network != 4) {
            try {
                callSpeedUpStatusJs("false", "0");
            } catch (Exception e) {
                Log.d("errorEE", e.getMessage());
            }
            ToastUtil.showLongToast(this, "非4G网络，无法启动手游加速器:" + network);
            return "false";
        }
        this.pkName = pkName;
        this.duration = duration;
        // Only the exact string "true" enables acceleration effects; anything else, null included,
        // disables them.
        isNeedAccelerationEffects = "true".equals(needEffects);
        this.isShowDetailMsg = isShowDetailMsg;
        accelerationSDK = AccelerationSDK.getInstance();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerIp("203.0.113.27");
        serverInfo.setAccelerateServerPort(10090);
        serverInfo.setHeartBeatServerPort(10092);
        serverInfo.setAcquisitionServerPort(10091);
        boolean startAccelerationResult = accelerationSDK.init(this, serverInfo, "woplayer", msisdn);
        GameQosService.setStatCallback(new StatisticsCallBack() {
            public void onStart(final String json) {
                Log.d("onStart", json);
                new Thread(new Runnable() {
                    public void run() {
                        // Statistics callbacks are dropped once the activity is finishing, so no
                        // message reaches a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                }).start();

            }

            public void onEnd(final String json) {
                if (isFinishing()) {
                    return;
                }
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                }).start();

            }

            public void onStatus(final String status) {
                if (isFinishing()) {
                    return;
                }
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1002;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }).start();
            }

        });

        // The prepare step runs only after a successful init. A non-null intent needs the user's
        // consent through startActivityForResult with code 0; null means none is needed, and
        // onActivityResult is called at once with -1 (RESULT_OK).
        Intent prepare = startAccelerationResult ? ServiceSinkhole.prepare(this) : null;
		  if (prepare != null) {
            startActivityForResult(prepare, 0);
        } else if (startAccelerationResult) {
			onActivityResult(0, -1, new Intent());
			
		}

        // The return value reflects only whether init succeeded; the start outcome itself reaches
        // the page later through speedUpStatus.
        if (startAccelerationResult) {
            return "true";
        } else {
            callSpeedUpStatusJs("false", "0");
            return "false";
        }
    }

    private String getLocalIpAddress() {
        Context ctx = this.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String ip = "";
        if (info != null && info.isConnected()) {
            // On mobile data the result is the first non-loopback IPv4 address found across all
            // interfaces. On Wi-Fi it comes from WifiInfo. Other network types, or no connected
            // network, give "".
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络
                try {
                    for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration.hasMoreElements(); ) {
                        NetworkInterface intf = mEnumeration.nextElement();
                        for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIPAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }

                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // 本机wifi的ip
                WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                ip = intIP2StringIP(ipAddress);
                return ip;
            }
        }
        return ip;


    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

}
