package com.weltemex.android.wo.ui.change;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltemex.android.wo.R;
import com.weltemex.spanner.crash.BaseFragment;

/**
 * 错误页面: shown at index 8 when the flow tab's page fails to load. Its button goes back to the
 * flow tab, whose refreshData reloads the page because the tab's title reads "出错啦".
 */
public class WebErrorFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.errorpage, container, false);
		initTitleBar(view, retryListener);
		setTitle("出错啦");
		// Like the flow tab it stands in for, the page has no title-bar back.
		left.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.errorpage_btn).setOnClickListener(retryListener);
		return view;
	}

	View.OnClickListener retryListener = new View.OnClickListener() {
		public void onClick(View v) {
			((BeginActivity) getActivity()).setFragmentSelection(1);
		}
	};
}
