/*
 * Shows a non-cancelable dialog with a dimmed background, built from the booster_dialog layout: a
 * title, a content line, three name/value attribute rows, a status line with three progress bars,
 * and cancel, submit and a single wide submit button. The constructor sizes the window and then
 * looks up every child view into fields, so each setter can be called right after construction.
 * Value and status setters render the string as HTML when it contains a tag-like run.
 * setProgressbarVisibility switches between a progress state and a submit state, and mShow shows
 * the dialog only while the owning Activity is not finishing.
 */
package com.weltemex.android.wo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoosterCommonDialog extends Dialog {
	private Context context;
	/**
	 * The order matters: context must be stored before initSetting reads the display metrics, and
	 * setContentView must run before initView, because findViewById searches the content view and
	 * would return null before it is set.
	 */
	public BoosterCommonDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.booster_dialog);
		initSetting();
		initView();
	}

	private void initSetting() {
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// The window is as wide as the screen minus DensityUtil.dip2px(context, 70) pixels, and
		// its height follows the layout's content.
		lp.width = d.widthPixels - DensityUtil.dip2px(context, 70); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
		// Plain assignment replaces every window flag that was already set, leaving only the
		// dim-behind flag.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialogWindow.setAttributes(lp);
	}


	private void initView() {
		title = (TextView) findViewById(R.id.title);
		
		ll_attr2 = (LinearLayout) findViewById(R.id.ll_attr2);
		ll_attr3 = (LinearLayout) findViewById(R.id.ll_attr3);
		
		content = (TextView) findViewById(R.id.content);
		
		attr1_name = (TextView) findViewById(R.id.attr1_name);	
		attr1_value = (TextView) findViewById(R.id.attr1_value);
		
		attr2_name = (TextView) findViewById(R.id.attr2_name);
		attr2_value = (TextView) findViewById(R.id.attr2_value);
		
		attr3_name = (TextView) findViewById(R.id.attr3_name);
		attr3_value = (TextView) findViewById(R.id.attr3_value);
		
		speed_layout = (LinearLayout) findViewById(R.id.speed_layout);
		
		progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
		progressbar2 = (ProgressBar) findViewById(R.id.progressbar2);
		progressbar3 = (ProgressBar) findViewById(R.id.progressbar3);
		
		statusTv = (TextView) findViewById(R.id.status);
		
		cancel = (TextView) findViewById(R.id.cacel);
		submit = (TextView) findViewById(R.id.submit);
		max_submit = (TextView) findViewById(R.id.max_submit);
	}
	
	public void setSpeedLayoutInVisible(){
		speed_layout.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setContent(String content) {
		// A null content is cleared and made INVISIBLE, not GONE, so the row still takes its space
		// and the layout does not shift.
		if (content != null) {
			this.content.setText(content);
			this.content.setVisibility(View.VISIBLE);
		} else {
			this.content.setText("");
			this.content.setVisibility(View.INVISIBLE);
		}
		
	}
	public void setCancelBtn(String value,android.view.View.OnClickListener listener) {
		cancel.setVisibility(View.VISIBLE);
		cancel.setText(value);
		cancel.setOnClickListener(listener);
	}
	
	public void setSubmitBtn(String value,android.view.View.OnClickListener listener) {
		submit.setVisibility(View.VISIBLE);
		submit.setText(value);
		submit.setOnClickListener(listener);
	}
	
	/**
	 * Hides both cancel and submit in favour of the single max_submit button; a later setCancelBtn
	 * or setSubmitBtn call makes them visible again.
	 */
	public void setMAxSubmitBtn(String value,android.view.View.OnClickListener listener) {
		cancel.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
		max_submit.setVisibility(View.VISIBLE);
		max_submit.setText(value);
		max_submit.setOnClickListener(listener);
	}

	/**
	 * Unlike the value setters, the name is always set as plain text with no HTML check.
	 */
	public void setAttr1Name(String value) {
		attr1_name.setText(value);
	}
	
	/**
	 * Values containing something tag-like go through Html.fromHtml. Plain text is set as is, so
	 * an entity like "&amp;" stays literal.
	 */
	public void setAttr1value(String value) {
		if(checkHtml(value)){
			attr1_value.setText(Html.fromHtml(value));
		}else{
			attr1_value.setText(value);
		}
		
	}
	
	public void setAttr2value(String value) {
		if(checkHtml(value)){
			attr2_value.setText(Html.fromHtml(value));
		}else{
			attr2_value.setText(value);
		}
		
	}
	
	public void setAttr3value(String value) {
		if(checkHtml(value)){
			attr3_value.setText(Html.fromHtml(value));
		}else{
			attr3_value.setText(value);
		}
	}
	
	/**
	 * Only sets the text; setProgressbarVisibility decides whether the status line can be seen.
	 */
	public void setStatusValue(String value){
		if(checkHtml(value)){
			statusTv.setText(Html.fromHtml(value));
		}else{
			statusTv.setText(value);
		}
	}
	
	/**
	 * true shows the three bars and the status line and hides submit; false hides them again and
	 * makes submit VISIBLE even if setSubmitBtn was never called or setMAxSubmitBtn had hidden it.
	 */
	public void setProgressbarVisibility(boolean show){
		if(show){
			progressbar1.setVisibility(View.VISIBLE);
			progressbar2.setVisibility(View.VISIBLE);
			progressbar3.setVisibility(View.VISIBLE);
			statusTv.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		}else{
			progressbar1.setVisibility(View.GONE);
			progressbar2.setVisibility(View.GONE);
			progressbar3.setVisibility(View.GONE);
			statusTv.setVisibility(View.INVISIBLE);
			submit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Behaves exactly like setAllViewVisible; both use GONE, so the hidden attr2 and attr3 rows
	 * collapse and take no space.
	 */
	public void setViewVisible(boolean visibility){
		if(visibility){
			ll_attr2.setVisibility(View.VISIBLE);
			ll_attr3.setVisibility(View.VISIBLE);
		}else{
			ll_attr2.setVisibility(View.GONE);
			ll_attr3.setVisibility(View.GONE);
		}
	}
	/**
	 * 控制attr2、attr3的可见性，true为可见，false为不可见
	 * @param visibility
	 */
	public void setAllViewVisible(boolean visibility){
		if(visibility){
			ll_attr2.setVisibility(View.VISIBLE);
			ll_attr3.setVisibility(View.VISIBLE);
		}else{
			ll_attr2.setVisibility(View.GONE);
			ll_attr3.setVisibility(View.GONE);
		}
	}

	private TextView title;
	private LinearLayout ll_attr2,ll_attr3;
	private TextView content, attr1_name,attr2_name,attr3_name,attr3_value,attr1_value,attr2_value;
	private ProgressBar progressbar1,progressbar2,progressbar3;
	private TextView cancel, submit,statusTv,max_submit;
	private LinearLayout speed_layout;

	public void mShow() {
		// The cast requires the dialog to have been built with an Activity context; with any other
		// Context it throws ClassCastException.
		if(!((Activity)context).isFinishing()){
			show();
		}
	}
	/**
	 * The pattern matches '<', then at least one character other than '>', then '>'. For example
	 * "a<b>c" returns true, while "a < b" (no closing '>') and "<>" (nothing inside) return false,
	 * and null returns false.
	 */
	private static boolean checkHtml(String str) {
		if(str == null){
			return false;
		}
		Pattern p;
		Matcher m;
		p = Pattern.compile("<[^>]+>");
		m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}
}
