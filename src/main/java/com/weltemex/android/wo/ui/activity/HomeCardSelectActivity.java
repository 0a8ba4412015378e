/*
 * Lets the user choose which cards from two groups, entertainment and privileges, to show, and
 * hands the choices back to the caller. Both full lists arrive as serializable intent extras, one
 * adapter shows whichever tab is active, and each choice is read from a CardInfo's isSelect flag.
 * Leaving through the title bar or the back key runs back. back rebuilds the two selected lists
 * and returns them with result code 300, but only when each group has at least one chosen card.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.bean.CardInfo;
import com.weltemex.android.wo.ui.adapter.HomeGuessSelectAdapter;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * 卡片选择Activity
 */
public class HomeCardSelectActivity extends BaseActivity {

	private RelativeLayout RecreationTab;// 娱乐布局
	private RelativeLayout PrivilegeTab;  //特权Tab
	
	private TextView RecreationText;  //娱乐正文
	private View RecreationView;  //娱乐分割线

	
	private TextView PrivilegeText;  //特权正文
	
	private View PrivilegeView;  //特权分割线
	
	//栏目列表
	private ListView listView;
	private HomeGuessSelectAdapter listviewadapter ;
	private ArrayList<CardInfo> RecreationList;  //娱乐栏目
	private ArrayList<CardInfo> RecreationSelect;  //选中栏目
	
	//特权栏目
	private ArrayList<CardInfo> UnicomList;
	private ArrayList<CardInfo> UnicomSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(HomeCardSelectActivity.this, Account.getInstance()
				.getPhoneNumber());
		setContentView(R.layout.home_card_select_activity);
		// 设置标题
		initTitleBar();
		setTitle("卡片");
		left = (LinearLayout)findViewById(R.id.title_bar_left);
		//娱乐 按钮
		RecreationText = (TextView)findViewById(R.id.home_recreation_text);
		RecreationView = (View)findViewById(R.id.home_recreation_view);
		
		//特权 按钮
		PrivilegeText = (TextView)findViewById(R.id.home_privilege_text);
		PrivilegeView = (View)findViewById(R.id.home_privilege_view);
     		

		RecreationTab = (RelativeLayout)findViewById(R.id.home_recreation_tab);
		PrivilegeTab = (RelativeLayout)findViewById(R.id.home_privilege_tab);
		left.setOnClickListener(this);	
		RecreationTab.setOnClickListener(this);	
		PrivilegeTab.setOnClickListener(this);	
		initListView();
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView(){
		listView = (ListView)findViewById(R.id.dslvList);
		RecreationSelect = new ArrayList<CardInfo>();
		UnicomSelect = new ArrayList<CardInfo>();
		// The caller must pass both lists under these keys, since setresult iterates over both.
		// The adapter shows the entertainment list until a tab is tapped.
		RecreationList = (ArrayList<CardInfo>)getIntent().getSerializableExtra("RecreationList");
		UnicomList = (ArrayList<CardInfo>)getIntent().getSerializableExtra("UnicomList");
		listviewadapter = new HomeGuessSelectAdapter(getContext(),RecreationList);
		listView.setAdapter(listviewadapter);
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			back();
			break;
		case R.id.home_recreation_tab:
			changeTab(true);
			break;
		case R.id.home_privilege_tab:
			changeTab(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the release of the back key triggers back. Every key event, including the press,
	 * returns true, so none reaches the default handling and the screen closes only through back.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按返回键退出页面
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				back();
				// 如果执行了重写的方法就要返回true:
				return true;
			}
		}
		return true;
	}
	/**
	 * 返回时设置返回界面的result
	 */
	private void back(){
		// The selections are rebuilt before the checks, so a refused exit still leaves the
		// selected lists current. An empty entertainment choice is reported first, and the caller
		// gets no result until both groups have at least one card.
		setresult();
		if(RecreationSelect.size()<1){
			Toast.makeText(HomeCardSelectActivity.this, "没一个栏目适合您的口味？娱乐无极限不能全部关闭哟", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(UnicomSelect.size()<1){
			Toast.makeText(HomeCardSelectActivity.this, "没一个栏目适合您的口味？联通好优惠不能全部关闭哟", Toast.LENGTH_SHORT).show();
			return ;
		}
		Intent intent=new Intent();
		intent.putExtra("RecreationList",RecreationSelect);
		intent.putExtra("UnicomList",UnicomSelect);
		setResult(300, intent);  
        finish();
	}
	/**
	 * Clearing first keeps repeated back attempts from adding the same card twice; the order
	 * follows the full lists.
	 */
	private void setresult(){
		RecreationSelect.clear();
		for (CardInfo cardInfo : RecreationList){
				if(cardInfo.isSelect()){
					RecreationSelect.add(cardInfo);
				}
		}
		UnicomSelect.clear();
		for (CardInfo cardInfo : UnicomList) {
			if(cardInfo.isSelect()){
				UnicomSelect.add(cardInfo);
			}
		}
	}
	/**
	 * 切换Tab展示页面
	 * @param flag    true娱乐  false特权 
	 */
	private void changeTab(boolean flag){
		// Switching only recolors the tab texts, shows one divider and swaps the adapter's list.
		// The selection flags stay on the CardInfo objects, which back reads from both lists.
		if(flag){
			RecreationText.setTextColor(getResources().getColor(R.color.blue_bg_text));
			RecreationView.setVisibility(View.VISIBLE);
			PrivilegeText.setTextColor(getResources().getColor(R.color.black_gray_two));
			PrivilegeView.setVisibility(View.GONE);
			listviewadapter.setList(RecreationList);
		}else{
			RecreationText.setTextColor(getResources().getColor(R.color.black_gray_two));
			RecreationView.setVisibility(View.GONE);
			PrivilegeText.setTextColor(getResources().getColor(R.color.blue_bg_text));
			PrivilegeView.setVisibility(View.VISIBLE);
			listviewadapter.setList(UnicomList);
		}
		
	}

    @Override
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
}
