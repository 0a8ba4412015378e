/*
 * Wait dialog built from the wait_dialog layout and the myDialog1 style. The constructor clears
 * the dim and blur flags so the screen behind stays as it is, and touches outside the dialog don't
 * dismiss it.
 */
package com.weltemex.android.wo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.weltemex.android.wo.R;

/**
 * 等待对话框
 */
public class WaitDialog extends Dialog
{
    private Context context;

    public WaitDialog(Context context)
    {
        super(context, R.style.myDialog1);
        setContentView(R.layout.wait_dialog);
        this.context = context;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show()
    {
        // Showing is skipped for an Activity that is finishing; any other kind of context always
        // shows.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                super.show();
            }
        }
        else
        {
            super.show();
        }

    }

}
