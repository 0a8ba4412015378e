/*
 * Runs a "discover" screen: shaking the phone or tapping the container fetches a random batch of
 * resources, shows it in a list and keeps a per-phone-number history in FindDao, which is shown in
 * a sliding drawer. onCreateView wires the views and reads the stored number, which is the key for
 * every DAO call. It then loads the search count and the history. A shake stops the shake listener
 * and vibrates, then two seconds later restarts listening and calls sendMsg. sendMsg shows a
 * spinner and sends MSG_GENERIC to this fragment as handler, so the message framework calls
 * handleMsg to query the service and then handlerBack or handlerException with the outcome. The
 * fields list and historyList are the live backing lists of the two adapters, so they are cleared
 * and refilled in place and then followed by notifyDataSetChanged.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.ShakeListener;
import com.weltemex.android.wo.db.FindDao;
import com.weltemex.android.wo.interfaces.OnShakeListener;
import com.weltemex.android.wo.ui.adapter.FindAdapter;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现fragment
 *
 */
public class FindFragment extends BaseFragment implements
        View.OnClickListener, MsgHandler<ResourceListResp>, AdapterView.OnItemClickListener {

    private static final String TAG = "FindFragment";
    private FrameLayout fram;
    private ResourceServiceClient client;
    private TextView textView;
    private Vibrator mVibrator;
    private ShakeListener mShakeListener = null;
    /**
     * Backing list of findAdapter. It holds only the latest non-empty batch, so an item's position
     * in the list view indexes straight into it in onItemClick.
     */
    private List<Resource> list;
    private FindAdapter findAdapter;
    /**
     * Number of searches for this phone number. It is loaded from FindDao in onCreateView and
     * increased locally each time a non-empty batch arrives.
     */
    private int totalRequest;
    private ListView listView, historyListView;
    private ImageButton loadding, findButton;
    private Animation operatingAnim;
    private String phoneNumber;
    /**
     * Backing list of the drawer adapter. historyFromLast and historyIgnore3 refill it in the
     * reverse of the order the DAO returns.
     */
    private List<Resource> historyList;
    private FindAdapter findHistoryAdapter;
    /**
     * Runs the delayed post-shake step on the thread that built the fragment. onDestroy clears its
     * pending callbacks.
     */
    private final Handler mShakeHandler = new Handler();

    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The number is stored Base64-encoded in preferences, so it is decoded before it is used
        // as the DAO key.
        phoneNumber = new String(Base64.decode(PreferenceUtils.getString(getActivity(), "phoneNumber").getBytes(), Base64.DEFAULT));
        fram = (FrameLayout) inflater.inflate(R.layout.find, null);
        FrameLayout layout = (FrameLayout) fram.findViewById(R.id.find_container);
        layout.setOnClickListener(this);

        findButton = (ImageButton) fram.findViewById(R.id.find_front);
        listView = (ListView) fram.findViewById(R.id.find_list);
        SlidingDrawer slidingDrawer = (SlidingDrawer) fram.findViewById(R.id.find_drawer);

        initTitleBar(fram, backListener);
        setTitle("发现");

        textView = (TextView) fram.findViewById(R.id.find_text);
        addShake();
        list = new ArrayList<>();
        findAdapter = new FindAdapter(getActivity().getApplicationContext(), list);
        listView.setAdapter(findAdapter);
        listView.setOnItemClickListener(this);
        client = new ResourceServiceClient();

        //判断手机号是否存在
        if (null == phoneNumber || phoneNumber.equals("")) {
            // With no stored number this fixed number becomes the DAO key, so every session
            // without a number reads and writes the same count and history.
            phoneNumber = "123456789";
        }
        Log.i(TAG, "onCreateView-->phoneNumber=" + phoneNumber);
        //历史次数
        totalRequest = FindDao.getInstance().getTotalRequest(phoneNumber);
        textView.setText("已经探索了" + totalRequest + "次");


        //历史
        historyListView = (ListView) fram.findViewById(R.id.content);
        // LayoutParams height is in pixels, so the drawer is fixed at 345 px whatever the screen
        // density; the params must be set back for the change to apply.
        ViewGroup.LayoutParams params = slidingDrawer.getLayoutParams();
        params.height = 345;

        slidingDrawer.setLayoutParams(params);
        historyList = new ArrayList<>();
        findHistoryAdapter = new FindAdapter(getActivity(), historyList);
        historyListView.setAdapter(findHistoryAdapter);
        historyListView.setOnItemClickListener(historyItemClickListener);
        historyListView.setBackgroundColor(Color.WHITE);
        // Fills the drawer from the DAO's last-data query before any search has run in this
        // session.
        historyFromLast();

        loadding = (ImageButton) fram.findViewById(R.id.find_loading);
        // The spinner rotation uses a linear interpolator, so it turns at constant speed instead
        // of easing in and out on each cycle.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        return super.onCreateView(fram);
    }

    /**
     * Creates the vibrator and a shake listener whose callback runs the search. The listener is
     * stopped on each shake and restarted only by the delayed runnable, so one shake leads to at
     * most one request.
     */
    private void addShake() {
        // Get an instance of the Vibrator service
        mVibrator = (Vibrator) getActivity().getApplication().getSystemService(getActivity().VIBRATOR_SERVICE);

        mShakeListener = new ShakeListener(getActivity());
        mShakeListener.setOnShakeListener(new OnShakeListener() {
            @Override
            public void onShake() {
                // Stopping first keeps extra shakes during the two-second vibration from queuing
                // more searches.
                mShakeListener.stop();
                startVibrato();

                // After 2000 ms the vibration is cancelled, even if the 1400 ms pattern has
                // already ended. Listening then resumes and the request is sent.
                mShakeHandler.postDelayed(new Runnable() {

                    public void run() {
                        mVibrator.cancel();
                        mShakeListener.start();
                        sendMsg();
                    }

                }, 2000);

            }
        });
    }

    public void startVibrato() {
        // The first value is the wait before vibrating: wait 500 ms, buzz 200, wait 500, buzz 200.
        // Repeat index -1 plays the pattern once.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 停止 开启 停止 开启
    }

    /**
     * Shows the spinner and registers this fragment as the MSG_GENERIC handler before sending, so
     * the reply comes back to handleMsg and handlerBack here. Shaking and tapping both arrive
     * here.
     */
    private void sendMsg() {
        // 发送请求，显示进度条
        loadding.setVisibility(View.VISIBLE);
        loadding.startAnimation(operatingAnim);
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    @Override
    public void onClick(View v) {
        // Clicks can arrive after the fragment is detached; without an activity there is no
        // context for the request or its results.
        if (this.getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.find_container:
                sendMsg();
                break;
        }
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public ResourceListResp handleMsg(int arg0) {
        // Each call asks the service for a random batch; the result is passed on to handlerBack as
        // resp.
        return client.queryResourceRandomly();
    }

    @Override
    public void handlerBack(ResourceListResp resp, int arg1) {
        // The reply can arrive after detach, when the views and Toast context are gone.
        if (this.getActivity() == null) {
            return;
        }
        // The spinner is stopped before the status check, so it is hidden for both ok and error
        // replies.
        loadding.clearAnimation();
        loadding.setVisibility(View.GONE);
        // 校验返回的数据
        if ("ok".equals(resp.getStatus())) {

            // Only a non-empty batch counts as a search and replaces the list. For example, a
            // count of 5 and 3 results gives the label a count of 6. An empty batch leaves the old
            // results and the count unchanged.
            if (resp.getResources().size() > 0) {
                totalRequest++;
                textView.setText("第" + totalRequest + "次探索，这次发现了");
                list.clear();

            }

            for (Resource source : resp.getResources()) {
                list.add(source);
            }
            if (resp.getResources().size() >= 1) {
                //发现历史
                FindDao.getInstance().writeFindData(list, phoneNumber);
                // historyIgnore3 below runs the same query again and overwrites historyList in
                // reverse, so the drawer ends up in reversed DAO order.
                List<Resource> tempList = FindDao.getInstance().queryFindDataIgnore3(phoneNumber);
                historyList.clear();
                for (Resource resource : tempList) {
                    historyList.add(resource);
                }
                historyIgnore3();
                findHistoryAdapter.notifyDataSetChanged();

            }
            findAdapter.notifyDataSetChanged();
        } else {
            // A status other than "ok" shows the server message and leaves both lists untouched.
            Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void handlerException(String arg0, int arg1) {
        if (this.getActivity() == null) {
            return;
        }
        loadding.clearAnimation();
        loadding.setVisibility(View.GONE);
        Toast.makeText(getActivity(), arg0, Toast.LENGTH_SHORT).show();
    }


    //历史
    AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions index historyList because it is the drawer adapter's backing list.
            RedirectUtils.redirectTo(getContext(), historyList.get(position));
        }
    };

    /**
     * Copies the DAO's last-data result into historyList in reverse; for example, [a, b, c]
     * becomes [c, b, a].
     */
    private void historyFromLast() {
        List<Resource> tempList = FindDao.getInstance().queryLastData(phoneNumber);
        historyList.clear();
        for (int i = tempList.size() - 1; i >= 0; i--) {
            historyList.add(tempList.get(i));
        }
        findHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Same reversal as historyFromLast but from the ignore3 query. It runs after each non-empty
     * batch is written.
     */
    private void historyIgnore3() {
        List<Resource> tempList = FindDao.getInstance().queryFindDataIgnore3(phoneNumber);
        historyList.clear();
        for (int i = tempList.size() - 1; i >= 0; i--) {
            historyList.add(tempList.get(i));
        }
        findHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued callbacks keeps the delayed runnable from restarting the listener or
        // sending a request after destroy.
        mShakeHandler.removeCallbacksAndMessages(null);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        RedirectUtils.redirectTo(getContext(), list.get(position));
    }
}
