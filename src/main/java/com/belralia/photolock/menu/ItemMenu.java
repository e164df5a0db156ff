/*
 * Collects entries, then on each show builds a new PopupMenu at the anchor view with them in order
 * and hands picks to listener, which is read at show time.
 */
package com.belralia.photolock.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/** A menu shown at the tapped cell; each entry's item id is its index. */
public final class ItemMenu {
	private final Context context;
	private final List<MenuEntry> entries = new ArrayList<>();
	public PopupMenu.OnMenuItemClickListener listener;

	public ItemMenu(Context context) {
		this.context = context;
	}

	public void addEntry(MenuEntry entry) {
		entries.add(entry);
	}

	public void show(View anchor) {
		PopupMenu popup = new PopupMenu(context, anchor);
		for (int i = 0; i < entries.size(); i++) {
			// Group 0, with id and order both i, so the order in which entries are added fixes the
			// ids that listeners switch on.
			popup.getMenu().add(0, i, i, entries.get(i).title);
		}
		popup.setOnMenuItemClickListener(listener);
		popup.show();
	}
}
