package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;

/** The views of one cell, kept under the cell's R.id.image tag. */
final class HidedPhotoViewHolder {
	ImageView image;
	CheckBox checkBox;

	HidedPhotoViewHolder(HidedPhotoActivity activity) {
	}
}
