/*
 * Shows the hot traffic package list. initView binds a FlowAdapter to an empty list and sends a
 * MSG_HOTFOLW message; handleMsg fetches the column's resources, and handlerBack either replaces
 * the adapter's list or shows an error toast. Loading more sends the same message again.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.change.FlowAdapter;
import com.weltemex.android.wo.view.HomeListView;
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
 * 热门流量包
 */
public class FlowPackageActivity extends BaseActivity implements MsgHandler<ResourceListResp>,
        AdapterView.OnItemClickListener{

    private static final String TAG = "FlowPackageActivity";

    /** 总listview */
    private HomeListView rootView;

    /** 列表的适配器 */
    private FlowAdapter adapter;

    // 列表的数据源
    private ArrayList<Resource> recommandResourceList;

    /**
     * 列表底端的空白区域
     */
    private View footerSpace;

    private View topView;
    
    // 第几页数据
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(FlowPackageActivity.this, Account.getInstance()
                .getPhoneNumber());
        setContentView(R.layout.activity_flow_package);

        initView();
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 设置标题
        initTitleBar();
        setTitle("热门流量包");

        // 界面根试图
        rootView = (HomeListView) findViewById(R.id.content);

        recommandResourceList = new ArrayList<Resource>();
        adapter = new FlowAdapter(this,recommandResourceList, false);
        rootView.setAdapter(adapter);

        // Registering this activity for MSG_HOTFOLW makes handleMsg do the query and handlerBack
        // receive its result.
        registerHandler(Msg.MSG_HOTFOLW, this);
        sendMsg(new Msg(Msg.MSG_HOTFOLW, Msg.PARAM_NET, null));
    }

    /**
     * 加载更多的方法：重新请求数据
     */
    @Override
    public void loadMoreData() {
        // Sends the same request as the first load, so the rows are replaced by that query's
        // result rather than extended.
        super.loadMoreData();
        // 重新请求数据
        sendMsg(new Msg(Msg.MSG_HOTFOLW, Msg.PARAM_NET, null));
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
    public ResourceListResp handleMsg(int type) {
        // 查询资源列表
        ResourceServiceClient client = new ResourceServiceClient();
        // The column id and paging arguments are constants here, so every request, including one
        // from loadMoreData, asks for the same list.
        return client.queryResourcesPageListByColumnId("column",
                "ANDROID_FEATUREDFIRST_INDEX_HOTFOLW_ID", 0, null, 1, 200);
    }

    /**
     * Failures end here: the list keeps its contents and no message is shown.
     */
    @Override
    public void handlerException(String error, int msgType) {

    }

    @Override
    public void handlerBack(ResourceListResp result, int msgType) {
      

        // Results that arrive after the activity is no longer alive are dropped before any view or
        // toast is touched.
        if (!isAlive()) {
            return;
        }
        String error = null;

        // A null status means a network error; "fail" shows the server message if it has one.
        if (result.getStatus() == null || result.getStatus().equals("fail")) {

            if (result.getStatus() == null) {
                error = "网络错误";
            } else {
                error = result.getMsg();
            }

            if (error != null) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        } else {
            // 显示数据
            System.out.println("resp.getMsg() = " + result.getMsg());
            List<Resource> resourceList = result.getResources();

            // A null resource list leaves the current rows; otherwise the adapter's list is
            // replaced, not appended to.
            if (resourceList != null) {
                adapter.setList(resourceList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
