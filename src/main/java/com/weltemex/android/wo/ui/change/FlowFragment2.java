/*
 * Shows a mobile-data portal page inside a WebView, with the logged-in phone number put into the
 * page URL, plus back, forward, refresh and stop buttons. onCreateView sets up the WebView and
 * starts a background HEAD request; the handler then, on the main thread, either loads currentUrl
 * or switches the host activity to its error selection. refreshData runs each time the fragment is
 * shown again and reloads when the login changed or the last load failed. The WebViewClient keeps
 * currentUrl, the title and the button states in step with the page. Two JavaScript bridges accept
 * calls only while currentUrl is on the portal host.
 */
package com.weltemex.android.wo.ui.change;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.spanner.crash.BaseFragment;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class FlowFragment2 extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "FlowFragment";
	private WebView webview;
	private ImageButton backBtn;
	private ImageButton forwardBtn;
	private ImageButton refreshBtn;
	private ImageButton stopBtn;
	private LinearLayout progressLayout;
	private String currentUrl;
	private TextView loadingText;
	/**
	 * Markup of the last finished portal page, pushed in by showSource after each onPageFinished.
	 */
	private String htmlStr = "";
	/**
	 * Static, so every instance shares it and it outlives the fragment; each accepted share call
	 * overwrites all four keys.
	 */
	public static HashMap<String, String> defaultShareMap = new HashMap<String, String>();
	private String mobile = "";
	/**
	 * Number the WebView last loaded for; refreshData compares it with mobile so it reloads only
	 * when the login changes.
	 */
	private String oldMobile = "";

	/**
	 * 初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when a fragment transaction shows this fragment again, not on its first
		// display.
		if (hidden == false) {
			refreshData();
		}
	}

	/*刷新界面信息*/
	public void refreshData() {

		// 判断登录状态
		if (Account.getInstance().isLogin()) {
			mobile = Account.getInstance().getPhoneNumber();
		} else {
			mobile = "";
		}
		// For example, after logout mobile becomes "" while oldMobile still holds the old number,
		// so cookies are cleared and the URL is loaded with an empty mobile parameter.
		if (!oldMobile.equals(mobile)) {
			currentUrl = "http://flow-portal.example/n/flow/client_flow.jsp?channel=ANDROID&mobile="
					+ mobile;
			synCookies();
			webview.loadUrl(currentUrl);
			oldMobile = mobile;
		}
		// The title is "出错啦" after onReceivedError or a 404 from the handler, so a failed page is
		// retried the next time the fragment is shown.
		if (StringUtils.isEmpty(getTitle()) || "出错啦".equals(getTitle())) {
			webview.loadUrl(currentUrl);
		}
	}

	/**
	 * 清除cookie
	 */
	public void synCookies() {
		CookieManager manager = CookieManager.getInstance();
		// Clears every cookie in the app's WebView cookie store, not only the portal's.
		manager.removeAllCookie();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics calls are paired with the matching calls in onPause.
		UmsAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	/**
	 * 初始化布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.n_flow_fragment2, container,
				false);
		initTitleBar(view, backListener);
		setTitle("流量超市");
		LinearLayout titleBarLeft = (LinearLayout) view
				.findViewById(R.id.title_bar_left);
		// The left title-bar area stays in the layout but is hidden, so backListener cannot be
		// reached from it here.
		titleBarLeft.setVisibility(View.INVISIBLE);
		webview = (WebView) view.findViewById(R.id.webview);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.webview_progress_layout);

		backBtn = (ImageButton) view.findViewById(R.id.webview_back);
		backBtn.setOnClickListener(this);
		forwardBtn = (ImageButton) view.findViewById(R.id.webview_forward);
		forwardBtn.setOnClickListener(this);
		refreshBtn = (ImageButton) view.findViewById(R.id.webview_refresh);
		refreshBtn.setOnClickListener(this);
		stopBtn = (ImageButton) view.findViewById(R.id.webview_stop);
		stopBtn.setOnClickListener(this);
		loadingText = (TextView) view.findViewById(R.id.webview_text);
		// 判断登录状态
		if (Account.getInstance().isLogin()) {
			mobile = Account.getInstance().getPhoneNumber();
		} else {
			mobile = "";
		}
		currentUrl = "http://flow-portal.example/n/flow/client_flow.jsp?channel=ANDROID&mobile="
				+ mobile;
		// Matches oldMobile to the URL being loaded, so the next refreshData reloads only if the
		// login state changes meanwhile.
		oldMobile = mobile;
		// Must run after webview is found and before anything loads, so the clients and bridges
		// are in place for the first page.
		setParams();
		//设置允许显示图片
		webview.getSettings().setBlockNetworkImage(false);
		// 先检查页面是否存在，再在主线程加载
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				if (getRespStatus(currentUrl) == 404) {
					message.what = 404;
				}
				handler.sendMessage(message);
			}
		}).start();

		return view;
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setParams() {
		webview.setDrawingCacheEnabled(true);
		//启用支持javascript
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new InJavaScriptLocalObj(),
				"local_obj");
		//滚动条覆盖在内容上
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//显示网页大小
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setDefaultFontSize(14);
		webview.getSettings().setDomStorageEnabled(true);
		String dir = this.getActivity().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webview.getSettings().setAppCachePath(dir);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.addJavascriptInterface(new WoPlayerJSBridge(), "WoPlayerJSBridge");
	}

	/**
	 * Get响应的状态.
	 * 
	 * @param url 请求地址
	 * @return 响应状态码，出错时为-1
	 */
	private int getRespStatus(String url) {
		DefaultHttpClient client = null;
		try {
			HttpHead request = new HttpHead(url);
			client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			return response.getStatusLine().getStatusCode();

		} catch (IOException e) {
			return -1;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	private boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		// The error-page button closes the whole hosting activity rather than just this fragment.
		switch (v.getId()) {
		case R.id.errorpage_btn:
			this.getActivity().finish();
			break;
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
			// Refresh and stop swap visibility so only one shows; onPageFinished puts the refresh
			// button back.
			refreshBtn.setVisibility(View.GONE);
			stopBtn.setVisibility(View.VISIBLE);
			refresh();
			break;
		case R.id.webview_stop:
			refreshBtn.setVisibility(View.VISIBLE);
			stopBtn.setVisibility(View.GONE);
			stop();
			break;
		}
	}

	private void refresh() {
		// Passing true also removes cached files on disk, so the reload goes to the network.
		webview.clearCache(true);
		webview.loadUrl(currentUrl);
	}

	private void stop() {
		webview.stopLoading();
	}

	/* 返回监听 */
	View.OnClickListener backListener = new View.OnClickListener() {
		// Selection 0 of the host activity; the cast requires the fragment to sit in a
		// BeginActivity.
		public void onClick(View v) {
			((BeginActivity) getActivity()).setFragmentSelection(0);
		}
	};

	/**
	 * Whether the page shown is on the flow portal's host, which this screen opens: the bridges serve only its
	 * pages, not an outside site the user followed a link to.
	 */
	private boolean isOwnPage() {
		// currentUrl is updated in onPageStarted, so this checks the page most recently started; a
		// URL with no host gives false.
		return currentUrl != null && "flow-portal.example".equalsIgnoreCase(Uri.parse(currentUrl).getHost());
	}

	/**
	 * js交互类
	 */
	final class InJavaScriptLocalObj {
		@SuppressWarnings("unused")
		public void showSource(String html) {
			if (isOwnPage()) {
				htmlStr = html;
			}
		}
	}

	final class WoPlayerJSBridge {
		public void share(String title, String url, String logo, String content) {
			// At least one field must be non-empty, yet all four are stored, for example
			// share("T", null, "", "") stores url as null and logo as "".
			if (isOwnPage() && (!isEmpty(title) || !isEmpty(url) || !isEmpty(logo)
					|| !isEmpty(content))) {
				defaultShareMap.put("title", title);
				defaultShareMap.put("url", url);
				defaultShareMap.put("logo", logo);
				defaultShareMap.put("content", content);
			}
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.d("FlowFragment", "onLoadResource:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Setting the error title makes refreshData retry later; selection 8 moves the host to
			// its error view.
			webview.stopLoading();
			setTitle("出错啦");
			((BeginActivity) getActivity())
					.setFragmentSelection(8);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("FlowFragment", "onPageFinished:" + url);
			//加载完后隐藏进度
			progressLayout.setVisibility(View.GONE);
			String title = view.getTitle();
			if (!TextUtils.isEmpty(title)) {
				// A 15-character title becomes its first 12 characters plus "...".
				if (title.length() > 12) {
					title = title.substring(0, 12) + "...";
				}
				setTitle(title);
			}

			refreshBtn.setVisibility(View.VISIBLE);
			stopBtn.setVisibility(View.GONE);
			// The button images show whether the WebView history allows going back or forward.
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
			// Passes the page's html innerHTML, wrapped in head tags, to the local_obj bridge; the
			// name must match the one registered in setParams.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("FlowFragment", "onPageStarted:" + url);
			progressLayout.setVisibility(View.VISIBLE);
			setTitle("加载中...");
			// Keeping currentUrl on the page being loaded lets refresh reload it and makes
			// isOwnPage refuse bridge calls once the user leaves the portal host.
			currentUrl = url;
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			Log.d("FlowFragment", "shouldOverrideUrlLoading:" + url);
			// Plain substring match anywhere in the URL, so "a/clip.mp4?x=1" goes to an outside
			// player, and returning true keeps the WebView from loading it.
			if (url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1
					|| url.indexOf(".flv") != -1) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				view.getContext().startActivity(intent);
				return true;
			} else {
				return false;
			}
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress <= 100) {
				// Shows the percentage in the loading label while progressLayout is visible.
				loadingText.setText("加载中..." + newProgress + "%");
			}
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time the app cache fills, the new quota is set to twice the space the page
			// asked for.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 404) {
				webview.stopLoading();
				setTitle("出错啦");
				// The check skips the switch if the fragment has already been detached from its
				// activity when the message arrives.
				if (getActivity() != null) {
					((BeginActivity) getActivity()).setFragmentSelection(8);
				}
			} else {
				// Any result other than 404 loads the page on the main thread, as the WebView
				// requires.
				webview.loadUrl(currentUrl);
			}

		}
	};

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the WebView; the URL goes to whichever app takes a VIEW
			// intent for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
