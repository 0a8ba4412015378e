/*
 * Shows a paged list of comments for one resource and lets the user post a new one. onCreate reads
 * the resource id and type from the intent extras. It also wires a text watcher that keeps a
 * remaining-character count on the send button, then starts the first page query through
 * registerHandler and sendMsg. handleMsg fetches the page for currentPage and pageSize, and
 * handlerBack appends it to the shared list, advances currentPage and refreshes the adapter.
 * Tapping the footer view asks for the next page. Posting goes through the inner
 * AddCommentHandler, which sends the edit box text with the account token and clears the box on
 * success.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.CommentAdapter;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Comment;
import com.weltemex.woplayer.services.client.CommentServiceClient;
import com.weltemex.woplayer.services.pojo.CommentResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the comments for the resource named by the "resId" and "resType" extras, a page at a time,
 * and posts new comments. The page query uses message slot 0 and the post its own slot, so each
 * result returns to the handler that asked for it.
 */
public class CommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        MsgHandler<CommentResp> {

    /**
     * Every loaded page is appended here; the adapter holds this same list, so
     * notifyDataSetChanged shows new rows without copying them.
     */
    private List<Comment> list;
    private CommentAdapter adapter;
    /**
     * resId and resType come from the intent extras in onCreate and are sent with both the page
     * query and a new comment.
     */
    private String resId;

    private String resType;

    private EditText contentEt;

    private TextView sendBtn;

    /**
     * Character limit shown on the send button; the remainder is not clamped here, so text longer
     * than 350 yields a negative count.
     */
    final int MAX_LENGTH = 350;

    /**
     * Remaining characters, 350 minus the text length: 12 characters give 338, shown as "338/350".
     */
    int Rest_Length = MAX_LENGTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        list = new ArrayList<Comment>();
        setContentView(R.layout.comment);
        initTitleBar();
        setTitle("评论");

        resId = this.getIntent().getExtras().getString("resId");
        resType = this.getIntent().getExtras().getString("resType");

        contentEt = (EditText) findViewById(R.id.comment_edit); // 编辑框
        // 使用addTextChangedListener监听文本框;
        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter is recomputed on every change from the current text length.
                int cn = contentEt.getText().length();
                Rest_Length = MAX_LENGTH - cn;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before onTextChanged, so it still shows the count from the previous change;
                // afterTextChanged then overwrites it with the updated value.
                sendBtn.setText(Rest_Length + "/" + MAX_LENGTH);// 在此文本框内显示剩下的字数；
            }

            @Override
            public void afterTextChanged(Editable s) {

                sendBtn.setText(Rest_Length + "/" + MAX_LENGTH);// 在此文本框内显示剩下的字数；
            }
        });

        sendBtn = (TextView) findViewById(R.id.comment_send);
        sendBtn.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.comment_list);
        initFootView();
        listView.addFooterView(footerView);
        adapter = new CommentAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // loadMoreBegin precedes the first query; each reply or exception later calls
        // loadMoreReturn, whether the page arrived or not.
        loadMoreBegin();
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Only the footer row loads more, and only while footer clicks are enabled and the
        // progress bar is hidden, which keeps a second request for the same page from starting
        // while one is pending.
        if (view == footerView && isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE) {
            loadMoreData();
        }
    }

    @Override
    public void loadMoreData() {
        super.loadMoreData();
        // Slot 0 is shared with other screens, so the activity registers again before each query.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    @Override
    public void onClick(View v) {
        if (R.id.comment_send == v.getId()) {
            // An empty box only shows a toast, and no request is made.
            if (!TextUtils.isEmpty(contentEt.getText().toString())) {
                setProgressbarVisible();
                // The button stays disabled until AddCommentHandler gets a reply or an exception,
                // which blocks posting the same text twice.
                sendBtn.setEnabled(false);
                // The post has its own slot, so a page query on slot 0 cannot take its place.
                registerHandler(Msg.MSG_ADD_COMMENT, new AddCommentHandler());
                sendMsg(new Msg(Msg.MSG_ADD_COMMENT, Msg.PARAM_NET, null));
            } else {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public CommentResp handleMsg(int msgType) {
        CommentServiceClient client = new CommentServiceClient();
        // resType is parsed to an Integer for the query; a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        CommentResp comments = client.queryCommentPageList(resId, Integer.valueOf(resType),
                currentPage, pageSize);
        return comments;
    }

    @Override
    public void handlerBack(CommentResp resp, int msgType) {
        // A null status is reported as a network error, and "fail" shows the server's message if
        // it has one; any other status counts as success.
        if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
            // 隐藏圆圈
            loadMoreReturn();
            String showMsg = null;
            if (resp.getStatus() == null) {
                showMsg = "网络错误";
            } else {
                showMsg = resp.getMsg();
            }

            if (showMsg != null) {
                Toast.makeText(CommentActivity.this, showMsg, Toast.LENGTH_SHORT)
                        .show();

            }
        } else {
            // 隐藏圆圈
            loadMoreReturn();
            List<Comment> comments = resp.getComments();
            for (Comment comment : comments) {
                list.add(comment);
            }
            boolean isAll = false;
            // The last page is detected by equality before the increment: with totalPage 3 and
            // currentPage 3 the list is marked complete, then currentPage becomes 4.
            if (currentPage == resp.getTotalPage()) {
                isAll = true;
            }
            // The footer text is chosen from the message type, whether nothing at all has loaded,
            // and whether the last page has been reached.
            setFootViewText(msgType, list.size() == 0, isAll);
            currentPage++;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerException(String exceptionMsg, int msgType) {
        // 隐藏圆圈
        loadMoreReturn();
        Toast.makeText(CommentActivity.this, "出错啦!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the current edit box text as a comment on resId and resType with the account token,
     * then restores the send button and reports the outcome.
     */
    class AddCommentHandler implements MsgHandler<GenericResp> {

        @Override
        public GenericResp handleMsg(int msgType) {
            CommentServiceClient client = new CommentServiceClient();
            Comment comment = new Comment();
            comment.setResId(resId);
            // The text is read when the request runs, not when the button was tapped.
            comment.setContent(contentEt.getText().toString());
            comment.setResType(resType);
            GenericResp resp = client.addComment(Account.getInstance().getToken(), comment);
            return resp;

        }

        @Override
        public void handlerBack(GenericResp resp, int msgType) {
            // Re-enabled on every reply, success or failure, undoing the disable done in onClick.
            sendBtn.setEnabled(true);
            if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
                // 隐藏圆圈
                setProgressbarGone();
                String showMsg = null;
                if (resp.getStatus() == null) {
                    showMsg = "网络错误";
                } else {
                    showMsg = resp.getMsg();
                }

                if (showMsg != null) {
                    Toast.makeText(CommentActivity.this, showMsg, Toast.LENGTH_SHORT)
                            .show();

                }
            } else {
                // 隐藏圆圈
                setProgressbarGone();
                // Clearing the box fires the watcher, which writes "350/350" to the button; the
                // next line then blanks the button text.
                contentEt.setText("");
                sendBtn.setText("");
                // The counter is reset here to the full limit.
                Rest_Length = MAX_LENGTH;
                // The new comment is not appended to the list; the toast says it is waiting for
                // review.
                Toast.makeText(CommentActivity.this, "添加评论成功,等待审核中",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void handlerException(String exceptionMsg, int msgType) {
            setProgressbarGone();
            sendBtn.setEnabled(true);
            Toast.makeText(CommentActivity.this, "出错啦!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int[] getHandleMsgType() {

            return null;
        }

    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

}
