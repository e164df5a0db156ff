/*
 * Stand-in for Umeng's analytics: its server can't be had, so nothing is sent.
 */
package com.umeng.a;

import android.content.Context;

public class a {
	/** Reports a session start: nothing is sent. */
	public static void c(Context context) {
	}
}
