/*
 * Shows one page of a discovery pager as a list with a blank header of topViewHeight and a spacer
 * footer above the loading footer. position, set before the view is built, picks one of four
 * feeds, each with its own list, adapter, DiscoveryHandlerMsg and message type. loadMoreData
 * re-sends that message for the next page. The page whose position equals frontPosition drives
 * dragLayout and the flipper listener's state from its scroll offset. Other pages are aligned
 * through onGlobalScroll. create and setOnHomeFlipperListener must be called before onCreateView,
 * which reads dragLayout, the heights and flipperListener.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.bean.State;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.interfaces.OnHomeFlipperListener;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.handler.DiscoveryHandlerMsg;
import com.weltemex.android.wo.view.HomeListView;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePageDiscoveryFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "ScreenSlidePageDiscoveryFragment";

	public static final String ARG_PAGE = "page";
	/**
	 * mPageNumber comes from the arguments, while position, set separately, is what selects the
	 * feed and the click behaviour.
	 */
	private int mPageNumber;
	private int position;
	private int maxScrollHeight;
	private int topViewHeight;
	private LinearLayout dragLayout;
	private HomeListView rootView;
	/**
	 * First visible item from the previous onScroll, used to detect the moment the header leaves
	 * the screen.
	 */
	private int lastVisibleItem = 0;
	private List<Resource> flowList;
	private DiscoveryAdapter flowAdapter;
	private List<Resource> discountList;
	private DiscoveryAdapter discountAdapter;
	private List<Resource> playList;
	private DiscoveryAdapter playAdapter;
	private List<Resource> magicList;
	private DiscoveryAdapter magicAdapter;

	private View topView;
	private OnHomeFlipperListener flipperListener;
	/**
	 * Set when the page snaps to TOP, so the next scroll-state change calls globalUpdate even if
	 * the list is not idle.
	 */
	private boolean forceUpdate;
	private View footerSpace;

	private int frontPosition;
	private DiscoveryHandlerMsg handlerDiscovery;

	/**
	 * Configures this instance and returns it. Only the page number goes into the arguments; the
	 * other three values live in fields.
	 */
	public ScreenSlidePageDiscoveryFragment create(int pageNumber, int maxScrollHeight, int topViewHeight,
			LinearLayout dragLayout) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		setArguments(args);
		this.maxScrollHeight = maxScrollHeight;
		this.topViewHeight = topViewHeight;
		this.dragLayout = dragLayout;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Called first because footerView is appended to the list at the end of this setup.
		initFootView();

		rootView = (HomeListView) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
		rootView.setOnItemClickListener(this);
		// Blank header whose getTop() tells how far the list has scrolled.
		topView = new View(getActivity());
		topView.setLayoutParams(new AbsListView.LayoutParams(dragLayout.getWidth(), topViewHeight));
		rootView.addHeaderView(topView);
		footerSpace = new View(getActivity());
		// Example: 1000 px below the title bar, topViewHeight 300, maxScrollHeight 200 and item
		// height 100 give a spacer of 1000 - 300 + 200 - 100 = 800 px.
		footerSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Account
				.getInstance().getHeightBesidesTitileBar() - topViewHeight + maxScrollHeight
				- flipperListener.getItemHeight()));
		footerSpace.setBackgroundResource(R.drawable.bg_business);
		rootView.addFooterView(footerSpace, null, false);
		rootView.addFooterView(footerView);
		rootView.setOnScrollListener(this);
		// Each case calls loadMoreBegin before registering the handler and sending the first
		// request. A position outside 0-3 gets no adapter and no request.
		switch (position) {
		case 0:
			flowList = new ArrayList<Resource>();
			flowAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), flowList);
			rootView.setAdapter(flowAdapter);
			handlerDiscovery = new DiscoveryHandlerMsg(getActivity(), flowAdapter, flowList, this, rootView,footerView);
			loadMoreBegin();
			registerHandler(Msg.MSG_DISCOVERY_FLOW, handlerDiscovery);
			sendMsg(new Msg(Msg.MSG_DISCOVERY_FLOW, Msg.PARAM_NET, null));
			break;
		case 1:
			discountList = new ArrayList<Resource>();
			discountAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), discountList);
			rootView.setAdapter(discountAdapter);
			handlerDiscovery = new DiscoveryHandlerMsg(getActivity(), discountAdapter, discountList, this, rootView,footerView);
			loadMoreBegin();
			registerHandler(Msg.MSG_DISCOVERY_DISCOUNT, handlerDiscovery);
			sendMsg(new Msg(Msg.MSG_DISCOVERY_DISCOUNT, Msg.PARAM_NET, null));
			break;
		case 2:
			playList = new ArrayList<Resource>();
			playAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), playList);
			rootView.setAdapter(playAdapter);
			handlerDiscovery = new DiscoveryHandlerMsg(getActivity(), playAdapter, playList, this, rootView,footerView);
			loadMoreBegin();
			registerHandler(Msg.MSG_DISCOVERY_PLAY, handlerDiscovery);
			sendMsg(new Msg(Msg.MSG_DISCOVERY_PLAY, Msg.PARAM_NET, null));
			break;
		case 3:
			magicList = new ArrayList<Resource>();
			magicAdapter = new DiscoveryAdapter(getActivity().getApplicationContext(), magicList);
			rootView.setAdapter(magicAdapter);
			handlerDiscovery = new DiscoveryHandlerMsg(getActivity(), magicAdapter, magicList, this, rootView,footerView);
			loadMoreBegin();
			registerHandler(Msg.MSG_DISCOVERY_MAGIC, handlerDiscovery);
			sendMsg(new Msg(Msg.MSG_DISCOVERY_MAGIC, Msg.PARAM_NET, null));
			break;
		}
		return super.onCreateView(rootView);
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public void setOnHomeFlipperListener(OnHomeFlipperListener flipperListener) {
		this.flipperListener = flipperListener;
	}

	boolean scroll_state;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flipperListener.getStates() != State.TOP)
				|| forceUpdate) {
			flipperListener.globalUpdate();
			forceUpdate = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// How far the header has moved up, capped at maxScrollHeight: top -150 with max 200 gives
		// 150, and top -300 gives 200.
		int dis = Math.min(maxScrollHeight, -topView.getTop());
		// Only the front page moves dragLayout; others follow through onGlobalScroll.
		if (position == frontPosition) {
			if (firstVisibleItem == 0) {
				dragLayout.scrollTo(0, dis);
				flipperListener.setDistance(dis);
				// Any header scroll sets ACROSS_MIDDLE, unless the page is already TOP and fully
				// scrolled.
				if (!(flipperListener.getStates() == State.TOP && dis == maxScrollHeight)) {
					flipperListener.setStates(State.ACROSS_MIDDLE);
				}
			} else if (lastVisibleItem == 0 && firstVisibleItem >= 1 && flipperListener.getStates() != State.TOP) {
				dragLayout.scrollTo(0, maxScrollHeight);
				flipperListener.setStates(State.TOP);
				forceUpdate = true;
			}
			lastVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void over(int what, Object resp) {
		super.over(what, resp);
		if (what == Msg.MSG_ADD_FRIEND) {
			sendMsg(new Msg(Msg.MSG_QUERY_FRIEND_REFRESH, Msg.PARAM_NET, null));
		}
	}

	/**
	 * Background pages copy the front page's offset by placing the header at -distance. Distances
	 * beyond maxScrollHeight are ignored.
	 */
	public void onGlobalScroll(int distance) {
		if (position != frontPosition) {
			if ((rootView != null) && (distance <= maxScrollHeight))
				rootView.setSelectionFromTop(0, -distance);
		}
	}

	public void scrollToTop() {
		rootView.setSelectionFromTop(0, -maxScrollHeight);
	}

	public void setFrontPosition(int position) {
		this.frontPosition = position;

	}

	public void setPosition(int position) {
		this.position = position;

	}

	public HomeListView getRootView() {
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// A tap on the header does nothing, nor does any tap once the footer shows the no-data text,
		// nor a tap on the footer while a page loads.
		if(getString(R.string.no_data).equals(mfootText.getText()) || position == 0
				|| (position == parent.getCount() - 1 && mProgressBar.getVisibility() == View.VISIBLE)){
			return;
		}
		
		switch (this.position) {

		case 0:
			// A tap on the loading footer, when enabled, fetches the next page instead of opening
			// an item.
			if (isFootViewClickEnabled && position == parent.getCount() - 1) {

				loadMoreData();
			} else {

				if (!StringUtils.isEmpty(flowList.get(position - 1).getUrl())) {
					RedirectUtils.openBrowser(getActivity(), flowList.get(position - 1).getUrl(), false);

				}
			}
			break;
		case 1:
			if (isFootViewClickEnabled && position == parent.getCount() - 1) {

				loadMoreData();
			} else {

				// Author keywords are checked in order and the first match selects BeginActivity
				// fragment 4, 5 or 1. This assumes the host activity is a BeginActivity.
				if (discountList.get(position - 1).getAuthor().contains("彩信")) {
					((BeginActivity) getActivity()).setFragmentSelection(4);
				}else if(discountList.get(position - 1).getAuthor().contains("业务")) {
					((BeginActivity) getActivity()).setFragmentSelection(5);
				}else if (discountList.get(position - 1).getAuthor().contains("流量")) {
					((BeginActivity) getActivity()).setFragmentSelection(1);
				}else {

					// 从发现界面的优惠独享列表，获取相应的item条目。
					RedirectUtils.redirectTo(getContext(), discountList.get(position - 1));
				}

			}
			break;
		case 2:
			if (isFootViewClickEnabled && position == parent.getCount() - 1) {

				loadMoreData();
			} else {

				if (!StringUtils.isEmpty(playList.get(position - 1).getUrl())) {
					RedirectUtils.openBrowser(getActivity(), playList.get(position - 1).getUrl(), false);

				} else {
					return;
				}
			}
			break;
		case 3:
			if (isFootViewClickEnabled && position == parent.getCount() - 1) {

				loadMoreData();
			} else {

				if (!StringUtils.isEmpty(magicList.get(position - 1).getUrl())) {
					RedirectUtils.openBrowser(getActivity(), magicList.get(position - 1).getUrl(), false);
				} else {
					return;
				}
			}
			break;
		}
	}
	@Override
	public void loadMoreData() {
			super.loadMoreData();
			switch (position) {

			case 0:
				
				sendMsg(new Msg(Msg.MSG_DISCOVERY_FLOW, Msg.PARAM_NET, null));

				break;
			case 1:
				
				sendMsg(new Msg(Msg.MSG_DISCOVERY_DISCOUNT, Msg.PARAM_NET, null));

				break;
			case 2:
				
				sendMsg(new Msg(Msg.MSG_DISCOVERY_PLAY, Msg.PARAM_NET, null));

				break;
			case 3:
				
				sendMsg(new Msg(Msg.MSG_DISCOVERY_MAGIC, Msg.PARAM_NET, null));

				break;
			}
	}

}
