/*
 * A FrameLayout with only the code constructor, adding no behaviour of its own.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TabsCustomize extends FrameLayout  {

    public TabsCustomize(Context context) {
		super(context);
	}
}
