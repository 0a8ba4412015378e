/*
 * Shows a search screen that starts with five recommendation labels and switches to a paged result
 * list while the search checkbox is checked. onCreate requests the recommendations with message
 * type 19, checking the box requests page 1 of results with Msg.MSG_GENERIC, and loadMoreData
 * requests later pages. handleMsg builds the network call for each type, and handlerBack takes the
 * response with that same type and appends it to mRecommendList or mSearchList. mSearchList is
 * shared by reference with SearchResultAdapter. currentPage is reset on each new search and
 * advanced after each successful page.
 */
package com.weltemex.android.wo.ui.change;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Random;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, MsgHandler<ResourceListResp>, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox mSearchBtn;
    private ListView mSearchLV;
    private EditText mSearchInput;
    private SearchResultAdapter adapter;
    private TextView mRecommend1, mRecommend2, mRecommend3, mRecommend4, mRecommend5;

    /**
     * Holds every result page loaded for the current search. The adapter displays this same list
     * object, so it is cleared and appended to in place rather than replaced.
     */
    private ArrayList<Resource> mSearchList = new ArrayList<Resource>();
    /**
     * Filled by handlerBack from the recommendation response, where index n-1 backs label n. It is
     * only ever appended to here, never cleared.
     */
    private ArrayList<Resource> mRecommendList = new ArrayList<Resource>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_search_fragment);
        initTitleBar();
        setTitle("搜索");
        recommendLayout = (LinearLayout) findViewById(R.id.layout_recommend);
        mSearchLV = (ListView) findViewById(R.id.id_search_listview);
        mSearchBtn = (CheckBox) findViewById(R.id.id_search_btn);
        mSearchInput = ((EditText) findViewById(R.id.id_search_input));

        mRecommend1 = ((TextView) findViewById(R.id.id_recommend_1));
        mRecommend2 = ((TextView) findViewById(R.id.id_recommend_2));
        mRecommend3 = ((TextView) findViewById(R.id.id_recommend_3));
        mRecommend4 = ((TextView) findViewById(R.id.id_recommend_4));
        mRecommend5 = ((TextView) findViewById(R.id.id_recommend_5));
        // All five labels must be assigned before these calls, because setTextRandom compares its
        // argument with mRecommend3 to choose the larger size range.
        setTextRandom(mRecommend1);
        setTextRandom(mRecommend2);
        setTextRandom(mRecommend3);
        setTextRandom(mRecommend4);
        setTextRandom(mRecommend5);

        mRecommend1.setOnClickListener(this);
        mRecommend2.setOnClickListener(this);
        mRecommend3.setOnClickListener(this);
        mRecommend4.setOnClickListener(this);
        mRecommend5.setOnClickListener(this);

        mSearchBtn.setOnCheckedChangeListener(this);
        initListView();

        // Type 19 is not MSG_GENERIC, so handleMsg answers it with the recommendation query and
        // handlerBack fills the labels from its response.
        registerHandler(19, this);
        sendMsg(new Msg(19, Msg.PARAM_NET, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics resume calls here are paired with the pause calls in onPause.
        UmsAgent.onResume(this);
        StatService.onResume(this);// 百度统计
    }

    @Override
    public void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);// 百度统计

    }

    /** 初始化listview的基本内容 */
    private void initListView() {
        // The adapter keeps a reference to mSearchList, so handlerBack only needs
        // notifyDataSetChanged after appending results.
        adapter = new SearchResultAdapter(this, mSearchList);
        Log.i("SearchFragment", "adapter=" + adapter);
        Log.i("SearchFragment", "mSearchLV=" + mSearchLV);
        Log.i("SearchFragment", "footerView=" + footerView);
        mSearchLV.setAdapter(adapter);
        mSearchLV.setOnItemClickListener(this);

    }

    /** 初始化searchbutton */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Checked means search mode: each check starts a new search from page 1. Unchecked clears
        // the input and shows the recommendations again.
        if (arg1) {
            arg0.setText("取消");
            // Clearing before resetting currentPage to 1 keeps a new search from appending to the
            // previous search's rows.
            mSearchList.clear();
            currentPage = 1;
            registerHandler(Msg.MSG_GENERIC, this);
            sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
            mSearchLV.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
        } else {
            // Clearing the input means the next check searches with an empty key unless the user
            // types again.
            mSearchInput.setText("");
            arg0.setText("搜索");
            recommendLayout.setVisibility(View.VISIBLE);
            mSearchLV.setVisibility(View.GONE);
        }
    }

    private void redirectToRecommend(int index) {
        if (index < mRecommendList.size()) {
            RedirectUtils.redirectTo(getContext(), mRecommendList.get(index));
        }
    }

    @Override
    public void onClick(View view) {
        // Label n maps to mRecommendList index n-1. A tap is ignored while handlerBack has not
        // added that many entries.
        switch (view.getId()) {
        case R.id.id_recommend_1:
            redirectToRecommend(0);
            break;
        case R.id.id_recommend_2:
            redirectToRecommend(1);
            break;
        case R.id.id_recommend_3:
            redirectToRecommend(2);
            break;
        case R.id.id_recommend_4:
            redirectToRecommend(3);
            break;
        case R.id.id_recommend_5:
            redirectToRecommend(4);
            break;

        default:
            break;
        }

    }

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

    @Override
    public ResourceListResp handleMsg(int arg0) {
        // The search branch reads the input text at call time, so each page request uses whatever
        // the field holds then, together with currentPage and pageSize.
        if (arg0 == Msg.MSG_GENERIC) {
            String searchValue = mSearchInput.getText().toString();
            ResourceServiceClient client = new ResourceServiceClient();
            return client.searchResourcesPageListByKey("channel", "BUSINESS_ALL_ID", searchValue, currentPage, pageSize);
        } else {
            ResourceServiceClient client = new ResourceServiceClient();
            // Any other type, including 19 from onCreate, runs the recommendation column query.
            return client.queryResourceByColumnIdAndSortType("ANDROID_REC_SEARCH_ID", 1, 5, 10);
        }

    }

    @Override
    public void handlerBack(ResourceListResp arg0, int arg1) {
        // A null status counts as a network failure and shows a fixed network-error text. A "fail"
        // status shows the server's message, and nothing is shown if that message is null.
        if (arg0.getStatus() == null || arg0.getStatus().equals("fail")) {
            String msg = null;
            if (arg0.getStatus() == null) {
                msg = "网络错误";
            } else {
                msg = arg0.getMsg();
            }

            if (msg != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

        } else {
            // 加载搜索列表
            if (arg1 == Msg.MSG_GENERIC) {
                // Appends the page to mSearchList, then advances currentPage even when the page is
                // empty. For example, page 1 with three resources leaves three rows and
                // currentPage at 2.
                for (int i = 0; i < arg0.getResources().size(); i++) {
                    Resource r = arg0.getResources().get(i);
                    mSearchList.add(r);
                }
                this.currentPage++;
                adapter.notifyDataSetChanged();// 通知数据变化
            } else {
                // 加载推荐列表
                for (int i = 0; i < arg0.getResources().size(); i++) {
                    Resource r = arg0.getResources().get(i);
                    mRecommendList.add(r);
                    if (i == 0) {
                        mRecommend1.setText(r.getName());
                    } else if (i == 1) {
                        mRecommend2.setText(r.getName());
                    } else if (i == 2) {
                        mRecommend3.setText(r.getName());
                    } else if (i == 3) {
                        mRecommend4.setText(r.getName());
                    } else if (i == 4) {
                        mRecommend5.setText(r.getName());
                    }
                }
            }
        }

    }

    private LinearLayout recommendLayout;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The clicked position indexes mSearchList directly, the same list the adapter draws its
        // rows from.
        RedirectUtils.redirectTo(getContext(), mSearchList.get(arg2));
    }

    @Override
    public void handlerException(String arg0, int arg1) {
        // Errors reported here are only toasted, and both lists and currentPage stay unchanged.
        Toast.makeText(this, arg0, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreData() {
        super.loadMoreData();
        // Requests the next result page with MSG_GENERIC, using the currentPage that handlerBack
        // already advanced after the previous page.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    /**
     * 设置文字随机大小和颜色
     * 
     * @param tv
     */
    private void setTextRandom(TextView tv) {
        Random r = new Random();
        // Picks one of four sizes: 12, 15, 18 or 21.
        tv.setTextSize(12 + r.nextInt(4) * 3);
        // Each channel is random, with upper bounds of 253 for red and blue and 203 for green.
        tv.setTextColor(Color.rgb(r.nextInt(254), r.nextInt(204), r.nextInt(254)));
        // The middle label uses a larger range instead: 20, 22, 24 or 26.
        if (tv.equals(mRecommend3)) {
            tv.setTextSize(20 + r.nextInt(4) * 2);
        }
    }
}
