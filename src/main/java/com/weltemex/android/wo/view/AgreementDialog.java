/*
 * Shows a consent dialog that cannot be dismissed by the back key or an outside touch. Its body
 * text carries two clickable spans, each opening an AlertDialog with a title string and a setURL
 * value. The constructor sets the layout, then adjusts the window, then looks up views and builds
 * the text; initView depends on setContentView having run first. The cancel and submit buttons do
 * nothing until the caller passes listeners through setCancelBtn and setSubmitBtn.
 */
package com.weltemex.android.wo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.DensityUtil;

public class AgreementDialog extends Dialog {

    private Context context;
    private TextView title;
    private TextView content;
    private TextView cancel;
    private TextView submit;
    
    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.agreement_dialog);
        initSetting();
        initView();
    }

    private void initSetting() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width in pixels minus DensityUtil.dip2px(context, 70), while the
        // height follows the content.
        lp.width = context.getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dip2px(context, 70); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        
        // This assignment replaces every flag already in the attributes with FLAG_DIM_BEHIND
        // alone.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        cancel = (TextView) findViewById(R.id.cancel);
        submit = (TextView) findViewById(R.id.submit);
        
        title.setText("用户协议及隐私政策");
        String str = "我们非常重视隐私和个人信息保护，请您先认真阅读《用户服务协议》和《隐私政策》的全部条款，接受条款后再开始使用我们的服务。";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpans; without it the
        // spans are drawn but never receive onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Offsets 24 to 30 (end exclusive) cover the six characters of the first bracketed
        // agreement name in str and leave the brackets unstyled, so any change to str requires
        // recounting them.
        builder.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AlertDialog dialog = new AlertDialog(context).builder();
                dialog.setTitle(content.getResources().getString(R.string.user_agreement_title));
                dialog.setURL(0);
                dialog.show();
			}
			
			// Draws the span text in a fixed color with the default link underline turned off.
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#F08869"));
				ds.setUnderlineText(false);
			}
		}, 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        

        // Offsets 33 to 37 cover the four characters of the second bracketed name, again excluding
        // the brackets.
        builder.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				AlertDialog dialog = new AlertDialog(context).builder();
                dialog.setTitle(context.getResources().getString(R.string.secret_agreement_title));
                dialog.setURL(1);
                dialog.show();
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#F08869"));
				ds.setUnderlineText(false);
			}
		}, 33, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        content.setText(builder);
    }

	public void setCancelBtn(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}

	public void setSubmitBtn(View.OnClickListener listener) {
		submit.setOnClickListener(listener);
	}

	/**
	 * The cast means the dialog must be built with an Activity context, and the isFinishing check
	 * keeps it from showing a window over an Activity that is closing.
	 */
	public void mShow() {
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            show();
        }
    }
}
