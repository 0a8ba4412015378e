/*
 * Card holding two tiles, each with price, num and name text and a link. setText1 and setText2
 * fill one tile each and store its link. A tap on a tile's layout passes that link to
 * RedirectUtils.openBrowser with false, unless StringUtils.isEmpty reports the stored link empty.
 */
package com.weltemex.android.wo.view.guesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;

public class HomeGuessFlowLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private View view;
	
	/**
	 * Read only at click time, so whatever the last setter call stored is what a tap opens.
	 */
	private String url1;
	private String url2;
	
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	
	private TextView price1Text;
	private TextView num1Text;
	private TextView name1Text;
	
	private TextView price2Text;
	private TextView num2Text;
	private TextView name2Text;
	
	public HomeGuessFlowLayout(Context context_) {
		super(context_);
		mContext = context_;
		view = LayoutInflater.from(mContext).inflate(R.layout.home_guess_flow_item, this);
		
		price1Text = (TextView) view.findViewById(R.id.price1Text);
		num1Text = (TextView) view.findViewById(R.id.num1Text);
		name1Text = (TextView) view.findViewById(R.id.name1Text);
		
		price2Text = (TextView) view.findViewById(R.id.price2Text);
		num2Text = (TextView) view.findViewById(R.id.num2Text);
		name2Text = (TextView) view.findViewById(R.id.name2Text);
		
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		
		// This class is the listener for both tiles; onClick tells them apart by view id.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// An empty link returns early, so no browser opens for this tile.
			if(StringUtils.isEmpty(url1)){
				return;
			}
			RedirectUtils.openBrowser(mContext, url1, false);
			break;
		case R.id.layout2:
			if(StringUtils.isEmpty(url2)){
				return;
			}
			RedirectUtils.openBrowser(mContext, url2, false);
			break;
		}
		
	}
	
	/**
	 * Text changes show at once, while the url only matters on the next tap of layout1.
	 */
	public void setText1(String price, String num, String name, String url){
		price1Text.setText(price);
		num1Text.setText(num);
		name1Text.setText(name);
		url1 = url;
	}
	
	/**
	 * Same as setText1 but for the second tile and layout2.
	 */
	public void setText2(String price, String num, String name, String url){
		price2Text.setText(price);
		num2Text.setText(num);
		name2Text.setText(name);
		url2 = url;
	}
}
