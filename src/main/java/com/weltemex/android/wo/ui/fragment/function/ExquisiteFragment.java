/*
 * Shows a paged list of resources as two columns of cards inside a scroll view, and loads the next
 * page when the view is scrolled to the bottom. onActivityCreated registers this fragment as the
 * handler and sends the first request. handleMsg queries the page given by the inherited
 * currentPage, and handlerBack appends the results to list and lays out only that page's cards.
 * The loading, currentPage and totalPage fields stop onBottom from sending a request while its
 * last one is pending, or once the last page is reached.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.ImageLoaderTask;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.view.LazyScrollView;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;

public class ExquisiteFragment extends BaseFragment implements MsgHandler<ResourceListResp>, View.OnClickListener {

    private LinearLayout waterfall_container;
    private LazyScrollView waterfall_scroll;
    /**
     * Holds one vertical layout per column, in left-to-right order; addImage picks a column by its
     * index in this list.
     */
    private ArrayList<LinearLayout> waterfall_items;
    private Display display;

    private int column_count = 2;
    private int itemWidth;
    /**
     * Holds how many resources the latest successful page held; addItemToContainer renders exactly
     * this many cards.
     */
    private int currentSize = 0;
    /**
     * Holds every resource received so far, across pages, in arrival order; the card tags are
     * indexes into it.
     */
    private List<Resource> list;

    /**
     * Holds the page count from the last successful response; it stays 0 until the first response
     * arrives, which keeps onBottom from asking for more pages.
     */
    private int totalPage;
    /**
     * Is true from when onBottom sends a request until handlerBack or handlerException runs, so
     * repeated bottom events send no duplicate requests.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.exquisite, null);
        initTitleBar(contentView, backListener);
        this.list = new ArrayList<Resource>();
        setTitle("精选");
        display = getActivity().getWindowManager().getDefaultDisplay();
        // Must be computed before initLayout, because the columns are sized from it; for example,
        // a display 1080 pixels wide gives 540 per column.
        itemWidth = display.getWidth() / column_count;
        initLayout(contentView);
        return super.onCreateView(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setProgressbarVisible();
        // The handler is registered before the send so that the reply to the first page request
        // has a receiver.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    private void initLayout(View contentView) {
        waterfall_scroll = (LazyScrollView) contentView.findViewById(R.id.waterfall_scroll);
        waterfall_scroll.getView();
        waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
            @Override
            public void onTop() {
                // 滚动到最上面
                Log.d("LazyScroll", "Scroll to top");
            }

            @Override
            public void onScroll() {
                // 在滚动时
                Log.d("LazyScroll", "Scroll");
            }

            @Override
            public void onBottom() {
                // 滚动到最下面
                if (!loading && currentPage < totalPage) {
                    loading = true;
                    // Advanced before sending, because handleMsg reads currentPage to choose which
                    // page to fetch.
                    currentPage++;
                    setProgressbarVisible();
                    registerHandler(Msg.MSG_GENERIC, ExquisiteFragment.this);
                    sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
                }
            }
        });
        waterfall_container = (LinearLayout) contentView.findViewById(R.id.waterfall_container);
        waterfall_items = new ArrayList<LinearLayout>();
        // Builds the columns once; each is itemWidth wide with 10 pixels of padding on each side.
        for (int i = 0; i < column_count; i++) {
            LinearLayout itemLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setPadding(10, 5, 10, 5);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setLayoutParams(param);
            waterfall_items.add(itemLayout);
            waterfall_container.addView(itemLayout);
        }
    }

    /**
     * Renders only the newest page, dealing cards in turn across the columns and starting at
     * column 0. With pageSize 10, currentPage 2 and currentSize 10, it adds list indexes 10 to 19:
     * the even ones go to column 0 and the odd ones to column 1.
     */
    private void addItemToContainer() {
        int j = 0;
        for (int i = 0; i < currentSize; i++, j++) {
            if (j >= column_count) j = 0;
            addImage((currentPage - 1) * pageSize + i, j);
        }
    }

    private void addImage(int innerPosite, int columnIndex) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.exquisite_item, null);
        // The card width is reduced by 20 to match the 10-pixel left and right padding on each
        // column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) getActivity().getResources().getDimension(R.dimen.exquisite_item_margin);
        params.bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.exquisite_item_margin);
        layout.setLayoutParams(params);
        ImageView imageView = (ImageView) layout.findViewById(R.id.waterfall_image);
        imageView.setTag(innerPosite);
        imageView.setOnClickListener(this);
        Resource resource = list.get(innerPosite);
        ImageButton btn = (ImageButton) layout.findViewById(R.id.waterfall_enter);
        replaceBackground(btn, resource.getType());
        btn.setTag(innerPosite);
        btn.setOnClickListener(this);
        ((TextView) layout.findViewById(R.id.waterfall_name)).setText(resource.getName());
        TextView waterfall_text1 = (TextView) layout.findViewById(R.id.waterfall_text);
        TextView waterfall_text2 = (TextView) layout.findViewById(R.id.waterfall_text2);
        TextView waterfall_info = (TextView) layout.findViewById(R.id.waterfall_info);
        // Type 1 shows the charge and visitor count, type 3 the duration, size and play count, and
        // type 8 a start-to-end time range; any other type keeps the item layout's default text.
        if ("1".equals(resource.getType())) {
            waterfall_text1.setText(resource.getCharge());
            waterfall_text2.setVisibility(View.GONE);
            waterfall_info.setText("已有" + resource.getViewCount() + "人访问");
        } else if ("3".equals(resource.getType())) {
            waterfall_text1.setText(resource.getDuration());
            waterfall_text2.setText(resource.getSize());
            waterfall_info.setText("已播放" + resource.getViewCount() + "次");
        } else if ("8".equals(resource.getType())) {
            waterfall_text1.setText("活动时间");
            waterfall_text2.setVisibility(View.GONE);
            waterfall_info.setText(resource.getStartTime() + "-" + resource.getEndTime());
        }
        waterfall_items.get(columnIndex).addView(layout);
        new ImageLoaderTask(imageView).execute(String.valueOf(itemWidth), list.get(innerPosite).getLogo());
    }

    /**
     * The three checks test distinct values, so at most one applies, and an unmatched type keeps
     * the default background.
     */
    private void replaceBackground(ImageButton btn, String flag) {
        if ("1".equals(flag)) {
            btn.setBackgroundResource(R.drawable.btn_read);
        }
        if ("3".equals(flag)) {
            btn.setBackgroundResource(R.drawable.btn_play);
        }
        if ("8".equals(flag)) {
            btn.setBackgroundResource(R.drawable.btn_enter);
        }
    }

    View.OnClickListener backListener = new View.OnClickListener() {

        public void onClick(View v) {
            getActivity().finish();
        }
    };

    @Override
    public void onClick(View v) {
        // The cast relies on the Integer list index that addImage sets as the tag on both the
        // image and the button.
        if (v.getId() == R.id.waterfall_enter || v.getId() == R.id.waterfall_image) {
            RedirectUtils.redirectTo(getContext(), list.get((Integer) v.getTag()));
        }
    }

    @Override
    public ResourceListResp handleMsg(int eventType) {
        ResourceServiceClient client = new ResourceServiceClient();
        return client.queryResourcesPageListByColumnId("column", "CULL_ID", 1, "", currentPage, pageSize);
    }

    @Override
    public void handlerBack(ResourceListResp resData, int eventType) {
        // The progress bar and loading flag are reset before the isAlive check, so a reply that
        // arrives after the fragment is gone still unblocks paging.
        setProgressbarGone();
        loading = false;
        if (!isAlive()) return;
        // A null status is reported as a network error, and a fail status with the server's
        // message; a fail with no message is dropped without a toast. Either way, list and
        // totalPage stay unchanged.
        if (resData.getStatus() == null || resData.getStatus().equals("fail")) {
            String message = null;
            if (resData.getStatus() == null)
                message = "网络错误";
            else
                message = resData.getMsg();
            if (message == null)
                return;
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Must be set before addItemToContainer, which renders only this many of the newly
            // appended entries.
            currentSize = resData.getResources().size();
            for (Resource resource : resData.getResources())
                list.add(resource);
            totalPage = resData.getTotalPage();
            addItemToContainer();
        }
    }

    @Override
    public void handlerException(String message, int eventType) {
        setProgressbarGone();
        loading = false;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }
}
