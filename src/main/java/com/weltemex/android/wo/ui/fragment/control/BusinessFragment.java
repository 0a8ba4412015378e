/*
 * Shows one of two screens, chosen by the "isBusiness" argument: a business screen or a promotion
 * screen, each a two-page ViewPager (a paged hot list and an all-items grid) kept in step with a
 * two-button RadioGroup. The mode flag picks the layout, title, tab labels, grid adapter mode and
 * which service query fills the hot list. Each hot-list page is requested with registerHandler
 * plus sendMsg. handleMsg runs the network query, and handlerBack or handlerException consume its
 * outcome, appending resources, updating the footer and advancing currentPage. The list footer
 * doubles as a load-more button, and its progress bar being visible marks a load in flight so taps
 * on it are ignored.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.activity.BusinessActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.adapter.AllBusinessAdapter;
import com.weltemex.android.wo.ui.adapter.BusinessAdapter;
import com.weltemex.android.wo.ui.adapter.MyPagerAdapter;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.change.SearchActivity;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment  extends BaseFragment implements RadioGroup.OnCheckedChangeListener,MsgHandler<ResourceListResp>,DialogShow.DialogLietener,TextView.OnEditorActionListener {
    /** 是否启用footview*/
    protected boolean isHotFootViewClickEnabled = true;

    private ViewPager viewPager ;
    private List<View> listViews; 
    private RadioGroup group;
    /**
     * True for business mode, false for promotion mode; read once from the arguments, so the
     * fragment must be created with an arguments bundle.
     */
    private boolean enterFlag;
    private GridView allGridView;
    
    private RelativeLayout hotFooterView;
    private TextView hotFootText;
    private ProgressBar hotProgressBar;
    private ListView hotListView;
    private BusinessAdapter hotAdapter;
    /**
     * Backing list shared with hotAdapter; handlerBack appends to it, and with no header views a
     * row position equals its index here, the footer being the one extra row at the end.
     */
    private List<Resource> hotReslist;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getArguments() is dereferenced directly, so a missing bundle throws here.
        enterFlag = getArguments().getBoolean("isBusiness");
        LinearLayout layout = null;
        if(enterFlag){
            layout = (LinearLayout) inflater.inflate(R.layout.tabs_business, null);
            initTitleBar(layout, backListener);
            setTitle("精彩业务");
            // Only business mode gets the search icon in the title bar.
            setRightBg(R.drawable.search, rightListener);
        }else{
            layout = (LinearLayout) inflater.inflate(R.layout.promotion, null);
            initTitleBar(layout, backListener);
            setTitle("优惠");
        }
        
        group = (RadioGroup) layout.findViewById(R.id.group_tabs_business);
        group.setOnCheckedChangeListener(this);
        if(!enterFlag){
            ((RadioButton) layout.findViewById(R.id.radiobutton1_tabs_business)).setText("热门优惠");
            ((RadioButton) layout.findViewById(R.id.radiobutton2_tabs_business)).setText("全部优惠");
        }
        // Must run before loadMoreHotBegin, because initViewPager (through initFreeFootView)
        // creates the footer views it touches.
        initViewPager(inflater,layout);
        
        // Shows the spinner before the first request, which also makes footer taps ignored until a
        // result or exception arrives.
        loadMoreHotBegin();
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
        return super.onCreateView(layout);
    }
    protected void initFreeFootView() {
        hotFooterView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
        hotFootText = (TextView) hotFooterView.findViewById(R.id.footer_view_text);
        hotProgressBar = (ProgressBar) hotFooterView.findViewById(R.id.footer_view_progressbar);
    }
    /**
     * Checks run in priority order: an empty list wins over the last-page case, so if no resources
     * were ever loaded the footer reads "no data" even when currentPage equals the total. The
     * blank and last-page cases both switch footer clicks off for good; msgType is not used.
     */
    public void setFreeFootViewText(int msgType, boolean isBlank, boolean isLastPage) {
        if (isBlank) {
            hotFootText.setText(getString(R.string.no_data));
            isHotFootViewClickEnabled = false;
        } else if (isLastPage) {
            hotFootText.setText(getString(R.string.load_over));
            isHotFootViewClickEnabled = false;
        } else {
            hotFootText.setText(getString(R.string.load_more));
        }
    }
    
    /**
     * Ends a load: hides the spinner so the footer guard in hotBusinessListener accepts taps
     * again.
     */
    private void loadMoreHotReturn() {
        hotProgressBar.setVisibility(View.GONE);
        hotFootText.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a load: the spinner becomes visible, which is the in-flight signal the footer click
     * guard reads.
     */
    private void loadMoreHotBegin() {
        hotProgressBar.setVisibility(View.VISIBLE);
        hotFootText.setVisibility(View.GONE);
    }
    
    private void initViewPager(LayoutInflater inflater,View view){
        viewPager = (ViewPager) view.findViewById(R.id.business_viewPager);
        listViews = new ArrayList<View>();
        View hotBusinessView = inflater.inflate(R.layout.hot_business, null);
        View allBusnessView = inflater.inflate(R.layout.all_business,null);
        
        allGridView = (GridView) allBusnessView.findViewById(R.id.all_business);
        // The grid adapter is given the mode flag, so the same grid class serves both modes.
        allGridView.setAdapter(new AllBusinessAdapter(getActivity(), enterFlag));
        allGridView.setOnItemClickListener(allBusinessListener);
        
        hotListView = (ListView) hotBusinessView.findViewById(R.id.hot_business);
        hotReslist = new ArrayList<Resource>();
        initFreeFootView();
        // The footer is added before setAdapter, and it becomes the last row that
        // hotBusinessListener tests for.
        hotListView.addFooterView(hotFooterView);
        hotAdapter = new BusinessAdapter(getActivity(),hotReslist);
        hotListView.setAdapter(hotAdapter);
        hotListView.setOnItemClickListener(hotBusinessListener);
        
        // Insertion order fixes the page indices: 0 is the hot list and 1 is the grid, matching
        // radio buttons 1 and 2.
        listViews.add(hotBusinessView);
        listViews.add(allBusnessView);
        
        viewPager.setAdapter(new MyPagerAdapter(getActivity(), listViews, null));
        viewPager.setCurrentItem(0);
        // Keeps the radio group in step when the user swipes; the two branches differ only in that
        // promotion mode maps every index other than 0 to button 2.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int index) {
                if(enterFlag){
                    if(index == 0){
                        group.check(R.id.radiobutton1_tabs_business);
                    } else if (index == 1) {
                        group.check(R.id.radiobutton2_tabs_business);
                    } 
                }else{
                    if(index == 0){
                        group.check(R.id.radiobutton1_tabs_business);
                    } else {
                        group.check(R.id.radiobutton2_tabs_business);
                    } 
                }
                
            }
            
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    /**
     * Reverse direction of the page listener: a checked button moves the pager. Both mode branches
     * map button 1 to page 0 and button 2 to page 1.
     */
    public void onCheckedChanged(RadioGroup group, int id) {
        if(enterFlag){
            switch (id) {
            case R.id.radiobutton1_tabs_business:
                viewPager.setCurrentItem(0);
                break;
                
            case R.id.radiobutton2_tabs_business:
                viewPager.setCurrentItem(1);
                break;
    
            default:
                break;
            }
        }else{
            switch (id) {
            case R.id.radiobutton1_tabs_business:
                viewPager.setCurrentItem(0);
                break;
                
            case R.id.radiobutton2_tabs_business:
                viewPager.setCurrentItem(1);
                break;
    
            default:
                break;
            }
        }
        
    }
    
    AdapterView.OnItemClickListener allBusinessListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail activity with the current mode and the tapped grid position as
            // extras.
            Intent i = new Intent(getActivity(), BusinessActivity.class);
            i.removeExtra("position");
            i.putExtra("isFlag", enterFlag);
            i.putExtra("position", position);
            startActivity(i);
        }
    };
    
    AdapterView.OnItemClickListener hotBusinessListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the last row is the footer view
            if (position == hotListView.getCount() - 1) {
                // Loads only while footer clicks are still enabled and no request is in flight
                // (spinner hidden), so repeated taps cannot queue overlapping page requests.
                if (isHotFootViewClickEnabled && hotProgressBar.getVisibility() != View.VISIBLE) {
                    loadMoreHotData();
                }
            } else {
                // Safe indexing: the footer case is handled above, so position is always below
                // hotReslist.size().
                RedirectUtils.redirectTo(getContext(), hotReslist.get(position));
            }
        }
      
          };
    View.OnClickListener rightListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent it = new Intent(getActivity(), SearchActivity.class);
            startActivity(it);
        }
    };
    View.OnClickListener backListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Assumes the host activity is a BeginActivity; any other host makes this cast throw.
            BeginActivity activity = (BeginActivity) getActivity();
            activity.setFragmentSelection(0);
        }
    };
    @Override
    public int[] getHandleMsgType() {
        return null;
    }
    @Override
    public ResourceListResp handleMsg(int msgType) {
        
        // Business mode sends the same fixed query on every call and does not use currentPage,
        // while promotion mode requests page currentPage of size pageSize.
        if (enterFlag) {
            return new ResourceServiceClient().queryResourceByColumnIdAndSortType(
                    "INDEX_BUSINESS_TOP10_ID", 0, 10, 11);
        } else{
            return new ResourceServiceClient().queryResourcesPageListByColumnId("channel", "PERFER_ALL_ID", 0,
                    "hot", currentPage, pageSize);
        }
    }
    @Override
    public void handlerBack(ResourceListResp result, int msgType) {
        // When the fragment is detached the result is dropped before the footer is reset, so the
        // spinner stays as it was.
        if (getActivity() == null) {
            return;
        }
        // Reset in both success and failure so the footer can be tapped again after an error.
        loadMoreHotReturn();
        // Success means a non-null status other than "fail"; a null status is treated as a network
        // failure below.
        if (result.getStatus() != null && !result.getStatus().equals("fail")) {
            for (Resource resource : result.getResources()) {
                hotReslist.add(resource);
            }
            // Example: with currentPage 3 and getTotalPage() 3, isLastPage is true and the footer
            // shows "load over". The blank test uses the whole accumulated list, not just this
            // page.
            setFreeFootViewText(msgType, hotReslist.size() == 0 ? true : false, currentPage == result.getTotalPage()? true : false);
            // Advances only on success, so after a failure the next footer tap requests the same
            // page again.
            currentPage++;
            hotAdapter.notifyDataSetInvalidated();
        } else {
            String msg;
            // A null status gets a fixed network-error text; otherwise the server's message is
            // shown, and nothing at all if that message is null.
            if (result.getStatus() == null) {
                msg = "网络错误";
            } else {
                msg = result.getMsg();
            }
            if (msg != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }

    }
    @Override
    public void handlerException(String info, int msgType) {
        // The footer is reset even when the fragment is no longer alive, while the toast is shown
        // only if isAlive() holds.
        loadMoreHotReturn();
        if (isAlive()) {
            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
        }
    }
    private void loadMoreHotData() {
        // Same start-of-load order as onCreateView: show the spinner, register this handler, then
        // send the request.
        loadMoreHotBegin();
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }
    @Override
    public void confirm(String key, int actionId, Object data) {
        search(key);
    }
    private void search(String key){
        // A null or empty key shows a toast instead of opening the results screen.
        if (!TextUtils.isEmpty(key)) {
            Intent it = new Intent(getActivity(), ControlActivity.class);
            it.putExtra("position", 10);
            it.putExtra("searchKey", key);
            startActivity(it);
        } else {
            Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v.getText().toString());
        }
        // Returns true for every editor action, so non-search actions are consumed as well.
        return true;
    }
    
}
