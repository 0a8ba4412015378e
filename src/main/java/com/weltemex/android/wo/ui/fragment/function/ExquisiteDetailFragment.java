/*
 * Shows the details of one resource, taken from the hosting activity's intent under "resBean",
 * using the book layout when its type is "1" and the video layout when it is "3". onCreateView
 * inflates and binds the views with the action buttons disabled. onResume registers this fragment
 * for MSG_GENERIC and sends a message, so handleMsg queries the resource by id and type and
 * handlerBack fills the views and enables the buttons. Collecting and recommending reuse the same
 * message slot by registering CollectionHandler or RecommendHandler before sending. Every onClick
 * action requires login, and sharing opens a board with four platforms plus a custom recommend
 * button.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.CommentActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.handler.CollectionHandler;
import com.weltemex.android.wo.ui.handler.RecommendHandler;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceResp;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

/**
 * Acts as its own click listener, as the MsgHandler that loads the ResourceResp, as the listener
 * of its DialogShow dialogs and as the editor listener for the recommend number input.
 */
public class ExquisiteDetailFragment extends BaseFragment
        implements View.OnClickListener, MsgHandler<ResourceResp>, DialogShow.DialogLietener,
        TextView.OnEditorActionListener {

    /**
     * Resource passed in through the intent; its id, type, name, URL, logo and comment count are
     * used throughout, and it is never replaced.
     */
    private Resource bean;
    /**
     * Set only by a successful handlerBack, so it is null until then; the read and play buttons
     * use its URL, which is why they start disabled.
     */
    private Resource resource;
    /**
     * Starts from the intent bean and is overwritten with the server's count in handlerBack; it is
     * passed to CollectionHandler and shown on the collect badge.
     */
    private long collectCount;
    /**
     * Filled only for type "3" responses; the product dialog's choice is used as an index into
     * this list.
     */
    private List<Resource> relatedProductsList;

    private ImageView bookLogo;
    private ImageView bookRating;
    private TextView bookName;
    private TextView bookAuthor;
    private TextView bookType;
    private TextView bookWords;
    private TextView bookStatus;
    private TextView bookVisitCount;
    private TextView bookSource;
    private TextView bookCharge;
    private Button bookReadBtn;
    private TextView bookSummary;

    private ImageView videoLogo;
    private ImageView videoRating;
    private TextView videoName;
    private TextView videoTime;
    private TextView videoSize;
    private TextView videoPublishTime;
    private TextView videoProvider;
    private TextView videoPlayTime;
    private Button videoPlayBtn;
    private TextView videoSummary;

    private BadgeView collectBadgeView;

    private BadgeView commentBadgeView;

    private ImageButton collectBtn;

    private ImageButton shareBtn;

    private ImageButton commentBtn;

    private BitmapManager bmpManager;

    private RelativeLayout collectLayout;

    private RelativeLayout shareLayout;

    private RelativeLayout commentLayout;

    private ShareAction action;

    private DialogShow mDialog;

    /**
     * True only when the response's ifCanPlay string is exactly "true"; any other value, null
     * included, leads to the product dialog instead of playback.
     */
    private boolean ifCanPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the activity's extras to hold a serializable "resBean"; the type read from it
        // chooses the layout here and the view group in initView and handlerBack.
        bean = (Resource) getActivity().getIntent().getExtras().getSerializable("resBean");
        RelativeLayout view = null;
        // Type "1" gets the reading layout and title ("reading details"); type "3" gets the video
        // layout and title ("video details").
        if ("1".equals(bean.getType())) {
            view = (RelativeLayout) inflater.inflate(R.layout.read_detail, null);
            initTitleBar(view, backListener);
            setTitle("阅读详情");
        } else if ("3".equals(bean.getType())) {
            view = (RelativeLayout) inflater.inflate(R.layout.video_detail, null);
            initTitleBar(view, backListener);
            setTitle("视频详情");
        }

        // BitmapManager is given the loading icon as its default bitmap; handlerBack uses it for
        // the logo image.
        bmpManager = new BitmapManager(BitmapFactory.decodeResource(
                getContext().getResources(), R.drawable.icon_loading));

        collectLayout = (RelativeLayout) view.findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);

        shareLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);

        commentLayout = (RelativeLayout) view.findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);

        collectBtn = (ImageButton) view.findViewById(R.id.collect_btn);
        collectBtn.setOnClickListener(this);
        // Initial count from the intent bean, replaced once the detail query succeeds.
        collectCount = bean.getCollectCount();
        collectBadgeView = new BadgeView(getContext(), collectBtn);

        shareBtn = (ImageButton) view.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);

        commentBtn = (ImageButton) view.findViewById(R.id.comment_btn);
        commentBtn.setOnClickListener(this);
        commentBadgeView = new BadgeView(getContext(), commentBtn);

        // The action buttons stay disabled until handlerBack gets a successful response; a failed
        // or null-status response leaves them disabled.
        setButtonEnabled(false);
        initView(view, bean.getType());
        return super.onCreateView(view);
    }

    /**
     * Back finishes the whole hosting activity rather than only removing this fragment.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * Toggles the collect, share and comment layouts and their buttons together, so a tap on
     * either the layout or the button behaves the same.
     */
    private void setButtonEnabled(boolean enabled) {
        collectLayout.setEnabled(enabled);
        shareLayout.setEnabled(enabled);
        commentLayout.setEnabled(enabled);
        collectBtn.setEnabled(enabled);
        shareBtn.setEnabled(enabled);
        commentBtn.setEnabled(enabled);
    }

    /**
     * Binds only the views of the layout chosen for this type; the other group's fields stay null,
     * which is why handlerBack repeats the same type check before touching them.
     */
    private void initView(View view, String type) {
        if ("1".equals(type)) {
            bookName = (TextView) view.findViewById(R.id.book_name);
            bookLogo = (ImageView) view.findViewById(R.id.book_logo);
            bookRating = (ImageView) view.findViewById(R.id.book_rating);
            bookAuthor = (TextView) view.findViewById(R.id.book_author);
            bookType = (TextView) view.findViewById(R.id.book_type);
            bookWords = (TextView) view.findViewById(R.id.book_word_count);
            bookStatus = (TextView) view.findViewById(R.id.book_status);
            bookVisitCount = (TextView) view.findViewById(R.id.book_visit_count);
            bookSource = (TextView) view.findViewById(R.id.book_source);
            bookCharge = (TextView) view.findViewById(R.id.book_charge);
            bookReadBtn = (Button) view.findViewById(R.id.book_read);
            // Disabled until handlerBack has set resource, whose URL the click opens.
            bookReadBtn.setEnabled(false);
            bookReadBtn.setOnClickListener(this);
            bookSummary = (TextView) view.findViewById(R.id.book_summary);
        } else if ("3".equals(type)) {
            videoName = (TextView) view.findViewById(R.id.video_name);
            videoLogo = (ImageView) view.findViewById(R.id.video_logo);
            videoRating = (ImageView) view.findViewById(R.id.video_rating);
            videoTime = (TextView) view.findViewById(R.id.video_time);
            videoSize = (TextView) view.findViewById(R.id.video_size);
            videoPublishTime = (TextView) view.findViewById(R.id.video_publish_time);
            videoProvider = (TextView) view.findViewById(R.id.video_provider);
            videoPlayTime = (TextView) view.findViewById(R.id.video_play_time);
            videoPlayBtn = (Button) view.findViewById(R.id.video_play);
            // Same rule as the read button: enabled only after the response has set resource,
            // ifCanPlay and relatedProductsList.
            videoPlayBtn.setEnabled(false);
            videoPlayBtn.setOnClickListener(this);
            videoSummary = (TextView) view.findViewById(R.id.viedo_summary);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置进度框可见
        setProgressbarVisible();

        // Registering this fragment before sending pairs the MSG_GENERIC message with handleMsg
        // and handlerBack below; running it on every resume repeats the detail query when the user
        // comes back from another screen.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    /**
     * Styles and shows a count badge at the top left of its target button; handlerBack calls it
     * only for non-zero counts, so a count of 0 shows no badge.
     */
    private void addBadgeView(BadgeView badgeView, String message) {
        badgeView.setIncludeFontPadding(false);
        badgeView.setText(message);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10f);
        badgeView.setBadgeMargin(30, 0);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        badgeView.setBackgroundResource(R.drawable.badge_bg);
        badgeView.show();
    }

    @Override
    public void onClick(View v) {
        // Login is checked before any click is acted on; the branch at the bottom handles
        // logged-out users.
        boolean isLogin = Account.getInstance().isLogin();
        if (isLogin) {
            switch (v.getId()) {
                case R.id.book_read:
                    // Opens the URL from the server response, not the one in the intent bean.
                    RedirectUtils.openBrowser(getContext(), resource.getUrl(), false);
                    break;

                case R.id.share_layout:
                case R.id.share_btn:
                    // Shares the intent bean's name, URL, logo and content rather than the
                    // refreshed resource.
                    share(bean.getName(), bean.getUrl(), bean.getLogo(), bean.getContent());
                    break;

                case R.id.collect_layout:
                case R.id.collect_btn:
                    // 设置进度框可见
                    setProgressbarVisible();
                    // Disabling the collect controls before the request keeps a second tap from
                    // sending another one while it is pending; both views, the count and the badge
                    // are handed to CollectionHandler.
                    collectBtn.setEnabled(false);
                    collectLayout.setEnabled(false);
                    registerHandler(Msg.MSG_GENERIC, new CollectionHandler(getContext(), this, bean.getId(), "1",
                            String.valueOf(bean.getColumnId()), collectBtn, collectLayout,
                            collectCount, collectBadgeView));
                    sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
                    break;
                case R.id.comment_layout:
                case R.id.comment_btn:
                    new ShareUtil().delayEnable(v);
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", bean.getId());
                    bundle.putString("resType", bean.getType());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.video_play:
                    if (ifCanPlay) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(Uri.parse(resource.getUrl()), "video/*");
                        getActivity().startActivity(it);
                    } else {
                        mDialog = new DialogShow(getContext());
                        mDialog.setDialogListener(this, null);
                        // The names array is built in list order so that the chosen index maps
                        // straight back to relatedProductsList in confirm.
                        String[] items = new String[relatedProductsList.size()];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = relatedProductsList.get(i).getName();
                        }
                        mDialog.showListEdit("请选择需要订购的产品", 5, relatedProductsList, items);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any click by a logged-out user opens ControlActivity with position 0 instead of the
            // action.
            new ShareUtil().delayEnable(v);
            Intent intent = new Intent(getContext(), ControlActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the GO action submits the number; true is returned in every case, so all editor
        // actions are consumed.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            String num = v.getText().toString();
            recommend(num);
        }
        return true;
    }

    /**
     * Empty input shows "recommended friend cannot be empty"; otherwise the number must be exactly
     * 11 characters starting with "1", so "1" followed by ten digits passes, while a 10-character
     * value or one starting with "2" shows "number format incorrect".
     */
    private void recommend(String num) {
        if (!TextUtils.isEmpty(num)) {
            if (num.length() == 11 && num.startsWith("1")) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Requires mDialog to be set, which happens in the product dialog branch of
                // onClick or in the share board's recommend button.
                mDialog.dismiss();
                // 设置进度框可见
                setProgressbarVisible();
                // RecommendHandler takes over the MSG_GENERIC slot with the bean and the number
                // before the message is sent.
                registerHandler(Msg.MSG_GENERIC, new RecommendHandler(getContext(), this, bean, num));
                sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
            } else {
                Toast.makeText(getContext(), "号码格式不正确", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "推荐好友不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void confirm(String value, int type, Object dialog) {
        // Type 5 is the product list opened from onClick: value is parsed as an index into
        // relatedProductsList and that product opens in BusinessDetailActivity under "resBean".
        // Any other type treats value as a number to recommend.
        if (type == 5) {
            Intent intent = new Intent(getContext(), BusinessDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resBean", relatedProductsList.get(Integer.parseInt(value)));
            bundle.putString("collectType", "1");
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else {
            recommend(value);
        }
    }

    @Override
    public ResourceResp handleMsg(int i) {
        // Queries the resource with the current account token and the bean's id and type; the
        // response is passed on to handlerBack.
        ResourceServiceClient client = new ResourceServiceClient();
        ResourceResp res = client.queryResourceById(Account.getInstance().getToken(), bean.getId(),
                bean.getType());
        return res;
    }

    @Override
    public void handlerBack(ResourceResp resp, int i) {
        // Skips all view updates once the fragment is no longer alive, since the response can
        // arrive after the user has left.
        if (!isAlive()) {
            return;
        }

        // 设置进度框隐藏
        setProgressbarGone();
        // A null status is shown as a network error; "fail" shows the server's message when it has
        // one; both cases return without enabling the buttons.
        if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
            String message = null;
            if (resp.getStatus() == null) {
                message = "网络错误";
            } else {
                message = resp.getMsg();
            }

            if (message != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        setButtonEnabled(true);

        resource = resp.getResource();
        // The collect badge below shows this server count, while the comment badge still uses the
        // intent bean's count.
        collectCount = resource.getCollectCount();
        if ("1".equals(bean.getType())) {
            bookReadBtn.setEnabled(true);
            bookName.setText(resource.getName());
            // getDimension returns pixels as a float, and the cast truncates it for loadBitmap.
            int w = (int) getContext().getResources().getDimension(R.dimen.book_logo_width);
            int h = (int) getContext().getResources().getDimension(R.dimen.book_logo_height);
            // An empty logo URL gets the default bitmap; otherwise the logo is loaded at the
            // layout's logo size.
            if (StringUtils.isEmpty(resource.getLogo())) {
                bmpManager.setBitmapBg(bookLogo);
            } else {
                bmpManager.loadBitmap(resource.getLogo(), bookLogo, w, h);
            }
            bookRating.setBackgroundResource(R.drawable.rating_bg_8);
            bookAuthor.setText("作者：" + strValidate(resource.getAuthor()));
            bookType.setText("类别：" + strValidate(resource.getType()));
            bookWords.setText("字数：" + strValidate(resource.getWords()));
            // Shows "not finished" by default and switches to "finished" only when the status is
            // "1".
            bookStatus.setText("状态：未完结");
            if ("1".equals(resource.getStatus())) {
                bookStatus.setText("状态：已完结");
            }
            bookVisitCount.setText("访问量：" + strValidate(resource.getViewCount()));
            bookSource.setText("来源：" + strValidate(resource.getProvider()));
            bookCharge.setText("资费：" + strValidate(resource.getCharge()));
            bookSummary.setText("简介：" + strValidate(resource.getContent()));
        } else if ("3".equals(bean.getType())) {
            videoPlayBtn.setEnabled(true);
            // 是否允许播放
            ifCanPlay = "true".equals(resp.getIfCanPlay());
            relatedProductsList = resp.getRelatedProducts();
            videoName.setText(resource.getName());

            int w = (int) getContext().getResources().getDimension(R.dimen.video_logo_width);
            int h = (int) getContext().getResources().getDimension(R.dimen.video_logo_height);
            if (StringUtils.isEmpty(resource.getLogo())) {
                bmpManager.setBitmapBg(videoLogo);
            } else {
                bmpManager.loadBitmap(resource.getLogo(), videoLogo, w, h);
            }

            videoRating.setBackgroundResource(R.drawable.rating_bg_8);
            videoTime.setText("时长：" + strValidate(resource.getDuration()));
            videoSize.setText("大小：" + strValidate(resource.getSize()));
            videoPublishTime.setText("发布：" + strValidate(resource.getPublishDate()));
            videoProvider.setText("合作方：" + strValidate(resource.getProvider()));
            videoPlayTime.setText("播放：" + strValidate(resource.getViewCount()) + "次");
            videoSummary.setText("简介：" + strValidate(resource.getContent()));
        }

        // Badges appear only for non-zero counts; a zero count leaves the badge unset.
        if (0 != collectCount) {
            addBadgeView(collectBadgeView, String.valueOf(collectCount));
        }
        if (0 != bean.getCommentCount()) {
            addBadgeView(commentBadgeView, String.valueOf(bean.getCommentCount()));
        }
    }

    @Override
    public void handlerException(String msg, int i) {
        // Same alive guard as handlerBack; the progress bar is hidden and the exception message is
        // shown as a toast.
        if (!isAlive()) {
            return;
        }

        // 设置进度框隐藏
        setProgressbarGone();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    /**
     * Replaces null or empty text with "未知" (unknown) so each label always has a value.
     */
    private String strValidate(String str) {
        return TextUtils.isEmpty(str) ? "未知" : str;
    }

    /**
     * Reports the share result for the chosen platform as a success, failure or cancel toast.
     */
    private UMShareListener umShareListener = new UMShareListener(){
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
    
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener(){
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null platform marks the custom board button added in share(); its keyword must
            // match the "recommend_to_friend" passed to addButton.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("recommend_to_friend")) {
                    // Assigning mDialog lets recommend() dismiss it; both confirm and the GO key
                    // send the typed number to recommend.
                    mDialog = new DialogShow(getActivity());
                    mDialog.setDialogListener(new DialogShow.DialogLietener() {
                        @Override
                        public void confirm(String value, int type, Object dialog) {
                            recommend(value);
                        }
                    }, null);
                    mDialog.showEdit("推荐给好友", "请输入好友号码", 0, null, 0, 2, new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                recommend(v.getText().toString());
                            }
                            return true;
                        }
                    });
                }
            } else {
                // Reuses the ShareAction built in share(), which opens this board, so action is
                // always set before a platform is picked.
                action.setPlatform(share_media).setCallback(umShareListener).share();
            }
        }
    };
    
    private void share(String title, String url, String logo, String text) {
        // The share board offers these four platforms plus the recommend button added below.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE
        };
        // The logo string from the bean is passed to UMImage as the shared image.
        UMImage image = new UMImage(getActivity(), logo);
        action = new ShareAction(getActivity());
        action.setDisplayList(displaylist)
                .withTitle(title).withMedia(image)
                .withText(text).withTargetUrl(url)
                .addButton("推荐给好友", "recommend_to_friend", "icon_loading", "icon_loading")
                .setShareboardclickCallback(shareBoardlistener).open();
    }
}
