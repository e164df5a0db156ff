package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one cell, kept under the cell's R.id.image tag. */
final class HideListViewHolder {
	ImageView image;
	TextView title, subtitle;
	CheckBox check;

	HideListViewHolder(HideListActivity activity) {
	}
}
