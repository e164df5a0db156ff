/*
 * Stand-in for Umeng's feedback service: its server can't be had, so the feedback a user types is
 * kept in the log, and no reply ever comes.
 */
package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class UMFeedbackService {

	/** Would tell of new replies in the given way: none come without the server. */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	/** Lets the user type feedback; sending it writes it to the log. */
	public static void openUmengFeedbackSDK(Activity activity) {
		final EditText text = new EditText(activity);
		text.setHint("请输入您的意见或建议");
		new AlertDialog.Builder(activity).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("UMFeedback", text.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}
}
