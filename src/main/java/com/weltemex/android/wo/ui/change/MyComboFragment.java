/*
 * Shows the signed-in user's package, their ordered services and three recommended offers, and
 * opens a detail screen when one is tapped. onCreateView binds the views and calls initUserData.
 * initUserData fills the package list from the stored login response and sends two network
 * messages. One message is handled by a MyServiceHandler that appends into mServiceList through
 * searchResultAdapter. The other is handled by this fragment, whose handlerBack fills the three
 * recommendation tiles and recommandResourceList. onClick and onItemClick read those two lists by
 * index, so taps made before the responses arrive either do nothing or find no rows.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.PackageResp;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class MyComboFragment extends BaseFragment implements MsgHandler<ResourceListResp>,
                AdapterView.OnItemClickListener {

    private static final String TAG = "MyComboFragment";
    private MyComboAdapter myComboAdapter;
    private SearchResultAdapter searchResultAdapter;
    private ListView mComboLV;
    private ListView mServiceLV;
    private TextView mFreeFlowUsedAmount;
    private LinearLayout freeFlowLin;
    private TextView mComboName;
    private TextView mRecommendFlow1Name;
    private TextView mRecommendFlow1Type;
    private TextView mRecommendFlow2Name;
    private TextView mRecommendFlow2Type;
    private TextView mRecommandSmsName;
    private TextView mNoService;
    private ImageView mRecommendFlow1Logo;
    private ImageView mRecommendFlow2Logo;
    private ImageView mRecommendSmsLogo;
    private RelativeLayout recommendFlow1;
    private RelativeLayout recommendFlow2;
    private LinearLayout recommandSms;

    /**
     * Built in onCreateView from the loading drawable; handlerBack uses it to load each tile logo
     * at the icon size.
     */
    private BitmapManager bitmapManager;

    /**
     * Rebuilt on each initMyComboList call and shown through myComboAdapter.
     */
    private ArrayList<com.weltemex.woplayer.model.Package> mComboList = new ArrayList<com.weltemex.woplayer.model.Package>();
    /**
     * Shared by reference with MyServiceHandler, which appends the ordered services; onItemClick
     * reads it by row position.
     */
    private ArrayList<Resource> mServiceList = new ArrayList<Resource>();
    /**
     * Filled by handlerBack in response order; indices 0, 1 and 2 back the flow1, flow2 and SMS
     * tiles in onClick.
     */
    private ArrayList<Resource> recommandResourceList = new ArrayList<Resource>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both statistics agents are told of the resume here, paired with the pause calls in
        // onPause.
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
     * Create and initialize the view of MyCombo Page
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.n_my_combo, null);

        initTitleBar(layout, backListener);
        setTitle("我的套餐");

        mComboName = (TextView) layout.findViewById(R.id.my_combo_name);
        mComboLV = (ListView) layout.findViewById(R.id.my_combo_listview);
        mServiceLV = (ListView) layout.findViewById(R.id.my_service_listview);
        mNoService = (TextView) layout.findViewById(R.id.no_service);
        mRecommendFlow1Name = (TextView) layout.findViewById(R.id.recommend_flow1_name);
        mRecommendFlow1Type = (TextView) layout.findViewById(R.id.recommend_flow1_type);
        mRecommendFlow2Name = (TextView) layout.findViewById(R.id.recommend_flow2_name);
        mRecommendFlow2Type = (TextView) layout.findViewById(R.id.recommend_flow2_type);
        mRecommandSmsName = (TextView) layout.findViewById(R.id.recommand_sms_name);

        mFreeFlowUsedAmount = (TextView) layout.findViewById(R.id.my_free_min);

        mRecommendFlow1Logo = (ImageView) layout.findViewById(R.id.recommend_flow1_logo);
        mRecommendFlow2Logo = (ImageView) layout.findViewById(R.id.recommend_flow2_logo);
        mRecommendSmsLogo = (ImageView) layout.findViewById(R.id.recommend_sms_logo);

        recommendFlow1 = (RelativeLayout) layout.findViewById(R.id.layout_recommend_flow1);
        recommendFlow2 = (RelativeLayout) layout.findViewById(R.id.layout_recommend_flow2);
        recommandSms = (LinearLayout) layout.findViewById(R.id.layout_recommend_sms);
        freeFlowLin = (LinearLayout) layout.findViewById(R.id.my_free_title);
        // The fragment itself is the click listener for all three tiles; onClick tells them apart
        // by view id.
        recommendFlow1.setOnClickListener(this);
        recommendFlow2.setOnClickListener(this);
        recommandSms.setOnClickListener(this);

        bitmapManager =
                        new BitmapManager(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.icon_loading2));
        // FIT_XY stretches each logo to the view bounds, ignoring its aspect ratio.
        mRecommendFlow1Logo.setScaleType(ImageView.ScaleType.FIT_XY);
        mRecommendFlow2Logo.setScaleType(ImageView.ScaleType.FIT_XY);
        mRecommendSmsLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        // Runs last, after every view field and bitmapManager are set, because it writes to those
        // views and starts the requests whose callbacks use them.
        initUserData();
        return layout;
    }

    /**
     * init MyCombo and MyService
     */
    public void initUserData() {
        // The stored int becomes text: 0 gives "0" and hides the free-flow row, while 25 shows the
        // row with "25M".
        String freeFlowUsedAmount =
                        PreferenceUtils.getInt(getContext(), "freeFlowUsedAmount") + "";
        if (freeFlowUsedAmount.equals("0") || freeFlowUsedAmount.isEmpty()) {
            freeFlowLin.setVisibility(View.GONE);
        } else {
            freeFlowLin.setVisibility(View.VISIBLE);
            mFreeFlowUsedAmount.setText(freeFlowUsedAmount + "M");
        }
        // Get User MyCombo from the login info
        initMyComboList();

        // Set up the MyService list
        initMyServiceList();

        // get MyService
        registerHandler(Msg.MSG_BOOKED_LIST, new MyServiceHandler(getActivity(), searchResultAdapter,
                        mServiceList, MyComboFragment.this, mNoService));
        // The handler is registered before its message is sent. initMyServiceList must already
        // have created searchResultAdapter, because the handler keeps the adapter reference it is
        // given here.
        sendMsg(new Msg(Msg.MSG_BOOKED_LIST, Msg.PARAM_NET, null));

        // get Recommand service
        registerHandler(19, this);
        // Type 19 is handled by this fragment: handleMsg builds the recommendation query and
        // handlerBack fills the tiles.
        sendMsg(new Msg(19, Msg.PARAM_NET, null));
    }

    /**
     * get the user's combo from the packageResp of the login info
     */
    private void initMyComboList() {
        // Cleared first so that a recreated view does not list the packages twice.
        mComboList.clear();
        PackageResp packageResp = Account.getInstance().getLoginInfoResp().getPackageResp();
        // A null package name means there is no package: the label says so and the list stays
        // empty, but an adapter is still attached below.
        if (packageResp.getPackagesName() == null) {
            mComboName.setText("当前无套餐");
        } else {
            mComboName.setText("当前套餐：" + packageResp.getPackagesName());

            for (com.weltemex.woplayer.model.Package p : packageResp.getPackages()) {
                mComboList.add(p);
            }
        }
        // A new adapter is made on each call, wrapping the same mComboList.
        myComboAdapter = new MyComboAdapter(getActivity(), mComboList);
        mComboLV.setAdapter(myComboAdapter);
    }

    /**
     * 获取用户已经点播的服务
     */
    private void initMyServiceList() {
        // Emptied before MyServiceHandler gets the list, because that handler only appends and
        // never clears.
        mServiceList.clear();
        searchResultAdapter = new SearchResultAdapter(getActivity(), mServiceList);
        mServiceLV.setAdapter(searchResultAdapter);
        mServiceLV.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each tile opens the detail screen with the resource at its own index, and only once the
        // list holds that many entries. For example, with two recommendations the SMS tile needs
        // index 2 and does nothing.
        Intent intent = new Intent(getContext(), BusinessDetailActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.layout_recommend_flow1:
                if (recommandResourceList.size() > 0) {
                    bundle.putSerializable("resBean", recommandResourceList.get(0));
                    bundle.putString("collectType", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_recommend_flow2:
                if (recommandResourceList.size() > 1) {
                    bundle.putSerializable("resBean", recommandResourceList.get(1));
                    bundle.putString("collectType", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_recommend_sms:
                if (recommandResourceList.size() > 2) {
                    bundle.putSerializable("resBean", recommandResourceList.get(2));
                    bundle.putString("collectType", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Requires the host activity to be a BeginActivity; the cast throws ClassCastException
     * otherwise.
     */
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((BeginActivity) getActivity()).setFragmentSelection(0);
        }
    };

    @Override
    public ResourceListResp handleMsg(int msgType) {
        ResourceServiceClient client = new ResourceServiceClient();
        // Queries one fixed column id for recommendations; only the first three returned entries
        // reach the tiles in handlerBack.
        return client.queryResourcesPageListByColumnId("column",
                        "ANDROID_ICENTER_REC_PACKAGE_ID", 0, null, 1, 3);
    }

    @Override
    public void handlerBack(ResourceListResp result, int msgType) {
        // Stops once the fragment is no longer alive, so no view or toast is touched after it goes
        // away.
        if (!isAlive()) {
            return;
        }
        // A null status shows a fixed network-error text; a "fail" status shows the server
        // message, or nothing if that message is null.
        if (result.getStatus() == null || result.getStatus().equals("fail")) {
            String msg = result.getStatus() == null ? "网络错误" : result.getMsg();
            if (msg != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        System.out.println("resp.getMsg() = " + result.getMsg());
        // A null resource list leaves the tiles and recommandResourceList as they were.
        List<Resource> list = result.getResources();
        if (list != null) {
            // Width and height read the same dimension, so the logos load square.
            int height =
                            (int) getResources().getDimension(R.dimen.function_icon_height_width);
            int width =
                            (int) getResources().getDimension(R.dimen.function_icon_height_width);
            recommandResourceList.clear();
            for (int i = 0; i < list.size(); i++) {
                Resource resource = list.get(i);
                // Every entry is appended, including any past the third. The list is cleared
                // before this loop, so indices 0-2 hold the three items now shown on the tiles.
                recommandResourceList.add(resource);
                // split the name after "费" into type and name
                int index = resource.getName().indexOf("费");
                // With the marker character at position 3, characters 0 to 3 become the type and
                // the rest the name. If the marker is absent, index is -1, the type is empty and
                // the whole name goes into the name view.
                if (i == 0) {
                    mRecommendFlow1Type.setText(resource.getName().substring(0, index + 1));
                    mRecommendFlow1Name.setText(resource.getName().substring(index + 1));
                    bitmapManager.loadBitmap(resource.getLogo(), mRecommendFlow1Logo, height, width);

                } else if (i == 1) {
                    mRecommendFlow2Type.setText(resource.getName().substring(0, index + 1));
                    mRecommendFlow2Name.setText(resource.getName().substring(index + 1));
                    bitmapManager.loadBitmap(resource.getLogo(), mRecommendFlow2Logo, height, width);
                } else if (i == 2) {
                    // The third tile shows the full name without splitting it.
                    mRecommandSmsName.setText(resource.getName());
                    bitmapManager.loadBitmap(resource.getLogo(), mRecommendSmsLogo, height, width);
                }
                Log.i(TAG, "handlerBack-->getName = " + resource.getName());
                Log.i(TAG, "handlerBack-->getAuthor = " + resource.getAuthor());
                Log.i(TAG, "handlerBack-->getLogo = " + resource.getLogo());
                Log.i(TAG, "handlerBack-->getId = " + resource.getId());
                Log.i(TAG, "handlerBack-->getUrls = " + resource.getType());
                Log.i(TAG, "handlerBack-->getCategory = " + resource.getUrl());

            }
        }


    }

    @Override
    public void handlerException(String msg, int msgType) {

    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), BusinessDetailActivity.class);
        Bundle bundle = new Bundle();
        // The row position indexes mServiceList directly, the same list the adapter displays.
        Resource resource = mServiceList.get(position);
        if (resource != null) {
            bundle.putSerializable("resBean", resource);
            bundle.putString("collectType", "1");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
