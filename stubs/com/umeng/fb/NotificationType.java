/*
 * Stand-in for Umeng feedback's notification kinds.
 */
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
