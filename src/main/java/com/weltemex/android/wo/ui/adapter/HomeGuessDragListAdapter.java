/*
 * Binds a list of home cards to ListView rows, each with a title, a kind icon, a more button and a
 * detail area that holds a card-kind layout. getView stores the current row's holder in a shared
 * field that setCard then fills, so setCard must run only after getView has set it. The more
 * button opens a popup whose two actions edit the shared items list, clear the affected row
 * through getViewHolder, and save the selected titles to preferences through setLocalData. A card
 * is drawn only when its resource list has at least one entry.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.CardInfo;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.view.guesscard.HomeGuessApplicationLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessFlowLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessImageLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessInformationLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessMusicLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessNoteLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessNovelLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessOperatingLayout;
import com.weltemex.android.wo.view.guesscard.HomeGuessVideoLayout;
import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class HomeGuessDragListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller: the constructor and setList store the given list itself, and the
     * popup actions remove and insert entries in it directly.
     */
    List<CardInfo> items;
    /**
     * Holder of the row most recently bound in getView; setCard reads this field instead of taking
     * the holder as an argument.
     */
    private ViewHolder viewHolder;
    /**
     * Built lazily in initPopuptWindow and set back to null each time this adapter dismisses it,
     * so the next open builds a fresh window and content view.
     */
    private PopupWindow popupWindow;
    /**
     * Used by getViewHolder to map an adapter position to a visible child row.
     */
    private ListView listview;
    /**
     * Match-parent width and wrap-content height; created once in setCard and given to each card
     * layout when that layout is first built.
     */
    private ViewGroup.LayoutParams Params;
    /**
     * Time in milliseconds when the last delayed refresh ran; getView posts another only when more
     * than 3000 ms have passed since then.
     */
    private long time;

    /**
     * Each card kind keeps one layout instance, built on first use and reused for every later
     * bind. Its content is filled from the card's data on every bind.
     */
    private HomeGuessVideoLayout videoLayout;// 定义精彩视频以及音乐的布局样式
    private HomeGuessInformationLayout informationLayout;//自定义布局样式
    private HomeGuessImageLayout imageLayout;//定义精彩图像布局样式
    private HomeGuessApplicationLayout applicationLayout;//定义热门应用布局样式
    private HomeGuessMusicLayout musicLayout;//定义精彩视频以及音乐的布局样式
    private HomeGuessNovelLayout novelLayout;//定义阅读小说布局样式
    private HomeGuessFlowLayout flowLayout;//定义流量推荐布局样式
    private HomeGuessOperatingLayout operatingLayout;//定义业务推荐布局样式
    private HomeGuessNoteLayout noteLayout;//定义短信推荐布局样式

    public HomeGuessDragListAdapter(Context context, List<CardInfo> items, ListView listview) {
        this.context = context;
        this.items = items;
        this.listview=listview;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Clears only the detail area of the row showing position and refreshes; items is not touched,
     * so callers remove the entry from the list first. The row is found through getViewHolder,
     * which returns a holder only for visible positions.
     */
    public  void remove(int position){
        getViewHolder(position).card_detail.removeAllViews();
        notifyDataSetChanged();
    }
    /**
     * Adds to the shared list at location, shifting later cards down one, then refreshes.
     */
    public void insert(CardInfo object, int location){
        items.add(location, object);
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 重写getView（）方法
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardInfo item = (CardInfo) getItem(position);
        // Rows are inflated once and then recycled; the holder kept as the view's tag avoids
        // repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_fragment_draglist_item, null); //给ListView设置布局文件
            viewHolder.card_title = (TextView) convertView.findViewById(R.id.card_title);
            viewHolder.click_remove = (ImageView) convertView.findViewById(R.id.click_remove);
            viewHolder.card_more = (ImageView) convertView.findViewById(R.id.card_more);
            viewHolder.card_detail = (LinearLayout) convertView.findViewById(R.id.card_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Must follow the holder assignment above, because setCard writes into the viewHolder
        // field.
        setCard(item);
        viewHolder.card_title.setText(item.getTitle()); //设置标题
        // The listener captures this bind's item, so a recycled row opens the URL of the card it
        // currently shows; an empty URL does nothing.
        viewHolder.card_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(item.getUrl())) {
                    return;
                } else {
                    RedirectUtils.openBrowser(context, item.getUrl(), false);
                }
            }
        });

        // The position is stored on the button so initPopuptWindow can read which card the popup
        // acts on.
        viewHolder.card_more.setTag(position);
        viewHolder.card_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow(v);
            }
        });
        // Binding the last row posts a full refresh 200 ms later, but only if more than 3000 ms
        // have passed since the previous one ran. Example: with time at 10000, a bind at 12000
        // posts nothing, while a bind at 13500 posts a refresh that sets time to about 13700.
        if (position + 1 == getCount()) {
            if (System.currentTimeMillis() - time > 3000) {
                // new Handler() uses the looper of the calling thread, here the UI thread that
                // calls getView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        time = System.currentTimeMillis();
                        notifyDataSetChanged();
                    }
                }, 200);
            }
        }
        return convertView;
    }

    /**
     * 设置卡片
     * @param item
     */
    private void setCard(CardInfo item) {
        // Clearing the detail area and icon first keeps a recycled row from showing the previous
        // card; a card with an unknown id or an empty resource list is left blank.
        viewHolder.card_detail.removeAllViews();
        viewHolder.click_remove.setImageDrawable(null);
        if (Params == null) {
            Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ArrayList<Resource> resourcelists = item.getEntertainRecommendList();
        // Cards with a null or empty resource list show only their title, because every layout
        // below reads at least the first resource.
        if (resourcelists != null && resourcelists.size() >= 1) {
        // isRecreation chooses between two id spaces: recreation ids 0 to 5 and the other kind's
        // ids 0 to 2, each mapped to its own icon and layout.
        if (item.isRecreation()) {
            switch (item.getId()) {
                case 0:
                    viewHolder.click_remove.setImageResource(R.drawable.home_voice);
                    // Every row showing this card kind shares one layout instance. A view can have
                    // only one parent, and adding one that still has a parent throws, so the
                    // layout is first detached by clearing its previous container, which is
                    // another row's detail area.
                    if (videoLayout == null) {
                        videoLayout = new HomeGuessVideoLayout(context);
                        videoLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)videoLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    // The first resource fills the header fields, and the whole list is passed on
                    // for the list part.
                    videoLayout.setVideoImageSrc(resourcelists.get(0).getLogo());
                    videoLayout.setVideoContent(resourcelists.get(0).getName());
                    videoLayout.setVideoTime(resourcelists.get(0).getDuration());
                    videoLayout.setListView(resourcelists);
                    viewHolder.card_detail.addView(videoLayout);
                    break;
                case 1:
                    viewHolder.click_remove.setImageResource(R.drawable.home_zixun);
                    if (informationLayout == null) {
                        informationLayout = new HomeGuessInformationLayout(context);
                        informationLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)informationLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    informationLayout.setListView(resourcelists);
                    viewHolder.card_detail.addView(informationLayout);
                    break;
                case 2:
                    viewHolder.click_remove.setImageResource(R.drawable.home_image);
                    if (imageLayout == null) {
                        imageLayout = new HomeGuessImageLayout(context);
                        imageLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)imageLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    imageLayout.setGridView(resourcelists);
                    viewHolder.card_detail.addView(imageLayout);
                    break;
                case 3:
                    viewHolder.click_remove.setImageResource(R.drawable.home_yinyong);
                    if (applicationLayout == null) {
                        applicationLayout = new HomeGuessApplicationLayout(context);
                        applicationLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)applicationLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    applicationLayout.setGridView(resourcelists);
                    viewHolder.card_detail.addView(applicationLayout);
                    break;
                case 4:
                    viewHolder.click_remove.setImageResource(R.drawable.home_yinyue);
                    if (musicLayout == null) {
                        musicLayout = new HomeGuessMusicLayout(context);
                        musicLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)musicLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    musicLayout.setVideoImageSrc(resourcelists.get(0).getLogo());
                    musicLayout.setVideoContent(resourcelists.get(0).getName());
                    musicLayout.setVideoTime(resourcelists.get(0).getDuration());
                    musicLayout.setListView(resourcelists);
                    viewHolder.card_detail.addView(musicLayout);
                    break;
                case 5:
                    viewHolder.click_remove.setImageResource(R.drawable.home_xiaoshuo);
                    if (novelLayout == null) {
                        novelLayout = new HomeGuessNovelLayout(context);
                        novelLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)novelLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    novelLayout.setGridView(resourcelists);
                    viewHolder.card_detail.addView(novelLayout);
                    break;
                // Any other recreation id adds no layout, so the row keeps only its title.
                default:
                    break;
            }
        } else {
            switch (item.getId()) {
                case 0:
                    viewHolder.click_remove.setImageResource(R.drawable.home_liuliang);
                    if (flowLayout == null) {
                        flowLayout = new HomeGuessFlowLayout(context);
                        flowLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout) flowLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    // A name is split at its first '|': the text after it becomes the first
                    // argument and the text before it the second, so for "A|B" setText1 receives
                    // "B" and then "A". If the name has no '|', setText1 is not called.
                    if (resourcelists.size() > 0 && resourcelists.get(0).getName().contains("|")) {
                        int index = resourcelists.get(0).getName().indexOf("|");
                        String text1 = resourcelists.get(0).getName().substring(index + 1, resourcelists.get(0).getName().length());
                        String text2 = resourcelists.get(0).getName().substring(0, index);
                        flowLayout.setText1(text1, text2, resourcelists.get(0).getContent(), resourcelists.get(0).getUrl());
                    }
                    // The second resource, when present, fills the second slot with the same
                    // split.
                    if (resourcelists.size() > 1 && resourcelists.get(1).getName().contains("|")) {
                        int index = resourcelists.get(1).getName().indexOf("|");
                        String text1 = resourcelists.get(1).getName().substring(index + 1, resourcelists.get(1).getName().length());
                        String text2 = resourcelists.get(1).getName().substring(0, index);
                        flowLayout.setText2(text1, text2, resourcelists.get(1).getContent(), resourcelists.get(1).getUrl());
                    }
                    viewHolder.card_detail.addView(flowLayout);
                    break;
                case 1:
                    viewHolder.click_remove.setImageResource(R.drawable.home_yewu);
                    if (operatingLayout == null) {
                        operatingLayout = new HomeGuessOperatingLayout(context);
                        operatingLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)operatingLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    operatingLayout.setGridView(resourcelists);
                    viewHolder.card_detail.addView(operatingLayout);
                    break;
                case 2:
                    viewHolder.click_remove.setImageResource(R.drawable.home_duanxin);
                    if (noteLayout == null) {
                        noteLayout = new HomeGuessNoteLayout(context);
                        noteLayout.setLayoutParams(Params);
                    } else {
                        LinearLayout parent = (LinearLayout)noteLayout.getParent();
                        if (parent != null) {
                            parent.removeAllViewsInLayout();
                        }
                    }
                    // Same split as the flow card, but the whole Resource is passed instead of
                    // only its URL.
                    if (resourcelists.size()>0&&resourcelists.get(0).getName().contains("|")) {
                        int index = resourcelists.get(0).getName().indexOf("|");
                        String text1 = resourcelists.get(0).getName().substring(index + 1, resourcelists.get(0).getName().length());
                        String text2 = resourcelists.get(0).getName().substring(0, index);
                        noteLayout.setText1(text1, text2, resourcelists.get(0).getContent(), resourcelists.get(0));
                    }
                    if (resourcelists.size()>1&&resourcelists.get(1).getName().contains("|")) {
                        int index = resourcelists.get(1).getName().indexOf("|");
                        String text1 = resourcelists.get(1).getName().substring(index + 1, resourcelists.get(1).getName().length());
                        String text2 = resourcelists.get(1).getName().substring(0, index);
                        noteLayout.setText2(text1, text2, resourcelists.get(1).getContent(), resourcelists.get(1));
                    }
                    viewHolder.card_detail.addView(noteLayout);
                    break;
            }
        }
        }
    }


    /**
     * Shows the more-menu popup to the left of the pressed button, centred on it vertically, and
     * wires its two actions to the card at the button's tagged position. The window is 170 by 117
     * pixels and focusable, and touching its content dismisses it and drops the reference.
     */
    protected void initPopuptWindow(View v) {
        // Captured when the popup opens; both actions act on this index into items.
        final int myposition = (int) v.getTag();
        View contentView = null;
        // The content view is inflated only along with a new window; otherwise the existing
        // window's view is reused and its click listeners are replaced below.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.home_popupwindow_left,
                    null);
            popupWindow = new PopupWindow(contentView, 170, 117, true);
            // 这一步是防止PopupWindow出现之后 点击屏幕PopupWindow不消失
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
        } else {
            contentView = popupWindow.getContentView();
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Worked example: a button at screen (600, 400) with height 40 places the popup's top-left
        // at x = 600 - 170 = 430 and y = 400 - 58 + 20 = 362, where 58 is 117 halved with integer
        // division.
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x - popupWindow.getWidth(),
                y - popupWindow.getHeight() / 2 + v.getHeight() / 2);

        TextView tv_top = (TextView) contentView.findViewById(R.id.home_pop_top);
        TextView tv_delete = (TextView) contentView.findViewById(R.id.home_pop_delete);
        // Moves the card to the front: the entry is taken out of the list, the old row's detail
        // area is cleared, the card is inserted at index 0, and the new order is saved.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardInfo info = items.get(myposition);
                items.remove(myposition);
                remove(myposition);
                insert(info, 0);
                setLocalData();
                notifyDataSetChanged();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining card cannot be deleted; a toast is shown and the popup stays
                // open.
                if(items.size()==1){
                    Toast.makeText(context,"没一个栏目适合您的口味？不能全部关闭哟",Toast.LENGTH_SHORT).show();
                }else{
                    // Removal shifts later cards up one position, and the saved titles are
                    // rewritten from the remaining list.
                    items.remove(myposition);
                    remove(myposition);
                    setLocalData();
                    notifyDataSetChanged();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            }
        });
    }

    /**
     * Saves the titles of selected cards as two comma-terminated strings, one per card kind. If
     * only one kind has selected cards, the other kind's stored string is read back and written
     * again, so its saved selection is kept; if neither has any, both are stored empty. Example:
     * selected recreation cards titled Video and Music with no other selected card give m =
     * "Video,Music," while u keeps its stored value.
     */
    private void setLocalData() {
        String m="";
        String u="";
        boolean hasM=false;
        boolean hasU=false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                if (items.get(i).isRecreation()) {
                    m += items.get(i).getTitle() + ",";
                    hasM=true;
                } else {
                    u += items.get(i).getTitle() + ",";
                    hasU=true;
                }
            }
        }
        if (hasM && !hasU) {
            u=PreferenceUtils.getString(context,"UnicomSelectDslvData");
        }
        if (hasU && !hasM) {
            m=PreferenceUtils.getString(context,"RecreationSelectDslvData");
        }
        PreferenceUtils.setString(context, "RecreationSelectDslvData", m);
        PreferenceUtils.setString(context, "UnicomSelectDslvData", u);
    }

    /**
     * 更新列表
     * @param items
     */
    public void setList(List<CardInfo> items) {
        // Replaces the list reference itself, so later popup actions edit the new list.
        this.items=items;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView card_title;
        ImageView click_remove;
        ImageView card_more;
        LinearLayout card_detail;
    }
    /**
     * Returns the holder of the row showing position by offsetting from the first visible
     * position: with rows 5 to 9 visible, position 7 is child 2. Positions outside the visible
     * range give null.
     */
    private ViewHolder getViewHolder(int position){
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        if(position>=firstVisiblePosition && position<=lastVisiblePosition)
            return (ViewHolder) listview.getChildAt( position - firstVisiblePosition ).getTag();
        return null;
    }
}
