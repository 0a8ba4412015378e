/*
 * Shows a history list of ScoreInfo rows that loads in pages through a footer row. The list and
 * adapter are created here and handed to a DetailMsgHandler registered for MSG_HOME_DETAIL, so the
 * handler and the ListView share the same data. The first page is requested from onCreateView, and
 * later pages only from a footer tap.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.adapter.DetailAdapter;
import com.weltemex.android.wo.ui.handler.DetailMsgHandler;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.woplayer.model.ScoreInfo;

import java.util.ArrayList;

public class DetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.detail, null);
        initTitleBar(layout, backListener);
        setTitle("历史记录");
        // Runs before footerView is added to the list below.
        initFootView();
        ListView lv = (ListView) layout.findViewById(R.id.detial_listview);
        lv.setOnItemClickListener(this);
        lv.addFooterView(footerView);
        ArrayList<ScoreInfo> resultList = new ArrayList<ScoreInfo>();
        DetailAdapter adapter = new DetailAdapter(getActivity(),resultList);
        lv.setAdapter(adapter);
        // Marks a load as started before the first request, the same pairing of startMoreData and
        // sendMsg that onItemClick uses.
        startMoreData();
        // The handler gets this fragment, the list and the adapter, so it fills the same list the
        // ListView displays.
        registerHandler(Msg.MSG_HOME_DETAIL, new DetailMsgHandler(this,resultList,adapter));
        sendMsg(new Msg(Msg.MSG_HOME_DETAIL, Msg.PARAM_NET, null));
        return layout;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap on the last row, the footer, loads more, and only while footer clicks are
        // enabled and no page is loading.
        if (parent.getCount() - 1 == position && isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE) {
            startMoreData();
            sendMsg(new Msg(Msg.MSG_HOME_DETAIL, Msg.PARAM_NET, null));
        }
    }
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back button closes the whole hosting activity.
            getActivity().finish();
        }
    };
}
