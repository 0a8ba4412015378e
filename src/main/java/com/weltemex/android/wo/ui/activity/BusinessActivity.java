/*
 * Shows a paged list of resources for one entry of the business or promotion menus and opens the
 * tapped item. The "isFlag" and "position" intent extras pick the string arrays for the title and
 * the query key. Each page is fetched through the message framework: sendMsg leads to handleMsg,
 * which builds the request, and handlerBack or handlerException gets the result. The footer row
 * requests the next page, and currentPage moves forward only after a successful reply.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.adapter.BusinessAdapter;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 业务列表
 * 
 */
public class BusinessActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MsgHandler<ResourceListResp> {
	/**
	 * Index into the name and key arrays chosen by isFlag; both arrays must have an entry at this
	 * index.
	 */
	private int position;// 点击位置
	private BusinessAdapter adapter;// 适配器
	private ListView listView;// 列表
	private List<Resource> list;// 数据集
	/**
	 * True selects the business arrays, false the promotion arrays, for both the title and the
	 * query key.
	 */
	private boolean isFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(BusinessActivity.this,
				Account.getInstance().getPhoneNumber());
		setContentView(R.layout.business_list);// 内容区域
		list = new ArrayList<Resource>();
		
		isFlag = getIntent().getBooleanExtra("isFlag", false);
		final String[] type = isFlag ? getResources().getStringArray(R.array.business_name_items) : getResources().getStringArray(R.array.promotion_name_items);
		
		initTitleBar();// 初始化标题本

		position = getIntent().getIntExtra("position", 0);

		setTitle(type[position]);
		listView = (ListView) findViewById(R.id.business_list);
		list = new ArrayList<Resource>();
		initFootView();
		
		listView.addFooterView(footerView);
		adapter = new BusinessAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Called before the first request, in the same order loadMoreData uses for later pages.
		loadMoreBegin();

		// 获取数据
		registerHandler(Msg.MSG_GENERIC, this);
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		// The last row is the footer. It loads the next page only while clicks on it are enabled
		// and no page is loading.
		if (index == listView.getCount()-1) {
			if (isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE) {
				loadMoreData();
			}
		} else {
			// Items before the footer map one-to-one onto list, so the row index is the list
			// index.
			RedirectUtils.redirectTo(getContext(), list.get(index));
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;

	}

	@Override
	public ResourceListResp handleMsg(int msgType) {

		final String[] key = isFlag ? getResources().getStringArray(R.array.business_key_items) : getResources().getStringArray(R.array.promotion_key_items);
		
        // The last key is queried as a "channel" and every other key as a "column"; e.g. with 5
        // keys, position 4 uses "channel".
        if (position == key.length - 1) {
            // 首页栏目
            return new ResourceServiceClient().queryResourcesPageListByColumnId("channel", key[position], 0, "",
                    currentPage, pageSize);
        } else {
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", key[position], 0, "",
                    currentPage, pageSize);
        }
    }

	@Override
	public void handlerBack(ResourceListResp resp, int msgType) {
		loadMoreReturn();

		
		// A reply counts as success unless its status is null or "fail".
		if (resp.getStatus() != null && !resp.getStatus().equals("fail")) {

			for(Resource res:resp.getResources()) {
				list.add(res);
			}
			// The third argument marks the last page: with totalPage 3, the reply for currentPage
			// 3 passes true.
			setFootViewText(msgType, list.size() == 0, currentPage == resp.getTotalPage() ? true : false);
			// Advanced only on success, so after a failure the next footer tap asks for the same
			// page again.
			currentPage++;

			adapter.notifyDataSetInvalidated();
		} else {
			// A null status is shown as a network error; otherwise the server message is shown,
			// and only if it is non-null.
			String msg = resp.getStatus() == null? "网络错误" : resp.getMsg();
			
			if (msg != null) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void handlerException(String msg, int msgType) {
		// Also ends the loading state, so the footer can be tapped again after an error.
		loadMoreReturn();

		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loadMoreData() {
        super.loadMoreData();
        
        // The handler is registered again before each page request, as in onCreate.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

}
