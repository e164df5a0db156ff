/*
 * Collects a title, message, optional custom view and up to three button labels, then create()
 * inflates R.layout.mydialog into a LoadingDialog, fills it and shows it before returning it.
 * create() itself rewrites the button text and listener fields, so all settings must be made
 * before it runs. Each visible button gets a click listener object holding both this builder and
 * the dialog.
 */
package com.belralia.photolock;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.bucp.R;

public final class DialogBuilder {
	private Context context;
	/**
	 * Title, cancelable flag, message, custom view and the listeners are package-private with no
	 * setter in this class; cancelable starts as true.
	 */
	String title;
	boolean cancelable=true;
	String message;
	View customView;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener neutralListener;
	DialogInterface.OnClickListener negativeListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public final DialogBuilder setPositiveButton(String str, android.content.DialogInterface.OnClickListener listener) {
		this.positiveText=str;
		this.positiveListener=listener;
		return this;
	}

	public final DialogBuilder setNegativeButton(String str) {
		this.negativeText=str;
		// The negative button always gets a null listener from this setter.
		this.negativeListener=null;
		return this;
	}

	public final LoadingDialog create() {
		LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LoadingDialog dialog = new LoadingDialog(this.context);

		// One flag governs both ways of cancelling: touching outside the dialog and the back key.
		dialog.setCanceledOnTouchOutside(this.cancelable);
		dialog.setCancelable(this.cancelable);

		View contentView=layout.inflate(R.layout.mydialog,null);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView titleView=(TextView) contentView.findViewById(R.id.title);
		titleView.setText(title);
		// The count is taken before the single-button move below, and that move keeps the total,
		// so the footer check further down still sees it.
		int buttonNum=0;
		if (this.neutralText != null) {
			buttonNum++;
		}
		if (this.positiveText != null) {
			buttonNum++;
		}
		if (this.negativeText != null) {
			buttonNum++;
		}
		// a single positive or negative button is shown in the neutral slot
		if (buttonNum == 1 && this.neutralText == null) {
			// Example: with only setPositiveButton("OK", l), the count is 1, neutral takes "OK"
			// and l, and positive is cleared. With only a negative label, neutral is still null
			// after this line, so the inner branch takes the negative label instead.
			this.neutralText = this.positiveText;
			this.neutralListener = this.positiveListener;
			if (neutralText == null) {
				this.neutralText = this.negativeText;
				this.neutralListener = this.negativeListener;
				this.negativeText = null;
				this.negativeListener = null;
			} else {
				this.positiveText = null;
				this.positiveListener = null;
			}
		}
		if (this.positiveText != null) {
			TextView tv=(TextView) contentView.findViewById(R.id.positiveText);
			tv.setText(this.positiveText);
			tv.setOnClickListener(new PositiveClickListener(this, dialog));
		} else {
			contentView.findViewById(R.id.positiveText).setVisibility(
					View.GONE);
		}
		if (neutralText != null) {
			TextView tv=(TextView) contentView.findViewById(R.id.neutralText);
			tv.setText(this.neutralText);
			tv.setOnClickListener(new NeutralClickListener(this,
					dialog));
		} else {
			contentView.findViewById(R.id.neutralText).setVisibility(
					View.GONE);
		}
		if (negativeText != null) {
			TextView tv=(TextView) contentView.findViewById(R.id.negativeText);
			tv.setText(this.negativeText);
			tv.setOnClickListener(new NegativeClickListener(this,dialog));
		} else {
			contentView.findViewById(R.id.negativeText).setVisibility(
					View.GONE);
		}
		// Hides the whole button bar when no label was given; each button was already hidden on
		// its own above.
		if (buttonNum == 0) {
			contentView.findViewById(R.id.footer).setVisibility(View.GONE);
		}
		// Without a message, R.id.message keeps whatever text the layout inflated with.
		if (this.message != null) {
			TextView messageView=(TextView) contentView.findViewById(R.id.message);
			messageView.setText(this.message);
		}
		// A custom view replaces every child of R.id.content and fills its width.
		if (this.customView != null) {
			((LinearLayout) contentView.findViewById(R.id.content)).removeAllViews();
			((LinearLayout) contentView.findViewById(R.id.content)).addView(
					this.customView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(contentView);
		dialog.show();
		return dialog;
	}
}
