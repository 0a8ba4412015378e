/*
 * Shows one page of a swipeable home screen, and position picks the list it shows: booked
 * resources (0), collected resources (1), recommended resources (2) or friends (3). onCreateView
 * builds the list with a header spacer sized to the shared top area and two footers, binds the
 * matching adapter, registers a message handler and sends the first network request; loadMoreData
 * sends the same message again for further pages. On the front page, scrolling moves dragLayout
 * and updates the OnHomeFlipperListener state, and onGlobalScroll makes the other pages follow.
 * Long clicks and the add-friend dialog lead to confirm or onEditorAction, which register a
 * handler and send the matching message. create and setOnHomeFlipperListener must both run before
 * onCreateView, because it reads dragLayout, topViewHeight and flipperListener without null
 * checks.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.bean.State;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.interfaces.OnHomeFlipperListener;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.android.wo.ui.adapter.HomeFriendAdapter;
import com.weltemex.android.wo.ui.handler.BookedHandlerMsg;
import com.weltemex.android.wo.ui.handler.CancelBookedMsgHandle;
import com.weltemex.android.wo.ui.handler.CollectionMsgHandler;
import com.weltemex.android.wo.ui.handler.FriendMsgHandler;
import com.weltemex.android.wo.ui.handler.RecommendHandlerMsg;
import com.weltemex.android.wo.ui.handler.RemoveCollectionMsgHandler;
import com.weltemex.android.wo.ui.handler.RemoveFreindMsgHandler;
import com.weltemex.android.wo.ui.handler.RemoveRecommendHandlerMsg;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.android.wo.view.HomeListView;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Friend;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.FriendServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is its own listener for scrolling, item clicks, long clicks, the dialog and the
 * dialog's edit field.
 */
public class ScreenSlidePageFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, DialogShow.DialogLietener, AdapterView.OnItemLongClickListener,
		TextView.OnEditorActionListener {

	/**
	 * home字段集合
	 */
	private DiscoveryAdapter recommendedAdapter;
	/**
	 * onCreateView creates only the adapter and list that match position; the others stay null.
	 */
	private DiscoveryAdapter collectedAdapter;
	private DiscoveryAdapter bookedAdapter;
	private HomeFriendAdapter friendAdapter;

	/**
	 * Each list is shared with its adapter and with the handlers built around it, so a handler
	 * that changes a list changes what the adapter shows.
	 */
	private List<Friend> friendList;
	private List<Resource> recommendedList;
	private List<Resource> collectionList;
	private List<Resource> bookedList;

	/**
	 * The header spacer topView is adapter position 0, so the data row at position p is list index
	 * p-1.
	 */
	private HomeListView rootView;
	private View topView;
	private View footerSpace;
	private MsgHandler<ResourceListResp> msgHandlerCollection;
	private FriendMsgHandler msgHandlerFriend;

	private FriendServiceClient friendClient;

	/**
	 * Compared with frontPosition to decide whether this page drives the shared scrolling or
	 * follows it.
	 */
	private int position;
	/**
	 * Placeholder row that is always friendList index 0 and adapter position 1; tapping it opens
	 * the add-friend dialog.
	 */
	private Friend addFriend;

	private DialogShow dialog;

	/**
	 * 存放控件这个界面中放置控件的容器
	 */
	private LinearLayout dragLayout;

	private int maxScrollHeight; // 头部视图最大滑动的高度
	private int topViewHeight; // 头部视图的高度
	private OnHomeFlipperListener flipperListener;

	/**
	 * Set when onScroll snaps the header to TOP, so that the next scroll-state change calls
	 * globalUpdate even though the state is then TOP.
	 */
	private boolean forceUpdate;
	boolean scroll_state;

	private int frontPosition; // 当前屏显在最前面的界面
	private int lastVisibleItem = 0; // 前一个onscroll方法中滚动条滚动到的位置

	private static final String TAG = "ScreenSlidePageFragment";
	public static final String ARG_PAGE = "page";

	/**
	 * The fragment's page number, which is set to the argument value for
	 * {@link #ARG_PAGE}.
	 */
	private int mPageNumber;

	/**
	 * Configures this fragment for the given page number and returns it.
	 */
	public ScreenSlidePageFragment create(int pageNumber, int maxScrollHeight, int topViewHeight, LinearLayout drag) {
		// Configures this existing instance rather than building a new one; only the page number
		// goes into the arguments Bundle, and the sizes and dragLayout stay in plain fields.
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		setArguments(args);

		this.maxScrollHeight = maxScrollHeight;
		this.topViewHeight = topViewHeight;
		this.dragLayout = drag;

		return this;
	}

	public ScreenSlidePageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create must have run first, because getArguments() is used here without a null check.
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before the list is built, ahead of the addFooterView(footerView) call below.
		initFootView();

		rootView = (HomeListView) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

		rootView.setOnItemClickListener(this);
		rootView.setOnItemLongClickListener(this);

		// 为展现的header添加一个空的视图,作为占位置.
		topView = new View(getActivity());
		// The spacer takes dragLayout's current width and topViewHeight as its height, so the
		// first data row starts below the shared top area.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(dragLayout.getWidth(), topViewHeight);
		topView.setLayoutParams(lp);
		rootView.addHeaderView(topView);

		// 填充占位空间
		footerSpace = new View(getActivity());
		// Height = space below the title bar − topViewHeight + maxScrollHeight − item height; for
		// example 1000 − 300 + 200 − 100 = 800 px, which keeps even a short list tall enough to
		// scroll the header by maxScrollHeight.
		AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Account
				.getInstance().getHeightBesidesTitileBar()
				- this.topViewHeight + this.maxScrollHeight - flipperListener.getItemHeight());
		footerSpace.setLayoutParams(lp2);
		footerSpace.setBackgroundResource(R.drawable.bg_business);
		// The load-more footer is added before the filler, which puts them at getCount()-2 and
		// getCount()-1; onItemClick and onItemLongClick depend on that order.
		rootView.addFooterView(footerView);
		rootView.addFooterView(footerSpace);

		// 为ListView增加监听
		rootView.setOnScrollListener(this);

		// 网络获取数据
		switch (position) {
		case 0:
			bookedList = new ArrayList<Resource>();
			// 向适配器传递参数
			bookedAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), bookedList);
			rootView.setAdapter(bookedAdapter);

			BookedHandlerMsg bookedHandler = new BookedHandlerMsg(getActivity(), bookedAdapter, bookedList, this);
			// 开启顶部进度条
			loadMoreBegin();
			// 注册对应的handler
			registerHandler(Msg.MSG_BOOKED_LIST, bookedHandler);
			// 向service发送请求
			sendMsg(new Msg(Msg.MSG_BOOKED_LIST, Msg.PARAM_NET, null));
			break;
		case 1:
			collectionList = new ArrayList<Resource>();
			// 向适配器传递参数
			collectedAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), collectionList);
			rootView.setAdapter(collectedAdapter);

			msgHandlerCollection = new CollectionMsgHandler(this, collectedAdapter, collectionList);
			// 开启顶部进度条
			loadMoreBegin();
			// 注册对应的handler
			registerHandler(Msg.MSG_COLLECTION_LIST, msgHandlerCollection);
			// 向service发送请求
			sendMsg(new Msg(Msg.MSG_COLLECTION_LIST, Msg.PARAM_NET, null));
			break;
		case 2:
			recommendedList = new ArrayList<Resource>();
			// 向适配器传递参数
			recommendedAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), recommendedList);
			rootView.setAdapter(recommendedAdapter);

			// 开启顶部进度条
			loadMoreBegin();
			// 注册对应的handler
			registerHandler(Msg.MSG_RECOMMEND_LIST, new RecommendHandlerMsg(recommendedAdapter, recommendedList, this));
			// 向service发送请求
			sendMsg(new Msg(Msg.MSG_RECOMMEND_LIST, Msg.PARAM_NET, null));
			break;
		case 3:
			friendList = new ArrayList<Friend>();
			// 添加占位数据
			addFriend = new Friend();
			addFriend.setMobile("添加好友");
			friendList.add(addFriend);
			// 向适配器传递参数
			friendAdapter = new HomeFriendAdapter(getActivity().getApplicationContext(), friendList);
			rootView.setAdapter(friendAdapter);

			friendClient = new FriendServiceClient();

			msgHandlerFriend = new FriendMsgHandler(this, friendList, null, friendAdapter);

			// 开启顶部进度条
			loadMoreBegin();
			// 注册对应的handler
			registerHandler(Msg.MSG_QUERY_FRIEND, msgHandlerFriend);
			// The same handler also takes the refresh message that over() sends after a friend is
			// added.
			registerHandler(Msg.MSG_QUERY_FRIEND_REFRESH, msgHandlerFriend);
			// 发送消息
			sendMsg(new Msg(Msg.MSG_QUERY_FRIEND, Msg.PARAM_NET, null));
			break;

		default:
			break;
		}

		// The dialog reports back to this fragment, so confirm receives the request codes that
		// onItemClick and onItemLongClick pass in.
		dialog = new DialogShow(getActivity());
		dialog.setDialogListener(this, null);
		return super.onCreateView(rootView);
	}

	/**
	 * Returns the page number represented by this fragment object.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}

	public void setOnHomeFlipperListener(OnHomeFlipperListener listener) {
		flipperListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs when scrolling stops while the header is not at TOP, or once after onScroll forced
		// TOP; clearing forceUpdate makes the forced case fire only once.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flipperListener.getStates() != State.TOP)
				|| forceUpdate) {
			flipperListener.globalUpdate();
			forceUpdate = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// getTop() goes negative as the header scrolls off; with maxScrollHeight 200, a top of
		// -150 gives 150 and a top of -260 is capped at 200.
		int topViewTop = -topView.getTop(); // 头部已经隐藏的高度
		int scrolledHeight = Math.min(maxScrollHeight, topViewTop); // 最多滚动到maxScrollHeight高度
		// Only the front page moves dragLayout; the other pages follow through onGlobalScroll.
		if (position == this.frontPosition) {
			// While the header row is visible, dragLayout tracks the list, and the state becomes
			// ACROSS_MIDDLE unless it is already TOP at full height.
			if (firstVisibleItem == 0) {
				dragLayout.scrollTo(0, scrolledHeight);
				flipperListener.setDistance(scrolledHeight);
				if (flipperListener.getStates() != State.TOP || scrolledHeight != maxScrollHeight) {
					flipperListener.setStates(State.ACROSS_MIDDLE);
				}
			} else if (this.lastVisibleItem == 0 && firstVisibleItem >= 1
					&& flipperListener.getStates() != State.TOP) {
				// When the first visible row changes from the header to a data row, dragLayout is
				// pinned at maxScrollHeight, the state is set to TOP and the next state change is
				// forced to call globalUpdate.
				dragLayout.scrollTo(0, maxScrollHeight);
				flipperListener.setStates(State.TOP);
				forceUpdate = true;
			}
			// Recorded only for the front page, so a page that just came to the front compares
			// against its own last value.
			this.lastVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void over(int position, Object object) {
		super.over(position, object);
		switch (position) {
		case Msg.MSG_ADD_FRIEND:
			sendMsg(new Msg(Msg.MSG_QUERY_FRIEND_REFRESH, Msg.PARAM_NET, null));
			break;
		default:
			break;
		}

	}

	public void onGlobalScroll(int distance) {
		// Pages behind the front one mirror its offset, and distances above maxScrollHeight are
		// ignored; for example 120 puts the header top at -120.
		if (position != frontPosition && rootView != null && distance <= maxScrollHeight) {
			rootView.setSelectionFromTop(0, -distance);
		}
	}

	public void scrollToTop() {
		// Hides exactly maxScrollHeight of the header, which matches the TOP state.
		rootView.setSelectionFromTop(0, -maxScrollHeight);
	}

	public void setFrontPosition(int frontPosition) {
		this.frontPosition = frontPosition;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public HomeListView getRootView() {
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header is at 0, the load-more footer at getCount()-2 and the filler at getCount()-1,
		// so a data row at position p is list index p-1.
		switch (this.position) {
		case 0:
			// Position 0 and both footers are not data rows. Only the load-more footer loads more,
			// and only when loading is enabled and the progress bar is hidden. For 5 items,
			// getCount() is 8: data rows are 1–5 and the footer is 6.
			if (position >= (parent.getCount() - 2) || position == 0) {
				if (isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE && position == parent.getCount() - 2) {
					loadMoreData();
				}
				return;
			}
			RedirectUtils.redirectTo(getContext(), bookedList.get(position - 1));
			break;
		case 1:
			if (position >= (parent.getCount() - 2) || position == 0) {
				if (isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE && position == parent.getCount() - 2) {
					loadMoreData();
				}
				return;
			}
			RedirectUtils.redirectTo(getContext(), collectionList.get(position - 1));
			break;
		case 2:
			if (position >= (parent.getCount() - 2) || position == 0) {
				if (isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE && position == parent.getCount() - 2) {
					loadMoreData();
				}
				return;
			}
			RedirectUtils.redirectTo(getContext(), recommendedList.get(position - 1));
			break;
		case 3:
			// Position 1 is the addFriend placeholder; request code 0 sends the entered number to
			// confirm case 0.
			if (position == 1) {
				dialog.showEdit(getActivity().getResources().getString(R.string.add_friend), "请输入号码", 0, null, 0, 2,
						this);
				return;
			}
			// Taps on friend rows only reach this check, so on its own it does nothing for them.
			if (position == parent.getCount() - 2 && isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE) {
				loadMoreData();
			}
		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Data rows are positions 1 to getCount()-3; request codes 3, 1 and 4 choose the matching
		// branch in confirm, and the pressed item goes along as its object.
		switch (this.position) {
		case 0:
			if (position >= 1 && position <= parent.getCount() - 3)
				dialog.showConfirm("确定取消订购?", 3, bookedList.get(position - 1));
			break;
		case 1:
			if (position >= 1 && position <= parent.getCount() - 3)
				dialog.showConfirm("确定删除该收藏?", 1, collectionList.get(position - 1));
			break;
		case 2:
			if (position >= 1 && position <= parent.getCount() - 3)
				dialog.showConfirm("确定删除该推荐?", 4, recommendedList.get(position - 1));
			break;
		case 3:
			Log.e(TAG, position + "===============" + parent.getChildCount() + "====" + parent.getCount() + "==="
					+ friendList.size());
			// Positions 0 and 1 (header and placeholder) and the footers cannot be deleted. The
			// friend at position p is friendList index p-1.
			if (position <= 1 || position > parent.getCount() - 3)
				return true;
			dialog.showConfirm("确定删除该好友?", 2, friendList.get(position - 1));
		default:
			break;
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void loadMoreData() {
		// Sends the same message as the first load, and the handler registered in onCreateView
		// receives the next page.
		super.loadMoreData();
		switch (position) {
		case 0:
			sendMsg(new Msg(Msg.MSG_BOOKED_LIST, Msg.PARAM_NET, null));
			break;
		case 1:
			sendMsg(new Msg(Msg.MSG_COLLECTION_LIST, Msg.PARAM_NET, null));
			break;
		case 2:
			sendMsg(new Msg(Msg.MSG_RECOMMEND_LIST, Msg.PARAM_NET, null));
			break;
		case 3:
			sendMsg(new Msg(Msg.MSG_QUERY_FRIEND, Msg.PARAM_NET, null));
			break;
		default:
			break;
		}
	}

	@Override
	public void confirm(String content, int requestCode, Object object) {
		// Request code 0 comes from the add-friend edit dialog; 1 to 4 come from long-click
		// confirmations for collections, friends, booked items and recommendations.
		switch (requestCode) {
		case 0:
			// The number must be exactly 11 characters; a 10-character entry only shows a toast.
			if (content == null || content.length() != 11) {
				Toast.makeText(getActivity(), "输入的号码不正确!", Toast.LENGTH_SHORT).show();
				return;
			}
			startGlobalWait();
			// The handler must hold the number before the add-friend message is sent.
			msgHandlerFriend.setAddMobile(content);
			registerHandler(Msg.MSG_ADD_FRIEND, msgHandlerFriend);
			sendMsg(new Msg(Msg.MSG_ADD_FRIEND, Msg.PARAM_NET, null));
			break;
		case 1:
			setProgressbarVisible();
			// Each removal registers a new handler that holds the list, the adapter and the chosen
			// item.
			registerHandler(Msg.MSG_CANCEL_COLLECTION, new RemoveCollectionMsgHandler(this, collectionList, collectedAdapter, (Resource) object));
			sendMsg(new Msg(Msg.MSG_CANCEL_COLLECTION, Msg.PARAM_NET, null));
			break;
		case 2:
			setProgressbarVisible();
			registerHandler(Msg.MSG_GENERIC, new RemoveFreindMsgHandler(this, friendList, (Friend) object,
					friendAdapter));
			sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
			break;
		case 3:
			setProgressbarVisible();
			registerHandler(Msg.MSG_CANCEL_BOOKED,
					new CancelBookedMsgHandle(getActivity(), (Resource) object, bookedAdapter, this, bookedList));
			sendMsg(new Msg(Msg.MSG_CANCEL_BOOKED, Msg.PARAM_NET, null));
			break;
		case 4:
			setProgressbarVisible();
			registerHandler(Msg.MSG_REMOVE_RECOMMENDED, new RemoveRecommendHandlerMsg(recommendedAdapter, recommendedList, this,
					(Resource) object));
			sendMsg(new Msg(Msg.MSG_REMOVE_RECOMMENDED, Msg.PARAM_NET, null));
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Pressing the keyboard's Go key follows the same path as confirm case 0, but also hides
		// the keyboard and dismisses the dialog itself.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			String content = v.getText().toString();
			if (content == null || content.length() != 11) {
				Toast.makeText(getActivity(), "输入的号码不正确!", Toast.LENGTH_SHORT).show();
				// Returning false on invalid input leaves the action unhandled, so the dialog
				// stays open for correction.
				return false;
			}
			// 隐藏软键盘
			((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			dialog.dismiss();
			startGlobalWait();
			msgHandlerFriend.setAddMobile(content);
			registerHandler(Msg.MSG_ADD_FRIEND, msgHandlerFriend);
			sendMsg(new Msg(Msg.MSG_ADD_FRIEND, Msg.PARAM_NET, null));
		}
		return true;
	}
}
