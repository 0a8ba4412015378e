/*
 * Shows one of two read-only rule lists in an ExpandableListView, chosen by the boolean "flag"
 * intent extra: true gives the magic-coin rules, and false or absent gives the sign-in rules.
 * onCreate sets the title and footer texts, fills two parallel string lists through setData, hands
 * them to ExpandableAdapter and then expands every group. Group clicks go to onGroupClick, which
 * uses lastClick to collapse the previously clicked group when another one is clicked. onResume
 * and onPause forward lifecycle events to the UmsAgent and StatService analytics.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.ExpandableAdapter;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/*魔法币规则和签到规则查看界面      实现接口    分组的点击事件*/
public class RuleActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {

    private ExpandableAdapter expandableAdapter;
    private ExpandableListView expandableListView;
    /**
     * Index of the last group clicked. It is -1 until the first click, which onGroupClick treats
     * as a special case.
     */
    private int lastClick = -1;
    /**
     * Group titles. childArray holds the text for each group at the same index, so the two lists
     * must always grow together.
     */
    private List<String> groupArray;
    private List<String> childArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.rule_list);
        initTitleBar();
        expandableListView = (ExpandableListView) findViewById(R.id.rule_list);
        // Footer inflated with no parent view. Its two TextViews receive the rule name and detail
        // strings chosen below.
        LinearLayout inflate = (LinearLayout) LinearLayout.inflate(this, R.layout.rule_footer, null);
        TextView ruleName = (TextView) inflate.findViewById(R.id.rule_name);     //   规则
        TextView ruleDetail = (TextView) inflate.findViewById(R.id.rule_detail);
        // A missing extra defaults to false, so any caller that omits it gets the sign-in rules.
        boolean flag = getIntent().getBooleanExtra("flag", false);            //    获得intent传递过来的标志
        if (flag) {
            //魔法币规则
            setTitle("魔法币规则");
            ruleName.setText(getResources().getString(R.string.rule_name));
            ruleDetail.setText(getResources().getString(R.string.rule));
            setData(true);
        } else {
            setTitle("签到规则");
            ruleName.setText(getResources().getString(R.string.rule_name2));
            ruleDetail.setText(getResources().getString(R.string.rule2));
            setData(false);
        }
        // setData must run first, because the adapter is built from groupArray and childArray.
        expandableAdapter = new ExpandableAdapter(this, groupArray, childArray);     //   创建展开adapter
        // The footer is added before setAdapter, which is the order older ListView versions
        // require.
        expandableListView.addFooterView(inflate);    //  为list添加底部
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setOnGroupClickListener(this);
        // Every group starts expanded: 8 groups with the magic-coin data, and 1 with the sign-in
        // data.
        for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
            final int position = i;
            expandableListView.expandGroup(position);      //     展开所有分组
        }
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

    /**
     * Recreates both lists on each call and adds one child string per group, so index i of
     * childArray holds the detail for group i.
     */
    private void setData(boolean flag) {                             //   魔法币规则 和签到规则的数据
        groupArray = new ArrayList<String>();                              //   两个字符串列表
        childArray = new ArrayList<String>();
        if (flag) {
            groupArray.add("注册");
            childArray.add("●可获魔法币：\n30个\n●说明：\n注册成功即赠送，每个帐号仅赠送1次");
            groupArray.add("签到");
            childArray.add("●说明：\n2G用户登录成功,首日签到赠送5个魔法币，七日内连续签到每日递增3个魔法币,七日为一个周期，连续七日签到额外赠送10个魔法币。七日后重新从初始值5个魔法币赠送，签到周期如有中断，再签到时从初始值5个魔法币赠送");
            groupArray.add("邀请好友注册");
            childArray.add("●可获魔法币：\n10个\n●说明：\n接收方访问邀请短信链接注册成功，即进行赠送，邀请同一用户注册成功仅赠送1次，当天邀请注册成功的前10位好友赠送魔法币");
            groupArray.add("推荐");
            childArray.add("●可获魔法币：\n5个\n●说明：\n接收方访问推荐短信链接后，即进行赠送，同一资源仅赠送1次，当天推荐的前10个资源赠送魔法币");
            groupArray.add("订购");
            childArray.add("●说明：\n业务订购成功即进行赠送，同一业务当月内订购只赠送1次魔法币。免费业务：每个业务赠送2个魔法币；收费业务：每个业务赠送20个魔法币，当天订购成功的前5个业务赠送魔法币");
            groupArray.add("视频");
            childArray.add("●可获魔法币：\n2个\n●说明：\n当天，同一用户播放同一视频仅赠送1次；对当天播放的前5个视频赠送魔法币");
            groupArray.add("阅读");
            childArray.add("●可获魔法币：\n2个\n●说明：\n对当天阅读前5本赠送魔法币；同一用户阅读同一小说当月仅赠送1次");
            groupArray.add("应用");
            childArray.add("●可获魔法币：\n2个\n●说明：\n对当天下载的前5个应用赠送魔法币;同一用户下载同一应用当月仅赠送1次");
        } else {
            groupArray.add("3G用户通过客户端签到赠送流量");
            childArray.add("下载客户端每日可签到一次，签到成功3G用户奖励3M流量。\n3G用户累计到100M即可在线兑换流量包。\n流量包每月仅能兑换一次，兑换后立即生效，仅限当月使用。\n每月流量包数量有限，先兑先得。\n累计到规定流量进行兑换时，如果兑换失败，则可能是您已订购相关流量包，不能进行叠加。");
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {  //重写分组点击方法
        // On the first click every group is already expanded from onCreate, and neither branch
        // below applies, so the clicked group just stays open and is remembered.
        if (lastClick == -1) {         //   如果上次点击为-1
            expandableListView.expandGroup(groupPosition);
        }
        // Trace: after a click on group 2 and then on group 5, group 2 collapses and group 5
        // expands. Another click on group 5 takes the branch below and collapses it.
        if (lastClick != -1 && lastClick != groupPosition) {
            expandableListView.collapseGroup(lastClick);
            expandableListView.expandGroup(groupPosition);
        } else if (lastClick == groupPosition) {        //上次点击和这次点击相同
            if (expandableListView.isGroupExpanded(groupPosition)) {        //查询该位置是否展开
                expandableListView.collapseGroup(groupPosition);
            } else if (!expandableListView.isGroupExpanded(groupPosition)) {
                expandableListView.expandGroup(groupPosition);
            }
        }
        // Recorded after the branches so that the comparisons above see the previous click rather
        // than this one.
        lastClick = groupPosition;
        //  返回true，表示展开和收起已在此处理
        return true;
    }
}
