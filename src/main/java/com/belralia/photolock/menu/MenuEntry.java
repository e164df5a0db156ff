package com.belralia.photolock.menu;

/** One entry of an ItemMenu. */
public final class MenuEntry {
	public String title;
}
