/*
 * A ScrollView that has only the code constructor; its listView field is not assigned here.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.ScrollView;

public class HomeView extends ScrollView {
	
	private ListView listView;
	
	public HomeView(Context context) {
		super(context);
	}

}
