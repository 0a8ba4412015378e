package com.weltemex.android.wo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The agreement dialog: a title, the agreement page and a close button. setURL(0) loads the user
 * agreement, setURL(1) the privacy policy.
 */
public class AlertDialog {

	private static final String[] URLS = {
			"http://api.service.example/agreement/user_agreement.html",
			"http://api.service.example/agreement/secret_agreement.html" };

	private Context context;
	private Dialog dialog;
	private TextView title;
	private WebView webView;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Builds the dialog; call it before the setters.
	 */
	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		title = new TextView(context);
		title.setTextColor(Color.parseColor("#333333"));
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(20, 20, 20, 20);
		layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		webView = new WebView(context);
		// Links in the page open inside the dialog, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		dialog.getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 7 / 10);
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	/**
	 * 0 shows the user agreement, 1 the privacy policy.
	 */
	public AlertDialog setURL(int which) {
		webView.loadUrl(URLS[which]);
		return this;
	}

	public void show() {
		dialog.show();
	}

}
