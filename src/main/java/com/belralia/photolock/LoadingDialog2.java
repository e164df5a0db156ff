/*
 * Builds a modal progress dialog from the loading_dialog layout that cannot be cancelled by back
 * or by touching outside. When a listener is given, the footer button is labelled buttonText and
 * wired through ExitClickListener. Without a listener, the progress bar and the footer are hidden.
 * updateProgress shows the bar, a percentage and a count.
 */
package com.belralia.photolock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.media.bucp.R;

public final class LoadingDialog2 extends Dialog
{
  private TextView progressText;
  private TextView countText;
  private ProgressBar progressBar;
  public LoadingDialog2(Context context, String title, String text, String buttonText, DialogInterface.OnClickListener listener) {
    super(context, R.style.theme_dialog_loading);
    
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    
    View layout = inflater.inflate(R.layout.loading_dialog, null);
    addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                          ViewGroup.LayoutParams.WRAP_CONTENT));
    ((TextView)layout.findViewById(R.id.title)).setText(title);
    progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);
    progressText = (TextView)layout.findViewById(R.id.progress1);
    countText = (TextView)layout.findViewById(R.id.progress2);
    if(listener != null) {
      TextView exitBtn = (TextView)layout.findViewById(R.id.exit);
      exitBtn.setText(buttonText);
      exitBtn.setOnClickListener(new ExitClickListener(this, listener));
    } else {
      progressBar.setVisibility(View.GONE);
      layout.findViewById(R.id.footer).setVisibility(View.GONE);
    }
    
    // A null text leaves whatever the layout's message view already holds.
    if(text != null) {
      TextView msgText = (TextView)layout.findViewById(R.id.message);
      msgText.setText(text);
    }
    setContentView(layout);
  }
  
  public final void updateProgress(int current, int total) {
    progressBar.setMax(total);
    progressBar.setProgress(current);
    // total must not be zero. The percent uses integer division, so 3 of 8 shows 37% and 3/8, and
    // a total of 0 throws ArithmeticException.
    progressText.setText(current*100/total + "%");
    countText.setText(current + "/" + total);
  }
}
