package com.belralia.photolock;

import android.widget.TextView;

/** The ten keys of a PinKeypad. */
final class PinKeypadHolder {
	TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;

	PinKeypadHolder(PinKeypad keypad) {
	}
}
