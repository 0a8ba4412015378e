/*
 * Shows a fixed notice that a native library could not be loaded and asks the user to reinstall if
 * the problem persists. The layout's OK button closes the screen and its cancel button is hidden,
 * so closing is the only action offered.
 */
package com.weltemex.spanner.crash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Activity, pops up when a native library can't be loaded correctly
 *
 */
public class MissingNativeLibraryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_native_library);
		// Title and message are set in code rather than taken from the layout.
		setTitle("Native 异常");
		((TextView) findViewById(R.id.native_library_missing_text))
				.setText("无法加载本地库. 可能未正确安装. 如果问题还存在, 请重新安装！");

        View buttonLayout = findViewById(R.id.native_library_missing_buttons);
        Button okButton = (Button) buttonLayout.findViewById(R.id.ok_button);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button cancelButton = (Button) buttonLayout.findViewById(R.id.cancel_button);
        cancelButton.setVisibility(View.GONE);
    }
}
