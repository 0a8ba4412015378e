/*
 * Shows the logged-in account's summary screen: a sign-in button, a coin balance, three usage
 * rings for call time, SMS and data, two recommended items fetched over the network, and a
 * four-page pager switched by a radio-button tab bar. onCreateView binds the views, measures the
 * header heights and calls initUserData, which stops early for logged-out users and otherwise
 * fills the pager, rings and balance from the cached login response before sending the
 * recommendation requests. Recommendation results return through handleMsg and handlerBack, while
 * sign-in and coin refresh results arrive in over(). The tab bar and pager keep each other in step
 * through pagePosition and the onScroll flag, and the pages share the header scroll offset in
 * distance and their state in homeState through the flipper-listener callbacks.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.bean.State;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.interfaces.OnHomeFlipperListener;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.fragment.control.ScreenSlidePageFragment;
import com.weltemex.android.wo.ui.handler.CoinNumberHandlerMsg;
import com.weltemex.android.wo.ui.handler.SignInMsgHandler;
import com.weltemex.android.wo.view.ScrollLinearLayout;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.List;

public class MineFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,OnHomeFlipperListener,
        ViewPager.OnPageChangeListener,View.OnClickListener,MsgHandler<ResourceListResp>{
    private static final String TAG = "MineFragment";
    private RoundProgressBar telTimeProgressBar;
    private RoundProgressBar flowProgressBar;
    private RoundProgressBar smsProgressBar;
    private TextView f_tel_time;
    private TextView m_flow_state;
    private TextView t_sms_state;
    private PagerAdapter mPagerAdapter;
    private RadioGroup radioGroup;
    private ScrollLinearLayout tabStretch;
    private LinearLayout tabHide;
    private ViewPager mViewPager;
    private TextView magicCoin;
    private TextView awardTv;
    private Button signInBtn;
    private TextView userName;
    private Button convertBtn;
    private LinearLayout lin;
    private TextView recommedFlow;
    private TextView recommedActivity;
    private ImageView recommedFlowLogo;
    private ImageView recommedActivityLogo;
    private Resource recommendFlowResource;
    private Resource recommendActivityResource;
    private PopupWindow popupWindow;
    /**
     * Built in onCreateView with a placeholder bitmap and used only to load the two recommendation
     * logos at icon size.
     */
    private BitmapManager bitmapManager;
    /**
     * Written by the pages through setStates; onPageScrollStateChanged resets the scroll only when
     * this is not State.TOP.
     */
    private State homeState;
    private static final int NUM_PAGES = 4;
    /**
     * Set each time the adapter builds a page, so each field points at the newest instance for its
     * position and stays null until that page is first created; every fan-out method below checks
     * for null first.
     */
    private ScreenSlidePageFragment fragment1;
    private ScreenSlidePageFragment fragment2;
    private ScreenSlidePageFragment fragment3;
    private ScreenSlidePageFragment fragment4;
    /**
     * Height in pixels of the tab switcher background bitmap, handed to the pages through
     * getItemHeight.
     */
    private int itemHeight;
    /**
     * Natural height of the collapsible header part; scrollToTop scrolls to this offset, and a tab
     * tap compares distance against it.
     */
    private int maxScrollHeight;
    /**
     * Vertical header scroll offset shared with every page through setDistance, getDistance and
     * globalUpdate.
     */
    int distance;
    private int topViewHeight;
    /**
     * Index of the selected page, 0 to 3, which drives radioGroupValidate and pageValidate.
     */
    private int pagePosition;
    private RelativeLayout recommendFlow;
    private RelativeLayout recommendActivity;
    /**
     * Message types for the two recommendation requests; both handleMsg and handlerBack branch on
     * them.
     */
    private final int MSG_RECOMMEND_FLOW = 100;
    private final int MSG_RECOMMEND_ACTIVITY = 101;

    /**
     * Forwards the resume to both analytics agents; onPause below does the matching pause.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * lastPage holds the page that was showing at the last idle state, so onPageScrollStateChanged
     * can tell whether a swipe actually changed pages.
     */
    int lastPage;
    boolean movement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            lin = (LinearLayout) inflater.inflate(R.layout.n_mine_fragment,null);
            initTitleBar(lin,backListener);
            setTitle("我");
            setRightBg(R.drawable.home_setting, rightListener);
            magicCoin = (TextView) lin.findViewById(R.id.home_magic_coin);
            signInBtn = (Button) lin.findViewById(R.id.home_signin);
            userName = (TextView) lin.findViewById(R.id.home_user_name);
            convertBtn = (Button) lin.findViewById(R.id.tabs_convert);
            awardTv = (TextView) lin.findViewById(R.id.home_award_text);
            f_tel_time = (TextView) lin.findViewById(R.id.tel_time);
            m_flow_state = (TextView) lin.findViewById(R.id.flow_state);
            t_sms_state = (TextView) lin.findViewById(R.id.sms_state);
            telTimeProgressBar = (RoundProgressBar) lin.findViewById(R.id.id_tel_time_progressbar);
            flowProgressBar = (RoundProgressBar) lin.findViewById(R.id.id_flow_progressbar);
            smsProgressBar = (RoundProgressBar) lin.findViewById(R.id.id_sms_progressbar);
            radioGroup = (RadioGroup) lin.findViewById(R.id.tabs_home_radiogroup);
            tabStretch = (ScrollLinearLayout) lin.findViewById(R.id.tabs_home_stretch);
            tabHide = (LinearLayout) lin.findViewById(R.id.tabs_home_scroll);
            mViewPager = (ViewPager) lin.findViewById(R.id.home_pager);
            radioGroup = (RadioGroup) lin.findViewById(R.id.tabs_home_radiogroup);
            recommendFlow = (RelativeLayout) lin.findViewById(R.id.layout_recommend_flow);
            recommendActivity = (RelativeLayout) lin.findViewById(R.id.layout_recommend_activity);
            recommedFlow = (TextView) lin.findViewById(R.id.recommend_flow_name);
            recommedFlowLogo = (ImageView) lin.findViewById(R.id.recommend_flow_logo);
            recommedActivity =  ((TextView) lin.findViewById(R.id.recommend_activity_name));
            recommedActivityLogo=(ImageView) lin.findViewById(R.id.recommend_activity_logo);
            TextView convertRule=(TextView)lin.findViewById(R.id.tabs_home_rules);
            convertRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            convertRule.setOnClickListener(this);
            signInBtn.setOnClickListener(this);
            convertBtn.setOnClickListener(this);
            recommendFlow.setOnClickListener(this);
            recommendActivity.setOnClickListener(this);
            radioGroup.setOnCheckedChangeListener(this);
            recommedFlowLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            recommedActivityLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            // Specs of size 0 with UNSPECIFIED let each view report its natural height before any
            // layout pass; getItem hands both heights to every page, and scrollToTop uses
            // maxScrollHeight.
            int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            tabStretch.measure(w, h);
            topViewHeight = tabStretch.getMeasuredHeight();
            tabHide.measure(w, h);
            maxScrollHeight = tabHide.getMeasuredHeight();
            // Only the height of this bitmap is kept, as itemHeight.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tabs_bg_switcher);
            itemHeight = bitmap.getHeight();
            Bitmap defaultLoading=BitmapFactory.decodeResource(getResources(),R.drawable.icon_loading2);
            bitmapManager = new BitmapManager(defaultLoading);
            // Called last because it writes to the button, labels and pager bound above.
            initUserData();
        return super.onCreateView(lin);
    }

    /**
     * Fills the screen from the Account singleton's cached login response and starts the network
     * requests; for a logged-out user it returns before the pager gets an adapter, so no pages or
     * recommendations load.
     */
    public void initUserData(){
        // if is not login
        if(!Account.getInstance().isLogin()) {
            return;
        }
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        // A limit of 3 with four pages means every page stays within range of the current one, so
        // once built all four stay alive and the fragment fields keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(NUM_PAGES - 1);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        String signDate= PreferenceUtils.getString(getContext(), "signDate");
        String signUser =PreferenceUtils.getString(getContext(),"signUser");
        // The button counts as signed in only when the stored date is today and the stored user
        // matches the current phone number, so switching accounts on the same day re-enables it.
        if(StringUtils.isToday(signDate)&&signUser.equals(Account.getInstance().getPhoneNumber())) {
            signInBtn.setEnabled(false);
            signInBtn.setText("已签到");
            signInBtn.setTextColor(getContext().getResources().getColor(R.color.light_red));
        } else {
            signInBtn.setEnabled(true);
            signInBtn.setText("签到赚取");
            signInBtn.setTextColor(getContext().getResources().getColor(R.color.light_red));
        }
        userName.setText("您好： " + Account.getInstance().getPhoneNumber());
        // For this user type the score message must hold two comma-separated values, for example
        // "120,50" shows 120 coins and an award of 50M; other types show the whole message as the
        // coin count.
        if("3G".equals(PreferenceUtils.getString(getContext(), "userType"))) {
            String scores[] = Account.getInstance().getLoginInfoResp().getScoreResp().getMsg().split(",");
            magicCoin.setText("当前魔法币：" + scores[0]);
            if("3G".equals(PreferenceUtils.getString(getContext(), "userType"))) {
                awardTv.setText("奖励流量：" + scores[1] + "M");
            } else {
                awardTv.setVisibility(View.INVISIBLE);
            }
        } else {
            magicCoin.setText("当前魔法币：" + Account.getInstance().getLoginInfoResp().getScoreResp().getMsg());
        }
        // Runs before the requests are sent, so the rings show cached usage at once.
        initPlate();
        // Each handler is registered under its type before the matching message is sent; the
        // coin-number handler is used later by over() after a sign-in.
        registerHandler(Msg.MSG_COIN_NUMBER, new CoinNumberHandlerMsg(getContext(), this));
        registerHandler(MSG_RECOMMEND_FLOW,this);
        sendMsg(new Msg(MSG_RECOMMEND_FLOW,Msg.PARAM_NET,null));
        registerHandler(MSG_RECOMMEND_ACTIVITY,this);
        sendMsg(new Msg(MSG_RECOMMEND_ACTIVITY,Msg.PARAM_NET,null));
    }

    /**
     * Builds the settings popup, whose only wired item is the password change row; onClick
     * dismisses popupWindow, so this must run before that row can be clicked.
     */
    void initPopUpWindow() {
        popupWindow=new PopupWindow(getActivity());
        LinearLayout layout=(LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.setting,null);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        TextView mod=(TextView)layout.findViewById(R.id.setting_modify_passwd);
        mod.setOnClickListener(this);
        popupWindow.setContentView(layout);
        // The width is a fixed 300 px, while the height comes from the measured natural height of
        // the inflated layout.
        popupWindow.setWidth(300);
        popupWindow.setHeight(layout.getMeasuredHeight());
        popupWindow.setFocusable(true);
        // PopupWindow needs a background drawable to close on touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * One click listener serves every clickable view here and branches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id exists only inside the popup layout, so reaching this case means
            // initPopUpWindow has already run.
            case R.id.setting_modify_passwd:
                ShareUtil shareUtil = new ShareUtil();
                shareUtil.delayEnable(v);
                popupWindow.dismiss();
                // goto ModifyPassWord
                Intent intent = new Intent(getActivity(), ControlActivity.class);
                intent.putExtra("position", 7);
                startActivity(intent);
                break;
            case R.id.tabs_convert:
                new ShareUtil().delayEnable(v);
                RedirectUtils.openBrowser(getContext(), "http://magic.example/component/magicmarket/index.jsp", false);
                break;
            // Shows progress and sends the sign-in request; the reply comes back to over() with
            // MSG_SIGN_IN, which disables the button and refreshes the coins.
            case R.id.home_signin:
                setProgressbarVisible();
                registerHandler(Msg.MSG_SIGN_IN,new SignInMsgHandler(this));
                sendMsg(new Msg(Msg.MSG_SIGN_IN,Msg.PARAM_NET, null));
                break;
            case R.id.layout_recommend_flow:
                Intent intentFlow=new Intent(getContext(), BusinessDetailActivity.class);
                Bundle bundle=new Bundle();
                // The resource stored by the latest flow recommendation reply is passed on to the
                // detail screen.
                bundle.putSerializable("resBean",recommendFlowResource);
                bundle.putString("collectType", "1");
                intentFlow.putExtras(bundle);
                startActivity(intentFlow);
                break;
            // Logged-in users open the recommendation URL directly, and nothing happens if no
            // reply has arrived yet; logged-out users go to ControlActivity at position 0, with
            // the URL attached only when it is known.
            case R.id.layout_recommend_activity:
                if(Account.getInstance().isLogin()) {
                    if (recommendActivityResource == null) break;
                    RedirectUtils.openBrowser(getContext(),recommendActivityResource.getUrl(),true);
                } else {
                    intent=new Intent();
                    intent=new Intent(getActivity(), ControlActivity.class);
                    intent.putExtra("position", 0);
                    bundle=new Bundle();
                    bundle.putInt("enterType",0);
                    if (recommendActivityResource != null) bundle.putString("url", recommendActivityResource.getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tabs_home_rules:
                RedirectUtils.openActivityBrowser(getContext(), "http://magic.example/n/magic_rule.html", true,777);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three rings to 0 and all labels to "0/0" first, so a usage type missing from the
     * package list still shows zero rather than stale text.
     */
    private void initPlate() {
        telTimeProgressBar.setProgress(0);
        f_tel_time.setText(getShowStr("0/0分钟"));
        smsProgressBar.setProgress(0);
        t_sms_state.setText(getShowStr("0/0条"));
        flowProgressBar.setProgress(0);
        m_flow_state.setText(getShowStr("0/0M"));
        // The package name picks which ring it feeds: the call time ring uses a fixed minutes
        // suffix, while SMS and data use the package's own unit.
        for (com.weltemex.woplayer.model.Package p : Account.getInstance().getLoginInfoResp().getPackageResp().getPackages()) {
            String str = null;
            if ("语音".equals(p.getName())) {
                str = p.getUsed() + "/" + p.getTotal() + "分钟";
                // Integer percentage guarded against a zero total, for example 30 used of 120
                // gives 30*100/120 = 25, and a total of 0 gives 0.
                telTimeProgressBar.setProgress(p.getTotal() == 0 ? 0 : p.getUsed() * 100 / p.getTotal());
                f_tel_time.setText(getShowStr(str));
            } else if ("短信".equals(p.getName())) {
                str = p.getUsed() + "/" + p.getTotal() + p.getUnit();
                smsProgressBar.setProgress(p.getTotal() == 0 ? 0 : p.getUsed() * 100 / p.getTotal());
                t_sms_state.setText(getShowStr(str));
            } else if ("上网流量值".equals(p.getName())) {
                str = p.getUsed() + "/" + p.getTotal() + p.getUnit();
                flowProgressBar.setProgress(p.getTotal() == 0 ? 0 : p.getUsed() * 100 / p.getTotal());
                m_flow_state.setText(getShowStr(str));
            }
        }
    }

    /**
     * Runs the request for either recommendation type; any type other than MSG_RECOMMEND_FLOW
     * queries the activity column, and the two calls differ only in the column key.
     */
    @Override
    public ResourceListResp handleMsg(int msgType) {
        if(msgType==MSG_RECOMMEND_FLOW) {
            ResourceServiceClient client = new ResourceServiceClient();
            ResourceListResp rep = client.queryResourcesPageListByColumnId("column", "ANDROID_FLOW_REC_ID", 0, null, 1,
                    1);
            return rep;
        } else {
            ResourceServiceClient client = new ResourceServiceClient();
            ResourceListResp rep = client.queryResourcesPageListByColumnId("column", "ANDROID_ACTIVITY_REC_ID", 0, null, 1,
                    1);
            return rep;
        }
    }

    /**
     * Gets the reply for a recommendation type and returns at once if the fragment is no longer
     * alive, so no views are touched after it goes away.
     */
    @Override
    public void handlerBack(ResourceListResp respBody, int msgType) {
        if (!isAlive()) {
            return;
        }
        // A null status is reported as a network error, while a "fail" status shows the server
        // message, or no toast when that message is null.
        if (respBody.getStatus() == null || respBody.getStatus().equals("fail")) {
            String msg = (respBody.getStatus() == null) ? "网络错误" : respBody.getMsg();
            if (msg != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            String str = respBody.getMsg();
            System.out.println("resp.getMsg() = " + str);
            List<Resource> resourceList = respBody.getResources();
            if (resourceList != null) {
                // Width and height come from the same dimension, so logos load as squares.
                final int width = (int) getResources().getDimension(R.dimen.function_icon_height_width);
                final int height = (int) getResources().getDimension(R.dimen.function_icon_height_width);
                // Each resource overwrites the stored one, so with several results the last one
                // decides the shown name, logo and click target.
                for (int i = 0; i < resourceList.size(); i++) {
                    Resource r = resourceList.get(i);
                    Log.i(TAG, "handlerBack-->getName = "+r.getName());
                    Log.i(TAG, "handlerBack-->getLogo = "+r.getLogo());
                    if(msgType==MSG_RECOMMEND_FLOW) {
                        recommendFlowResource=r;
                        recommedFlow.setText(r.getName());
                        bitmapManager.loadBitmap(r.getLogo(), recommedFlowLogo, width, height);
                    } else {
                        recommendActivityResource=r;
                        recommedActivity.setText(r.getName());
                        bitmapManager.loadBitmap(r.getLogo(), recommedActivityLogo, width, height);
                    }
                }
            }
        }
    }

    /**
     * Colors the used part red, from index 0 up to the slash, for example "30/120M" colors "30";
     * str must contain "/" because indexOf returns -1 otherwise, and every caller here builds one.
     */
    private SpannableString getShowStr(String str) {
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(Color.RED), 0, str.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * A check caused by a swipe (onScroll true) only re-syncs the tabs; RadioGroup.check on the
     * already-checked id fires no new event, so this does not recurse.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (onScroll) {
            radioGroupValidate();
            return;
        }
        // A tap scrolls the header back first when it is not fully at maxScrollHeight, then blocks
        // page touches until onPageScrollStateChanged reports idle.
        if(distance < maxScrollHeight) scrollToTop();
        touchControl(true);
        switch (checkedId) {
            case R.id.tabs_home_radio_booked:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tabs_home_radio_collected:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tabs_home_radio_recommended:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.tabs_home_radio_friend:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Both listeners require the host activity to be a BeginActivity, or the cast throws; they
     * select fragments 7 and 0.
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BeginActivity)getActivity()).setFragmentSelection(7);
        }
    };

    View.OnClickListener backListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BeginActivity)getActivity()).setFragmentSelection(0);
        }
    };

    /**
     * getItem builds a fresh page each time the pager asks and stores it in the field for that
     * position, passing both measured heights and the stretch header so the page can drive it.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    fragment1 = new ScreenSlidePageFragment();
                    fragment1.setOnHomeFlipperListener(MineFragment.this);
                    fragment1.setPosition(0);
                    fragment1.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment1;
                case 1:
                    fragment2 = new ScreenSlidePageFragment();
                    fragment2.setOnHomeFlipperListener(MineFragment.this);
                    fragment2.setPosition(1);
                    fragment2.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment2;
                case 2:
                    fragment3 = new ScreenSlidePageFragment();
                    fragment3.setOnHomeFlipperListener(MineFragment.this);
                    fragment3.setPosition(2);
                    fragment3.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment3;
                case 3:
                    fragment4 = new ScreenSlidePageFragment();
                    fragment4.setOnHomeFlipperListener(MineFragment.this);
                    fragment4.setPosition(3);
                    fragment4.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment4;
            }
            return null;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    /**
     * True from onPageSelected until the pager goes idle, marking tab checks made during that time
     * as pager-driven.
     */
    private boolean onScroll  = false;

    View.OnClickListener popupSetting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void setDistance(int pixel) {
        this.distance = pixel;
    }

    /**
     * Pushes the current shared offset to every page built so far, so pages that were not scrolled
     * follow the one that was.
     */
    @Override
    public void globalUpdate() {
        if(fragment1 != null) fragment1.onGlobalScroll(distance);
        if(fragment2 != null) fragment2.onGlobalScroll(distance);
        if(fragment3 != null) fragment3.onGlobalScroll(distance);
        if(fragment4 != null) fragment4.onGlobalScroll(distance);
    }

    @Override
    public int getDistance() {
        return distance;
    }

    public boolean isRecorded() {
        return movement;
    }

    /**
     * On idle after a real page change the header is reset unless the state is TOP; the flag, the
     * last page and the touch lock are cleared on every idle, even when the page stayed the same.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == ViewPager.SCROLL_STATE_IDLE) {
            if(lastPage != pagePosition) {
                if(homeState != State.TOP) {
                    scrollToTop();                }
            }
            onScroll = false;
            lastPage = pagePosition;
            touchControl(false);
        }
    }

    /**
     * Maps pagePosition to its tab, the reverse of the mapping in onCheckedChanged; both must
     * change together if tabs are added or reordered.
     */
    void radioGroupValidate() {
        switch (pagePosition) {
            case 0:
                radioGroup.check(R.id.tabs_home_radio_booked);
                break;
            case 1:
                radioGroup.check(R.id.tabs_home_radio_collected);
                break;
            case 2:
                radioGroup.check(R.id.tabs_home_radio_recommended);
                break;
            case 3:
                radioGroup.check(R.id.tabs_home_radio_friend);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Sets onScroll before re-checking the tab, so the resulting onCheckedChanged only re-syncs
     * and does not scroll or lock touches.
     */
    @Override
    public void onPageSelected(int position) {
        this.pagePosition = position;
        onScroll = true;
        radioGroupValidate();
        pageValidate();
    }

    @Override
    public void setStates(State state) {
        this.homeState = state;
    }

    @Override
    public State getStates() {
        return this.homeState;
    }

    /**
     * Sets distance to the full header height at once, while the smooth scroll is still running,
     * then asks each page built so far to scroll itself as well.
     */
    void scrollToTop() {
        tabStretch.smoothScrollTo(0, maxScrollHeight);
        distance = maxScrollHeight;
        if (fragment1 != null) fragment1.scrollToTop();
        if (fragment2 != null) fragment2.scrollToTop();
        if (fragment3 != null) fragment3.scrollToTop();
        if (fragment4 != null) fragment4.scrollToTop();
    }

    /**
     * Tells every created page which page is currently in front.
     **/
    void pageValidate() {
        if (fragment1 != null) fragment1.setFrontPosition(pagePosition);
        if(fragment2 != null) fragment2.setFrontPosition(pagePosition);
        if(fragment3 != null) fragment3.setFrontPosition(pagePosition);
        if(fragment4 != null) fragment4.setFrontPosition(pagePosition);
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public void handlerException(String e, int msgType) {

    }

    /**
     * super.over runs first, then the sign-in result marks the button as signed in and sends a
     * coin-number request whose reply comes back here as MSG_COIN_NUMBER.
     */
    @Override
    public void over(int msgType, Object data) {
        super.over(msgType, data);

        if (msgType == Msg.MSG_SIGN_IN) {
            signInBtn.setEnabled(false);
            signInBtn.setText("已签到");
            signInBtn.setTextColor(getContext().getResources().getColor(R.color.light_red));
            TranslateAnimation launch = new TranslateAnimation(0, 0, 0, 200);
            launch.setDuration(2000);
            ScaleAnimation enlarge = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            enlarge.setDuration(2500);
            AlphaAnimation alpha = new AlphaAnimation(1, 0.0001f);
            alpha.setDuration(2500);
            sendMsg(new Msg(Msg.MSG_COIN_NUMBER, Msg.PARAM_NET, null));
        }else if (msgType == Msg.MSG_COIN_NUMBER) {
            // A null result leaves the balance unchanged; for this user type the data is split as
            // in initUserData, so it must contain a comma.
            if(data != null) {
                if("3G".equals(PreferenceUtils.getString(getContext(), "userType"))) {
                    String res[] = data.toString().split(",");
                    magicCoin.setText("当前魔法币：" + res[0]);
                    awardTv.setText("奖励流量：" + res[1] + "M");
                }else {
                    magicCoin.setText("当前魔法币：" + data.toString());
                }
            }
        }
    }

    /**
     * Skips any page fragment that has not been created yet, like scrollToTop and
     * globalUpdate.
     */
    void touchControl(boolean ctrl) {
            // true is passed when a tab is tapped and false whenever the pager goes idle, so pages
            // ignore touches only while the pager is switching.
            if (fragment1 != null) fragment1.getRootView().setInterruptTouchEvent(ctrl);
            if (fragment2 != null) fragment2.getRootView().setInterruptTouchEvent(ctrl);
            if (fragment3 != null) fragment3.getRootView().setInterruptTouchEvent(ctrl);
            if (fragment4 != null) fragment4.getRootView().setInterruptTouchEvent(ctrl);
    }
}
