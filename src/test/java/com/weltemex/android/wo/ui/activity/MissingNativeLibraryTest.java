package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.spanner.crash.MissingNativeLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash page for a native library that cannot be loaded: its message and its one button, which closes it. */
@RunWith(RobolectricTestRunner.class)
public class MissingNativeLibraryTest {

	@Test
	public void showsTheMessageAndOkCloses() {
		Activity page = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MissingNativeLibraryActivity.class));
		String text = Host.text(page);
		assertTrue(text, text.startsWith("无法加载本地库. 可能未正确安装. 如果问题还存在, 请重新安装！\n确定\n"));
		assertFalse(page.findViewById(R.id.cancel_button).isShown());
		page.findViewById(R.id.ok_button).performClick();
		assertTrue(page.isFinishing());
	}
}
