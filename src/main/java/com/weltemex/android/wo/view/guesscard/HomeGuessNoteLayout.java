/*
 * Card with two tiles, each showing price, num and name text and holding a Resource. A tap builds
 * an Intent for FlowPackageDetailActivity carrying collectType "1", a fixed title and the tapped
 * tile's Resource under resBean. The activity starts only when setText1 or setText2 has stored a
 * Resource for that tile.
 */
package com.weltemex.android.wo.view.guesscard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.change.FlowPackageDetailActivity;
import com.weltemex.woplayer.model.Resource;

public class HomeGuessNoteLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private View view;
	
	/**
	 * Stay null until their setters run; a null one makes a tap on its tile do nothing.
	 */
	private Resource res1;
	private Resource res2;
	
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	
	private TextView price1Text;
	private TextView num1Text;
	private TextView name1Text;
	
	private TextView price2Text;
	private TextView num2Text;
	private TextView name2Text;
	
	public HomeGuessNoteLayout(Context context_) {
		super(context_);
		mContext = context_;
		view = LayoutInflater.from(mContext).inflate(R.layout.home_guess_note_item, this);
		
		price1Text = (TextView) view.findViewById(R.id.price1Text);
		num1Text = (TextView) view.findViewById(R.id.num1Text);
		name1Text = (TextView) view.findViewById(R.id.name1Text);
		
		price2Text = (TextView) view.findViewById(R.id.price2Text);
		num2Text = (TextView) view.findViewById(R.id.num2Text);
		name2Text = (TextView) view.findViewById(R.id.name2Text);
		
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Intent and extras are built before the id is checked, since both tiles share everything
		// but resBean; a null Resource leaves them unused.
		Intent intent = new Intent(mContext, FlowPackageDetailActivity.class);
 		Bundle extras = new Bundle();
 		extras.putString("collectType", "1");
 		extras.putString("title", "短信包详情");
		switch (v.getId()) {
		case R.id.layout1:
			if(res1 != null)
			{
				// Resource goes in through putSerializable, so the Resource type implements
				// Serializable.
				extras.putSerializable("resBean", res1);
				intent.putExtras(extras);
				mContext.startActivity(intent);
			}
			break;
		case R.id.layout2:
			if(res2 != null)
			{
				extras.putSerializable("resBean", res2);
				intent.putExtras(extras);
				mContext.startActivity(intent);
			}
			
			break;
		}
	}
	
	/**
	 * The Resource is read only on tap, so a later call changes which Resource the detail screen
	 * receives.
	 */
	public void setText1(String price, String num, String name, Resource res){
		price1Text.setText(price);
		num1Text.setText(num);
		name1Text.setText(name);
		res1 = res;
	}
	
	/**
	 * Same as setText1 but for the second tile and layout2.
	 */
	public void setText2(String price, String num, String name, Resource res){
		price2Text.setText(price);
		num2Text.setText(num);
		name2Text.setText(name);
		res2 = res;
	}
}
