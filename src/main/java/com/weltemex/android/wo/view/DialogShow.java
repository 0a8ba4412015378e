package com.weltemex.android.wo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's small dialogs: a yes/no question, a one-field input, an SMS code input with a resend
 * button, and a pick list. The answer goes to the DialogLietener (and, for the SMS code dialog,
 * resend and cancel to the YzmDialogLietener). Each show builds a new dialog, which getDialog
 * returns.
 */
public class DialogShow {

	private Context context;
	private AlertDialog dialog;
	private DialogLietener dialogListener;
	private YzmDialogLietener yzmListener;

	public DialogShow(Context context) {
		this.context = context;
	}

	public void setDialogListener(DialogLietener dialogListener, YzmDialogLietener yzmListener) {
		this.dialogListener = dialogListener;
		this.yzmListener = yzmListener;
	}

	/**
	 * Asks msg. OK answers confirm(msg, type, obj); both buttons close the dialog.
	 */
	public void showConfirm(final String msg, final int type, final Object obj) {
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						dialogListener.confirm(msg, type, obj);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * One input field. OK answers confirm(text, type, obj) and closes the dialog; the keyboard's Go
	 * key goes to editorListener, which closes the dialog itself through dismiss(). maxLength 0
	 * leaves the length open.
	 */
	public void showEdit(String title, String hint, final int type, final Object obj, int maxLength,
			int inputType, TextView.OnEditorActionListener editorListener) {
		final EditText edit = newEdit(hint, inputType, maxLength);
		edit.setImeOptions(EditorInfo.IME_ACTION_GO);
		edit.setOnEditorActionListener(editorListener);
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						dialogListener.confirm(edit.getText().toString(), type, obj);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The SMS code dialog. Its three buttons leave it open: OK answers confirm(code, 0, dialog),
	 * the neutral (resend) button getValidCode(dialog) and cancel cancel(dialog). The listener
	 * closes it by setting the dialog's mShowing back to true, after which the button's own
	 * dismiss goes through. The caller counts down on the neutral button; a countdown executor
	 * left from an earlier dialog is stopped here.
	 */
	public void showYzmEdit(String title, String hint, String neutralText, int maxLength, Object obj,
			ScheduledExecutorService executor) {
		if (executor != null) {
			executor.shutdown();
		}
		final EditText edit = newEdit(hint, InputType.TYPE_CLASS_NUMBER, maxLength);
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(edit).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						keepShowing(d);
						dialogListener.confirm(edit.getText().toString(), 0, d);
					}
				}).setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						keepShowing(d);
						yzmListener.getValidCode(d);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						keepShowing(d);
						yzmListener.cancel(d);
					}
				}).show();
	}

	/**
	 * A pick list of items. Picking item i answers confirm(String.valueOf(i), type, data.get(i))
	 * and closes the dialog.
	 */
	public void showListEdit(String title, final int type, final List<?> data, String[] items) {
		dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						dialogListener.confirm(String.valueOf(which), type, data.get(which));
					}
				}).show();
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private EditText newEdit(String hint, int inputType, int maxLength) {
		EditText edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setHint(hint);
		edit.setInputType(inputType);
		if (maxLength > 0) {
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		return edit;
	}

	/**
	 * Clears the dialog's showing flag, so the dismiss that follows a button click does nothing.
	 */
	private void keepShowing(DialogInterface d) {
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(d, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface DialogLietener {
		void confirm(String value, int type, Object obj);
	}

	public interface YzmDialogLietener {
		void cancel(DialogInterface dialog);

		void getValidCode(DialogInterface dialog);
	}

}
