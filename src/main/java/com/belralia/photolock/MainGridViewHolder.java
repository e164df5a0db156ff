package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one cell, kept under the cell's R.id.image tag. */
final class MainGridViewHolder {
	ImageView image, image1, image2;
	TextView title;
	CheckBox check;

	MainGridViewHolder(MainActivity activity) {
	}
}
