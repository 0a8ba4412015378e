/*
 * Builds the home screen: a rotating ad carousel, a paged grid of function entries, a scrolling
 * headline ticker, two recommendation slots and a reorderable list of content cards split across
 * two tabs. Each section registers a handler under its own message type and then sends a network
 * message. That handler fills a list field and calls an anonymous listener, which updates the
 * views. The fragment serves the carousel request itself through handleMsg and handlerBack, and a
 * single-thread scheduler then advances the pager every four seconds through the handler field.
 * Login completion arrives through over, which refreshes the title bar and flow gauge, and card
 * selections are saved as comma-separated title strings in preferences and reloaded on creation.
 */
package com.weltemex.android.wo.ui.change;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.bean.CardInfo;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.HttpClientUtils;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.common.UpdateClient;
import com.weltemex.android.wo.db.CountDao;
import com.weltemex.android.wo.db.DatabaseHelper;
import com.weltemex.android.wo.interfaces.OnBackListener;
import com.weltemex.android.wo.interfaces.OnMainBackListener;
import com.weltemex.android.wo.receive.CountTask;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.activity.HomeCardSelectActivity;
import com.weltemex.android.wo.ui.activity.MyPackageActivity;
import com.weltemex.android.wo.ui.adapter.FunctionPagerAdapter;
import com.weltemex.android.wo.ui.adapter.HomeGuessDragListAdapter;
import com.weltemex.android.wo.ui.adapter.MyPagerAdapter;
import com.weltemex.android.wo.ui.handler.GridViewMainHandler;
import com.weltemex.android.wo.ui.handler.ImageListViewMainHandler;
import com.weltemex.android.wo.ui.handler.ListViewMainHandler;
import com.weltemex.android.wo.ui.handler.LoginMsgHandler;
import com.weltemex.android.wo.ui.handler.RecommendMainHandler;
import com.weltemex.android.wo.ui.handler.ScrollViewMainHandler;
import com.weltemex.android.wo.ui.handler.ScrollViewWeixin100MainHandler;
import com.weltemex.android.wo.ui.handler.WeixinResourceMainHandler;
import com.weltemex.android.wo.view.CustomViewPager;
import com.weltemex.android.wo.view.ScrollTextView;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implementing MsgHandler for ResourceListResp lets the fragment register itself for the carousel
 * request made in initAdView.
 */
public class MainFragment extends BaseFragment implements
		MsgHandler<ResourceListResp> {
	private List<View> dots;
	private List<View> GridViewdots;
	private LinearLayout dotsLayout;
	private BitmapManager bmpManager;
	/**
	 * Number of carousel resources from the last successful response; while it is zero,
	 * onHiddenChanged does not start auto-scroll.
	 */
	private int count;
	private List<View> imageViews;
	private ViewPager viewPager;
	private TextView tv_title;
	private String[] titles;
	private LinearLayout GridViewdotsLayout;
	private ListView listView;
	/**
	 * Index of the carousel page to show next; both the page listener and ScrollTask write it
	 * while holding the lock on viewPager.
	 */
	private int currentItem = 0;
	private HomeGuessDragListAdapter listviewadapter;
	// 轮播列表
	private List<Resource> resourceList;
	private RelativeLayout PrivilegeTab;
	private TextView PrivilegeText;
	private View PrivilegeView;
	private ScrollView Scrollview;
	private RelativeLayout horselampLayout;
	private TextView recommendTitleLeft, recommendTextLeft, recommendTitleRight,
			recommendTextRight;
	private ImageView recommendImageLeft, recommendImageRight;
	private RelativeLayout RecreationTab;
	private TextView RecreationText;
	private View RecreationView;
	private View home;
	private TextView homePhonenumber, homeBarWelcome;
	private ImageView homeUnlogin, homeBackTop, flowImage;
	private LinearLayout homeFlow, homeMagic, homeActivity, layoutLogined;
	private RoundProgressBar flowProgreessbar;
	private RelativeLayout homeGuessAdd;
	private Intent accountIntent;
	/**
	 * A no-argument Handler runs messages on the looper of the thread that created it, so the page
	 * change requested by ScrollTask happens there and not on the scheduler thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	private Handler phoneHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String mobileNumber = (String) msg.obj;
			Log.i("MainActivity", "handler-->mobileNumber=" + mobileNumber);
			if (!TextUtils.isEmpty(mobileNumber)) {
				mobileNumber = Base64.encodeToString(mobileNumber.getBytes(), 0);
			}
			autoLogin(mobileNumber, "", false);
		}
	};
	private ArrayList<Resource> resourceGridList, resourceHorseList,
			resourceRecommendList, weixinResHorseList;
	private FunctionPagerAdapter adapter;
	/**
	 * Non-null only while auto-scroll is running; the null checks in handlerBack and
	 * onHiddenChanged rely on it being reset to null after shutdown.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * RecreationList and UnicomList hold the cards shown on each tab, in display order; the two
	 * total lists hold every card available to each tab.
	 */
	private ArrayList<CardInfo> RecreationList, UnicomList,
			recreationTotalList, unicomTotalList;
	private ArrayList<Resource> videoList, infomationList, imageList,
			applicationList, musicList, novelList, flowList, operatingList,
			noteList;
	private ScrollTextView topContent;
	/**
	 * True while the first tab is active; refreshDslvData uses it to decide which list the adapter
	 * gets.
	 */
	private boolean isRecreation = true;
	/**
	 * Ticker text built from the headline names, also passed to the login-time ticker handler.
	 */
	private String verticalTextString = "";
	private String verticalTextWeinxinString = "";
	private String verticalUrlWeinxinString = "";
	/**
	 * Screen height minus the status bar and the title bar, measured once after the first layout.
	 */
	private int heightBesidesTitileBar;
	private CustomViewPager functionItem;

	/**
	 * Finds every view the init methods touch before calling them, because those methods read
	 * fields such as home and the tab views. After the sections start their requests, it checks
	 * for an app update, broadcasts the start action used to count active users, uploads stored
	 * counters, and logs in with the stored credentials when the auto_login preference is "1".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		home = inflater.inflate(R.layout.n_home_fragment, container, false);
		RelativeLayout home_bar = (RelativeLayout) home
				.findViewById(R.id.home_bar);
		ImageButton home_bar_left = (ImageButton) home
				.findViewById(R.id.home_bar_left);
		homeFlow = (LinearLayout) home.findViewById(R.id.home_flow);
		homeMagic = (LinearLayout) home.findViewById(R.id.home_magic);
		homeActivity = (LinearLayout) home.findViewById(R.id.home_activity);
		flowImage = (ImageView) home.findViewById(R.id.id_flow_image);
		layoutLogined = (LinearLayout) home.findViewById(R.id.home_bar_logined);
		homePhonenumber = (TextView) home
				.findViewById(R.id.home_bar_phonenumber);
		homeBarWelcome = (TextView) home.findViewById(R.id.home_bar_welcome);
		homeUnlogin = (ImageView) home.findViewById(R.id.home_bar_unlogin);
		RecreationTab = (RelativeLayout) home
				.findViewById(R.id.home_recreation_tab);
		RecreationText = (TextView) home.findViewById(R.id.home_recreation_text);
		RecreationView = home.findViewById(R.id.home_recreation_view);
		PrivilegeTab = (RelativeLayout) home
				.findViewById(R.id.home_privilege_tab);
		PrivilegeText = (TextView) home.findViewById(R.id.home_privilege_text);
		PrivilegeView = home.findViewById(R.id.home_privilege_view);
		flowProgreessbar = (RoundProgressBar) home
				.findViewById(R.id.id_flow_progreessbar);
		homeBackTop = (ImageView) home.findViewById(R.id.home_back_top);
		Scrollview = (ScrollView) home.findViewById(R.id.home_scrollview);
		homeGuessAdd = (RelativeLayout) home.findViewById(R.id.home_guess_add);
		setTitleBarHeight(home_bar);
		initAdView(home);
		initGridView(home);
		initHorselampView();
		initCommendView();
		initListView(home);
		home_bar_left.setOnClickListener(this);
		layoutLogined.setOnClickListener(this);
		RecreationTab.setOnClickListener(this);
		PrivilegeTab.setOnClickListener(this);
		homeFlow.setOnClickListener(this);
		homeMagic.setOnClickListener(this);
		homeActivity.setOnClickListener(this);
		homeBackTop.setOnClickListener(this);
		homeGuessAdd.setOnClickListener(this);
		new DatabaseHelper(getActivity());
		// 版本更新
		UpdateClient.getUpdateClient().checkAppUpdate(getActivity(),
				Account.getInstance().getToken(), BeginActivity.class, false);
		// 统计活跃用户
		Intent countIntent = new Intent();
		countIntent.setAction("com.weltemex.android.wo.startapp");
		getActivity().sendBroadcast(countIntent);
		checkCount();
		// listviewadapter is created inside initListView, so this call has to stay after it.
		listviewadapter.notifyDataSetChanged();
		// 是否进行自动登陆
		String auto_login = PreferenceUtils.getString(getActivity(),
				"auto_login");
		if ("1".equals(auto_login)) {
			// The stored number and password are Base64-decoded here and encoded again below, so
			// LoginMsgHandler receives them in the same Base64 form in which the preferences hold
			// them.
			String phoneNumber = new String(Base64.decode(PreferenceUtils
					.getString(getActivity(), "phoneNumber").getBytes(), 0));
			String password = new String(Base64.decode(PreferenceUtils
					.getString(getActivity(), "password").getBytes(), 0));
			Bundle bundle = new Bundle();
			bundle.putInt("enterType", 2);
			this.registerHandler(
					Msg.MSG_LOGIN,
					new LoginMsgHandler(Base64.encodeToString(
							phoneNumber.getBytes(), 0), Base64
							.encodeToString(password.getBytes(), 0), this,
							true, bundle, false, ""));
			this.sendMsg(new Msg(Msg.MSG_LOGIN, Msg.PARAM_NET,
					null));
		}
		return home;
	}

	/**
	 * Measures on the first global layout, once the title bar has a real height, and isFirst stops
	 * later layout passes from measuring again. For a 1920 px screen, a 75 px status bar and a 144
	 * px title bar, the stored value is 1920 - 75 - 144 = 1701.
	 */
	public void setTitleBarHeight(final RelativeLayout titleBar) {
		// 测量TitleBar高度
		ViewTreeObserver vto = titleBar.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean isFirst = true;

			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					Display display = getActivity().getWindowManager()
							.getDefaultDisplay();
					DisplayMetrics dm = new DisplayMetrics();
					display.getMetrics(dm);
					int screenHeight = display.getHeight();
					heightBesidesTitileBar = screenHeight
							- getStatusBarHeight() - titleBar.getHeight();
					Account.getInstance().setHeightBesidesTitileBar(
							screenHeight - getStatusBarHeight()
									- titleBar.getHeight());
				}

			}
		});

	}

	/**
	 * 获取状态栏高度
	 * 
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int x = 0;
		int statusBarHeight = 0;
		try {
			// Looks up the status_bar_height resource id in the platform's internal dimen class by
			// reflection and converts it to pixels. Any failure in the lookup or the parsing
			// returns 0, so callers then subtract nothing.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			// 反射失败时返回0
			return 0;
		}
		return statusBarHeight;
	}

	private void initAdView(View rootView) {
		// Registers the fragment itself for MSG_GENERIC and sends the carousel request. The bitmap
		// manager created below uses the loading icon for every image it handles.
		registerHandler(Msg.MSG_GENERIC, this);
		this.sendMsg(new Msg(Msg.MSG_GENERIC,
				Msg.PARAM_NET, null));
		// 加载轮播广告
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		dotsLayout = (LinearLayout) rootView.findViewById(R.id.dots);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getActivity().getResources(), R.drawable.icon_loading));
	}

	/**
	 * 初始化GridView
	 * 
	 */
	private void initGridView(View rootView) {
		// Reads from the home field, which is the same view onCreateView passes in as rootView.
		functionItem = (CustomViewPager) home.findViewById(R.id.function_item);
		GridViewdotsLayout = (LinearLayout) home
				.findViewById(R.id.card_discount_dots);
		resourceGridList = new ArrayList<Resource>();
		adapter = new FunctionPagerAdapter(getActivity(), resourceGridList);
		functionItem.setAdapter(adapter);
		// Message type 19 drives the function grid. Once GridViewMainHandler has filled
		// resourceGridList, the callback refreshes the pager adapter and rebuilds the page dots.
		registerHandler(19,
				new GridViewMainHandler(resourceGridList, getActivity(),
						new OnBackListener() {
							@Override
							public void back() {
								adapter.changed();
								initdots();
							}
						}));
		this.sendMsg(new Msg(19,
				Msg.PARAM_NET, null));
	}

	/**
	 * Creates one dot per grid page of eight entries, and no dots when everything fits on one
	 * page. The first dot starts highlighted, and a tag-1 page listener moves the highlight
	 * afterwards.
	 */
	private void initdots() {
		GridViewdots = new ArrayList<View>();
		GridViewdots.clear();
		GridViewdotsLayout.removeAllViews();
		// Fewer than eight entries make a single page, so no dots.
		if (resourceGridList.size() / 8 == 0) {
			return;
		}
		// Exactly eight entries are also a single page.
		if (resourceGridList.size() / 8 == 1 && resourceGridList.size() % 8 == 0) {
			return;
		}
		// Rounds the page count up: 20 entries give 20 / 8 = 2 with remainder 4, so 3 dots.
		int count = resourceGridList.size() / 8;
		if (resourceGridList.size() % 8 != 0) {
			count = count + 1;
		}
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 0, 5, 5);
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.hd);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.hd_on);
			}
			GridViewdotsLayout.addView(view);
			GridViewdots.add(view);
		}
		functionItem.setOnPageChangeListener(new MyPageChangeListener(1));
	}

	/**
	 * 初始化跑马灯
	 * 
	 */
	private void initHorselampView() {
		horselampLayout = (RelativeLayout) home
				.findViewById(R.id.top_line_layout);
		topContent = (ScrollTextView) home.findViewById(R.id.top_content);
		resourceHorseList = new ArrayList<Resource>();
		// 取运营商提供的跑马灯
		this.registerHandler(Msg.MSG_HORSELAMP,
				new ScrollViewMainHandler(resourceHorseList, getActivity(),
						new OnBackListener() {
							@Override
							public void back() {
								// Appends each headline name followed by a newline to the held
								// text, and the ticker scrolls the combined string.
								for (int i = 0; i < resourceHorseList.size(); i++) {
									verticalTextString += resourceHorseList
											.get(i).getName()
											+ "\n";
								}
								topContent.setScrollText(verticalTextString);
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_HORSELAMP,
				Msg.PARAM_NET, null));
		// 微信用户提示信息跑马灯
		weixinResHorseList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_HORSELAMP_WEIXIN_RES,
				new WeixinResourceMainHandler(weixinResHorseList,
						getActivity(), new OnBackListener() {
							@Override
							public void back() {
								// Keeps only the first resource of the second ticker source: its
								// name as text and its URL as the click target. Missing values are
								// set to "" so later checks and concatenation see a string.
								if (weixinResHorseList != null
										&& weixinResHorseList.size() > 0) {
									verticalTextWeinxinString = weixinResHorseList
											.get(0).getName();
									verticalUrlWeinxinString = weixinResHorseList
											.get(0).getUrl();
									if (StringUtils
											.isEmpty(verticalTextWeinxinString)) {
										verticalTextWeinxinString = "";
									}
									if (StringUtils
											.isEmpty(verticalUrlWeinxinString)) {
										verticalUrlWeinxinString = "";
									}
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_HORSELAMP_WEIXIN_RES,
				Msg.PARAM_NET, null));
		// The whole ticker area is one click target, and onClick picks the URL from the ticker's
		// current position.
		horselampLayout.setOnClickListener(this);
	}

	/**
	 * 初始化 推荐位
	 * 
	 */
	private void initCommendView() {
		recommendImageLeft = (ImageView) home.findViewById(R.id.recommendImageLeft);
		recommendTitleLeft = (TextView) home
				.findViewById(R.id.recommendTitleLeft);
		recommendTextLeft = (TextView) home
				.findViewById(R.id.recommendTextLeft);
		recommendImageRight = (ImageView) home.findViewById(R.id.recommendImageRight);
		recommendTitleRight = (TextView) home
				.findViewById(R.id.recommendTitleRight);
		recommendTextRight = (TextView) home
				.findViewById(R.id.recommendTextRight);
		recommendImageLeft.setOnClickListener(this);
		recommendImageRight.setOnClickListener(this);

		this.resourceRecommendList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_COMMEND,
				new RecommendMainHandler(resourceRecommendList, getActivity(),
						new OnBackListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void back() {
								// Nothing is drawn until at least one recommendation has arrived.
								if (resourceRecommendList.size() < 1) {
									return;
								}
								
								// Both images are sized to the small slider height and half the
								// display width minus 20 px. For example, a 1080 px display gives
								// 540 - 20 = 520 px.
								int resourceRecommendImageHeight = (int) getContext().getResources().getDimension(R.dimen.slider_small_height);
								int resourceRecommendImageWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/2-20;
								
								// A slot without a logo gets the placeholder background instead of
								// a network load.
								if (resourceRecommendList.size() > 0
										&& StringUtils
												.isEmpty(resourceRecommendList
														.get(0).getLogo())) {
									bmpManager.setBitmapBg(recommendImageLeft);
								} else {
									bmpManager
											.loadBitmap(
													resourceRecommendList.get(0)
															.getLogo(),
													recommendImageLeft, resourceRecommendImageWidth,  resourceRecommendImageHeight);
								}
								recommendTitleLeft
										.setText(resourceRecommendList.get(0)
												.getName());
								recommendTextLeft
										.setText(resourceRecommendList.get(0)
												.getContent());
								// 只有一个推荐位时不填充右侧
								if (resourceRecommendList.size() < 2) {
									return;
								}
								// The right slot follows the same rule as the left, using the
								// second resource.
								if (resourceRecommendList.size() > 1
										&& StringUtils
												.isEmpty(resourceRecommendList
														.get(1).getLogo())) {
									bmpManager.setBitmapBg(recommendImageRight);
								} else {
									bmpManager.loadBitmap(resourceRecommendList.get(1)
											.getLogo(), recommendImageRight, resourceRecommendImageWidth,  resourceRecommendImageHeight);
								}
								recommendTitleRight
										.setText(resourceRecommendList.get(1).getName());
								recommendTextRight
										.setText(resourceRecommendList.get(1).getContent());
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_COMMEND,
				Msg.PARAM_NET, null));
	}

	/**
	 * Creates the four card lists empty, then initData fills the totals and reloads the saved
	 * selection into them.
	 */
	private void initListView(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.dslvList);
		RecreationList = new ArrayList<CardInfo>();
		UnicomList = new ArrayList<CardInfo>();
		recreationTotalList = new ArrayList<CardInfo>();
		unicomTotalList = new ArrayList<CardInfo>();
		initData();
	}


	/**
	 * Builds the fixed card catalogue: six cards for the first tab, with the first four selected,
	 * and three cards for the second tab, all selected. Ids start again at 0 in each tab, so the
	 * saved strings identify cards by title, not by id.
	 */
	private void initData() {
		final CardInfo item1 = new CardInfo();
		item1.setTitle("精彩视频");
		item1.setText("好片纷呈，精彩不断");
		item1.setId(0);
		item1.setUrl("");
		item1.setSelect(true);
		item1.setRecreation(true);
		final CardInfo item2 = new CardInfo();
		item2.setTitle("资讯头条");
		item2.setText("最热资讯，掌握天下事");
		item2.setId(1);
		item2.setUrl("");
		item2.setSelect(true);
		item2.setRecreation(true);
		final CardInfo item3 = new CardInfo();
		item3.setTitle("呆萌趣图");
		item3.setText("嬉笑间，烦恼灰飞烟灭");
		item3.setId(2);
		item3.setUrl("");
		item3.setSelect(true);
		item3.setRecreation(true);
		final CardInfo item4 = new CardInfo();
		item4.setTitle("应用精选");
		item4.setText("随时安装，畅游优质生活");
		item4.setId(3);
		item4.setUrl("");
		item4.setSelect(true);
		item4.setRecreation(true);
		final CardInfo item5 = new CardInfo();
		item5.setTitle("音乐试听");
		item5.setText("无限铃音，尽在音乐视听");
		item5.setId(4);
		item5.setUrl("");
		item5.setSelect(false);
		item5.setRecreation(true);
		final CardInfo item6 = new CardInfo();
		item6.setTitle("小说畅读");
		item6.setText("陷入无限爱恨情愁的深渊");
		item6.setId(5);
		item6.setUrl("");
		item6.setSelect(false);
		item6.setRecreation(true);
		recreationTotalList.add(item1);
		recreationTotalList.add(item2);
		recreationTotalList.add(item3);
		recreationTotalList.add(item4);
		recreationTotalList.add(item5);
		recreationTotalList.add(item6);
		final CardInfo item7 = new CardInfo();
		item7.setTitle("超惠流量");
		item7.setText("好片纷呈，精彩不断");
		item7.setId(0);
		item7.setUrl("");
		item7.setSelect(true);
		item7.setRecreation(false);
		final CardInfo item8 = new CardInfo();
		item8.setTitle("实用业务");
		item8.setText("最热资讯，掌握天下事");
		item8.setId(1);
		item8.setUrl("");
		item8.setSelect(true);
		item8.setRecreation(false);
		final CardInfo item9 = new CardInfo();
		item9.setTitle("短信畅聊");
		item9.setText("嬉笑间，烦恼灰飞烟灭");
		item9.setId(2);
		item9.setUrl("");
		item9.setSelect(true);
		item9.setRecreation(false);
		unicomTotalList.add(item7);
		unicomTotalList.add(item8);
		unicomTotalList.add(item9);
		// Writes default selections only when no saved string exists, so an earlier choice by the
		// user survives restarts.
		String local = PreferenceUtils.getString(getActivity(),
				"RecreationSelectDslvData");
		if (StringUtils.isEmpty(local)) {
			setLocalRecreationDslvData(recreationTotalList);
		}
		local = PreferenceUtils.getString(getActivity(),
				"UnicomSelectDslvData");
		if (StringUtils.isEmpty(local)) {
			setLocalUnicomDslvData(unicomTotalList);
		}

		// The adapter starts on the first tab's list, matching the initial true of isRecreation.
		listviewadapter = new HomeGuessDragListAdapter(getActivity(),
				RecreationList, listView);
		listView.setAdapter(listviewadapter);
		getLocalDslvData();
		// Each card then gets its own request. The handler fills a list, and the callback attaches
		// it to its card only when the reported type equals the expected code, such as 26 for
		// video. getLocalDslvData put these same card objects into RecreationList and UnicomList,
		// so data attached to item1 reaches the row on screen.
		videoList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_VIDEO,
				new ListViewMainHandler(videoList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 26) {
									item1.setEntertainRecommendList(videoList);
									listviewadapter.notifyDataSetChanged();
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_VIDEO,
				Msg.PARAM_NET, null));
		// 资讯头条
		infomationList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_INFORMATION,
				new ListViewMainHandler(infomationList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 27) {
									item2.setEntertainRecommendList(infomationList);
									listviewadapter.notifyDataSetChanged();
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_INFORMATION,
				Msg.PARAM_NET, null));

		// 搞笑趣图
		imageList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_IMAGE,
				new ImageListViewMainHandler(imageList, getActivity(), new OnMainBackListener() {
					@Override
					public void back(int type) {
						if (type == 28) {
							item3.setEntertainRecommendList(imageList);
							listviewadapter.notifyDataSetChanged();
						}
					}
				}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_IMAGE, Msg.PARAM_NET, null));

		// 应用精选
		applicationList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_APP, new ListViewMainHandler(applicationList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 29) {
									item4.setEntertainRecommendList(applicationList);
									listviewadapter.notifyDataSetChanged();
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_APP, Msg.PARAM_NET, null));

		// 音乐试听
		musicList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_MUSIC, new ListViewMainHandler(musicList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 30) {
									item5.setEntertainRecommendList(musicList);
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_MUSIC, Msg.PARAM_NET, null));

		// 小说畅读
		novelList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_NOVEL, new ListViewMainHandler(novelList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 31) {
									item6.setEntertainRecommendList(novelList);
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_NOVEL, Msg.PARAM_NET, null));

		// 超惠流量
		flowList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_FLOW, new ListViewMainHandler(flowList, getActivity(), new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 32) {
									item7.setEntertainRecommendList(flowList);
									listviewadapter.notifyDataSetChanged();
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_FLOW, Msg.PARAM_NET, null));
		// 实用业务
		operatingList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_BUS,
				new ListViewMainHandler(operatingList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 34) {
									item8.setEntertainRecommendList(operatingList);
									listviewadapter.notifyDataSetChanged();
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_BUS,
				Msg.PARAM_NET, null));
		// 短信畅聊
		noteList = new ArrayList<Resource>();
		this.registerHandler(Msg.MSG_ENTERTAIN_NOTE,
				new ListViewMainHandler(noteList, getActivity(),
						new OnMainBackListener() {
							@Override
							public void back(int type) {
								if (type == 33) {
									item9.setEntertainRecommendList(noteList);
									listviewadapter.notifyDataSetChanged();
								}
							}
						}));
		this.sendMsg(new Msg(Msg.MSG_ENTERTAIN_NOTE,
				Msg.PARAM_NET, null));
	}

	/**
	 * Saves the titles of the selected cards, each followed by a comma, in list order; with the
	 * defaults that is the first four titles of the first tab. The order matters because
	 * getLocalDslvData rebuilds the shown list in that order.
	 */
	public void setLocalRecreationDslvData(ArrayList<CardInfo> list) {
		String local_list = "";
		for (CardInfo c : list) {
			if (c.isSelect()) {
				local_list += c.getTitle() + ",";
			}
		}
		PreferenceUtils.setString(getActivity(),
				"RecreationSelectDslvData", local_list);
	}

	/**
	 * Uses the same format as the first tab, under the second tab's own key.
	 */
	public void setLocalUnicomDslvData(ArrayList<CardInfo> list) {
		String local_list = "";
		for (CardInfo c : list) {
			if (c.isSelect()) {
				local_list += c.getTitle() + ",";
			}
		}
		PreferenceUtils.setString(getActivity(),
				"UnicomSelectDslvData", local_list);
	}

	/**
	 * Rebuilds both shown lists from the saved strings. String.split drops trailing empty strings,
	 * so "A,B," yields A and B, and a saved title that is no longer in the catalogue is skipped.
	 */
	private void getLocalDslvData() {
		String local = PreferenceUtils.getString(getActivity(),
				"RecreationSelectDslvData");
		String[] localList = local.split(",");
		for (int i = 0; i < localList.length; i++) {
			for (int j = 0; j < recreationTotalList.size(); j++) {
				if (recreationTotalList.get(j).getTitle().equals(localList[i])) {
					RecreationList.add(recreationTotalList.get(j));
				}
			}
		}
		local = PreferenceUtils.getString(getActivity(),
				"UnicomSelectDslvData");
		localList = local.split(",");
		for (int i = 0; i < localList.length; i++) {
			for (int j = 0; j < unicomTotalList.size(); j++) {
				if (unicomTotalList.get(j).getTitle().equals(localList[i])) {
					UnicomList.add(unicomTotalList.get(j));
				}
			}
		}
		listviewadapter.setList(RecreationList);
	}

	private void getMobileNumber() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = HttpClientUtils.HttpGetData();
				phoneHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 判断数据库是否有统计数据,有则上传.
	 */
	private void checkCount() {
		// Reads the database on a background thread, and each stored counter value starts its own
		// CountTask with the "installed" tag followed by the value twice.
		new Thread() {
			@Override
			public void run() {
				CountDao dao = CountDao.getInstance();
				List<String> counters = dao.queryData();
				int size = counters.size();
				for (int i = 0; i < size; i++) {
					CountTask task = new CountTask(counters.get(i));
					task.execute("installed",
							counters.get(i), counters.get(i));
				}
			}
		}.start();
	}

	/**
	 * 自动登陆
	 * 
	 * @param phoneNumber
	 * @param password
	 * @param isAutoGetPwd
	 */
	private void autoLogin(String phoneNumber, String password,
			boolean isAutoGetPwd) {
		Bundle bundle = new Bundle();
		bundle.putInt("enterType", 2);
		this.registerHandler(
				Msg.MSG_LOGIN,
				new LoginMsgHandler(phoneNumber, password, this, true, bundle,
						isAutoGetPwd, ""));
		this.sendMsg(new Msg(Msg.MSG_LOGIN, Msg.PARAM_NET, null));
	}

	@SuppressLint ("NewApi")
	@Override
	public void onClick(View v) {
		// Every click first disables the clicked view for one second, so a double tap cannot start
		// the same screen twice.
		delayEnable(v);
		// accountIntent defaults to the control screen; only the logged-out flow branch uses this
		// default, adding position 0 and enterType 6.
		accountIntent = new Intent(getActivity(), ControlActivity.class);
		accountIntent.removeExtra("position");
		switch (v.getId()) {
		case R.id.home_bar_left:
			accountIntent = new Intent(getActivity(), GenericActivity.class);
			accountIntent.putExtra("position", 9);
			startActivity(accountIntent);
			break;
		case R.id.home_bar_logined:
			((BeginActivity) getActivity()).openDrawerLayout();
			break;
		case R.id.home_recreation_tab:
			changeTab(true);
			break;
		case R.id.home_privilege_tab:
			changeTab(false);
			break;
		case R.id.home_activity:
			((BeginActivity) getActivity()).setFragmentSelection(2);
			break;
		case R.id.home_magic:
			RedirectUtils.openBrowser(getActivity(),
					"http://17186.cn/component/magicmarket/index.jsp", false);
			break;
		case R.id.home_flow:
			// Logged-in users open the package screen under request 100, which onActivityResult
			// watches. Other users are sent to the control screen through the activity under
			// request 10.
			if (Account.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(),
						MyPackageActivity.class);
				startActivityForResult(intent, 100);
				break;
			} else {
				accountIntent.putExtra("position", 0);
				Bundle bundleUse = new Bundle();
				bundleUse.putInt("enterType",
						6);
				accountIntent.putExtras(bundleUse);
				getActivity().startActivityForResult(accountIntent, 10);
				break;
			}
		case R.id.home_guess_add:
			// Before the card selector opens, both catalogues are marked so that exactly the shown
			// cards are selected and sit at the front in display order. For catalogue [A,B,C,D]
			// with shown [C,A], C moves from index 2 to 0, giving [C,A,B,D], and A is then already
			// at index 1.
			for (CardInfo obj1 : recreationTotalList) {
				obj1.setSelect(false);
			}
			for (int i = 0; i < RecreationList.size(); i++) {
				for (int j = 0; j < recreationTotalList.size(); j++) {
					if (recreationTotalList.get(j).getTitle()
							.equals(RecreationList.get(i).getTitle())) {
						recreationTotalList.get(j).setSelect(true);
						CardInfo selected = recreationTotalList.get(j);
						recreationTotalList.remove(j);
						recreationTotalList.add(i, selected);
						break;
					}
				}
			}
			for (CardInfo obj1 : unicomTotalList) {
				obj1.setSelect(false);
			}
			for (int i = 0; i < UnicomList.size(); i++) {
				for (int j = 0; j < unicomTotalList.size(); j++) {
					if (unicomTotalList.get(j).getTitle()
							.equals(UnicomList.get(i).getTitle())) {
						unicomTotalList.get(j).setSelect(true);
						CardInfo selected = unicomTotalList.get(j);
						unicomTotalList.remove(j);
						unicomTotalList.add(i, selected);
						break;
					}
				}
			}
			Intent intent = new Intent(getActivity(),
					HomeCardSelectActivity.class);
			intent.putExtra("RecreationList", recreationTotalList);
			intent.putExtra("UnicomList", unicomTotalList);
			// The selector is started through the activity, so the activity, not this fragment's
			// onActivityResult, receives the result for request 1111.
			getActivity().startActivityForResult(intent, 1111);
			break;
		case R.id.top_line_layout:
			// A position inside the headline list opens that headline's URL. A position past its
			// end belongs to the extra notice, which opens verticalUrlWeinxinString if one was
			// received.
			if (topContent.getpostion() + 1 <= resourceHorseList.size()) {
				RedirectUtils.openBrowser(getActivity(),
						resourceHorseList.get(topContent.getpostion()).getUrl(),
						false);
			} else if (!StringUtils.isEmpty(verticalUrlWeinxinString)) {
				RedirectUtils.openBrowser(getActivity(),
						verticalUrlWeinxinString, false);
			}
			break;
		case R.id.recommendImageLeft:
			// Opens a recommendation's URL only when that slot exists and its URL is not empty.
			if(resourceRecommendList != null &&resourceRecommendList.size() > 0){
				if(StringUtils.isEmpty(resourceRecommendList.get(0).getUrl())){
					return;
				}
				
				RedirectUtils.openBrowser(getActivity(), resourceRecommendList.get(0).getUrl(),
						false);
			}
			break;
		case R.id.recommendImageRight:
			if(resourceRecommendList != null && resourceRecommendList.size() > 1){
				if(StringUtils.isEmpty(resourceRecommendList.get(1).getUrl())){
					return;
				}
				RedirectUtils.openBrowser(getActivity(), resourceRecommendList.get(1).getUrl(),
						false);
			}
			break;
		case R.id.home_back_top:
			Scrollview.scrollTo(0, 0);
			break;
		}
	}

	/**
	 * Highlights the chosen tab's label and underline, hides the other tab's underline and hands
	 * the adapter that tab's list. isRecreation records the choice for refreshDslvData.
	 */
	private void changeTab(boolean isRecreationClick) {
		isRecreation = isRecreationClick;
		if (isRecreationClick) {
			RecreationText.setTextColor(getContext().getResources().getColor(
					R.color.blue_bg_text));
			RecreationView.setVisibility(View.VISIBLE);
			PrivilegeText.setTextColor(getContext().getResources().getColor(
					R.color.black_gray_two));
			PrivilegeView.setVisibility(View.GONE);
			listviewadapter.setList(RecreationList);
		} else {
			RecreationText.setTextColor(getContext().getResources().getColor(
					R.color.black_gray_two));
			RecreationView.setVisibility(View.GONE);
			PrivilegeText.setTextColor(getContext().getResources().getColor(
					R.color.blue_bg_text));
			PrivilegeView.setVisibility(View.VISIBLE);
			listviewadapter.setList(UnicomList);
		}
	}

	/**
	 * 1秒延迟可用
	 * 
	 * @param v
	 */
	private void delayEnable(final View v) {
		v.setEnabled(false);
		// The re-enable runs 1000 ms later on the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				v.setEnabled(true);
			}
		}, 1000);
	}

	@Override
	public void over(int msgType, Object objectResp) {
		super.over(msgType, objectResp);
		// Only login completion refreshes the screen; other message types go only to the base
		// class.
		if (msgType == Msg.MSG_LOGIN) {
			refreshData();
		}
	}

	/**
	 * 刷新数据所有数据以用来显示登陆或未登陆情况
	 */
	public void refreshData() {
		// When logged in, the number keeps its first three characters and everything from index 7,
		// so "12345678901" becomes "123****8901"; numbers of eight characters or fewer are shown
		// unchanged. The flow gauge and the ticker request for logged-in users then start.
		if (Account.getInstance().isLogin()) {
			layoutLogined.setVisibility(View.VISIBLE);
			String phoneNumber = Account.getInstance().getPhoneNumber();
			if (phoneNumber != null && phoneNumber.length() > 8) {
				phoneNumber = phoneNumber.substring(0, 3) + "****"
						+ phoneNumber.substring(7, phoneNumber.length());
			}
			homePhonenumber.setText(phoneNumber);
			homePhonenumber.setVisibility(View.VISIBLE);
			homeBarWelcome.setVisibility(View.VISIBLE);
			homeUnlogin.setImageResource(R.drawable.user_icon_login);
			initResp();
			getWeinxinQueryUserIfGet100M();
		} else {
			// When logged out, it shows the fixed label, puts the measured height back into
			// Account, swaps the gauge for the static flow image and sets the ticker back to the
			// headline text.
			homePhonenumber.setText("");
			homePhonenumber.setVisibility(View.VISIBLE);
			homePhonenumber.setText("我的");
			homeBarWelcome.setVisibility(View.GONE);
			homeUnlogin.setImageResource(R.drawable.user_icon_unlogin);
			layoutLogined.setVisibility(View.VISIBLE);
			Account.getInstance().setHeightBesidesTitileBar(
					heightBesidesTitileBar);
			flowProgreessbar.setVisibility(View.GONE);
			flowImage.setVisibility(View.VISIBLE);
			topContent.setScrollText(verticalTextString);
		}
	}

	private void initResp() {
		// Runs only while the gauge is hidden, so repeated refreshes do not compute it again. The
		// percentage is rounded up: 37 used of 200 total is 18.5, shown as 19. Each package whose
		// name equals the label sets the progress, so when several match, the last one wins.
		if (!flowProgreessbar.isShown()) {
			for (com.weltemex.woplayer.model.Package p : Account.getInstance()
					.getLoginInfoResp().getPackageResp().getPackages()) {
				if ("上网流量值".equals(p.getName())) {
					int percent = (int) (Math.ceil(p.getUsed() * 100.0d / p
							.getTotal()));
					flowProgreessbar.setProgress(percent);
				}
			}
			flowProgreessbar.setVisibility(View.VISIBLE);
			flowImage.setVisibility(View.GONE);
		}
	}

	private void getWeinxinQueryUserIfGet100M() {
		// The ticker strings are passed as they are at this moment; if the notice response has not
		// arrived yet, the handler gets the initial empty text.
		this.registerHandler(
				Msg.MSG_HORSELAMP_WEIXIN_100,
				new ScrollViewWeixin100MainHandler(topContent,
						verticalTextString, verticalTextWeinxinString,
						getActivity()));
		this.sendMsg(new Msg(
				Msg.MSG_HORSELAMP_WEIXIN_100,
				Msg.PARAM_NET, null));
	}

	public void refreshDslvData(Intent data) {
		// Takes the selector's result, shows the list for the active tab and saves both selections
		// so the next start restores them.
		RecreationList = (ArrayList<CardInfo>) data
				.getSerializableExtra("RecreationList");
		UnicomList = (ArrayList<CardInfo>) data
				.getSerializableExtra("UnicomList");
		if (isRecreation) {
			listviewadapter.setList(RecreationList);
		} else {
			listviewadapter.setList(UnicomList);
		}
		setLocalRecreationDslvData(RecreationList);
		setLocalUnicomDslvData(UnicomList);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 100, from the package screen; RESULT_OK switches the host activity
		// to fragment slot 1.
		if (requestCode == 100) {
			if (resultCode == getActivity().RESULT_OK) {
				((BeginActivity) getActivity()).setFragmentSelection(1);
			}
		}
	}

	/**
	 * Tag 0 drives the ad carousel and tag 1 the function grid. Each listener instance keeps its
	 * own oldPosition, so each pager moves only its own highlighted dot.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;
		private int tag;

		MyPageChangeListener(int tag) {
			this.tag = tag;
		}

		public void onPageSelected(int position) {
			if (tag == 0) {
				// Holding the same lock as ScrollTask makes a manual swipe and a timer tick update
				// currentItem one at a time, so the next tick continues from the swiped page.
				synchronized (viewPager) {
					currentItem = position;
				}
				tv_title.setText(titles[position]);
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			} else if (tag == 1) {
				GridViewdots.get(oldPosition).setBackgroundResource(R.drawable.hd);
				GridViewdots.get(position).setBackgroundResource(R.drawable.hd_on);
				oldPosition = position;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Runs on the scheduler thread on each tick. It advances the index modulo the slide count and
	 * posts to handler, which moves the pager; with 3 slides, index 2 wraps to 0.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uploads the collected log, keyed by the current account's phone number.
		UmsAgent.uploadLog(getActivity(), Account.getInstance()
				.getPhoneNumber());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both statistics libraries are told about resume here and about pause in onPause, so they
		// can pair the calls into visible time.
		UmsAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Stops the scheduler so no tick posts to the pager after the fragment is destroyed.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		super.onDestroy();
	}


	@Override
	public int[] getHandleMsgType() {
		return null;
	}
	
	/*页面显示或隐藏时调用*/
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		// Mirrors the visibility into the user-visible hint.
		super.setUserVisibleHint(!isHidden);
		if (isHidden == false) {
			// When the fragment is shown again, auto-scroll restarts only if carousel data exists
			// and no scheduler is running. It keeps the same one-second start delay and
			// four-second period that handlerBack uses.
			if (count > 0 && scheduledExecutorService == null) {
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				// 页面显示出来后，每四秒钟切换一次图片显示
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
						1, 4, TimeUnit.SECONDS);
			}
		}else {
			// 页面不可见的时候停止切换
			if(scheduledExecutorService!=null){
				scheduledExecutorService.shutdown();
				scheduledExecutorService = null;
			}
		}
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {
		// Queries the resource list of the carousel column, and handlerBack renders the response
		// for MSG_GENERIC.
		ResourceServiceClient resourceServiceClient = new ResourceServiceClient();

		ResourceListResp resourceListResp = resourceServiceClient
				.queryResourcesPageListByColumnId("column",
						"ANDROID_FEATUREDFIRST_INDEX_CAROUSEL_ID", 0, "", 1,
						pageSize);

		return resourceListResp;
	}

	@Override
	public void handlerBack(ResourceListResp resourceListResp, int msgType) {
		// Returns early once the fragment is detached, because every step below needs the activity
		// or its context. A null status counts as a network error with a fixed message, and a
		// "fail" status shows the server's message if there is one.
		if (getActivity() == null) {
			return;
		}
		if (resourceListResp.getStatus() == null
				|| resourceListResp.getStatus().equals("fail")) {
			setProgressbarGone();
			String errorMessage = null;
			if (resourceListResp.getStatus() == null) {
				errorMessage = "网络错误";
			} else {
				errorMessage = resourceListResp.getMsg();
			}
			if (errorMessage != null) {
				Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		setProgressbarGone();
		resourceList = resourceListResp.getResources();
		// For each resource, it makes a full-width slide at the slider height and loads the logo
		// at screen width. It also adds a 10x10 dot with 3 px side margins, and the first dot
		// starts focused.
		count = resourceList.size();
		titles = new String[count];
		imageViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			titles[i] = resourceListResp.getResources().get(i).getName();
			ImageView imageView = new ImageView(getActivity());

			// 获取imageView高度与长度
			int resourceDetailImageHeight = (int) getContext().getResources().getDimension(R.dimen.slider_height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					resourceDetailImageHeight);
			imageView.setLayoutParams(params);
			// 获取屏幕长度 单位：px
			int resourceDetailImageWidth = ((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth();
			// 设置ImageView背景图片
			if (StringUtils.isEmpty(resourceListResp.getResources().get(i)
					.getLogo())) {
				// 设置背景图片
				bmpManager.setBitmapBg(imageView);
			} else {
				bmpManager.loadBitmap(resourceListResp.getResources().get(i)
						.getLogo(), imageView, resourceDetailImageWidth,
						resourceDetailImageHeight);
			}
			// 放入imageViewList
			imageViews.add(imageView);
			ImageView view = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
			layoutParams.setMargins(3, 0, 3, 0);
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.dot_normal);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focused);
			}
			dotsLayout.addView(view);
			dots.add(view);
		}
		if (count > 0) {
			tv_title.setText(titles[0]);
		}

		viewPager.setAdapter(new MyPagerAdapter(getActivity(), imageViews,
				resourceList));
		viewPager.setOnPageChangeListener(new MyPageChangeListener(0));
		// Auto-scroll starts only when there is at least one slide and no scheduler is running;
		// the first tick comes after one second and then every four.
		if (count > 0 && scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 页面显示出来后，每四秒钟切换一次图片显示
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					4, TimeUnit.SECONDS);
		}
	}

	@Override
	public void handlerException(String error_message, int msgType) {
		// Hides the progress indicator and shows the error text as a short toast.
		setProgressbarGone();
		Toast.makeText(getActivity(), error_message, Toast.LENGTH_SHORT).show();
	}
}
