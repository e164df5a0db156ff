/*
 * Turns ten digit keys inside a layout into a touch keypad. Touching a key down sends a Message to
 * the given handler, with the key's text as obj, arg1 set to 1 and what left at 0. Other touch
 * actions send nothing. onTouch returns false, so the key view still handles the rest of the
 * event.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.bucp.R;

import java.util.ArrayList;
import java.util.List;

public final class PinKeypad
  implements View.OnTouchListener
{
  private Handler handler;
  private PinKeypadHolder holder;
  /**
   * Holds the keys in the order 1 to 9, then 0. onTouch searches this list by view id.
   */
  private List keys;
  
  public PinKeypad(LinearLayout layout, Handler handler)
  {
    this.keys = new ArrayList();
    this.handler = handler;
    this.holder = new PinKeypadHolder(this);
    bindKeys(layout);
  }
  
  private void bindKeys(View layout)
  {
    this.holder.key1 = ((TextView)layout.findViewById(R.id.key_1));
    this.holder.key2 = ((TextView)layout.findViewById(R.id.key_2));
    this.holder.key3 = ((TextView)layout.findViewById(R.id.key_3));
    this.holder.key4 = ((TextView)layout.findViewById(R.id.key_4));
    this.holder.key5 = ((TextView)layout.findViewById(R.id.key_5));
    this.holder.key6 = ((TextView)layout.findViewById(R.id.key_6));
    this.holder.key7 = ((TextView)layout.findViewById(R.id.key_7));
    this.holder.key8 = ((TextView)layout.findViewById(R.id.key_8));
    this.holder.key9 = ((TextView)layout.findViewById(R.id.key_9));
    this.holder.key0 = ((TextView)layout.findViewById(R.id.key_0));
    this.keys.add(this.holder.key1);
    this.keys.add(this.holder.key2);
    this.keys.add(this.holder.key3);
    this.keys.add(this.holder.key4);
    this.keys.add(this.holder.key5);
    this.keys.add(this.holder.key6);
    this.keys.add(this.holder.key7);
    this.keys.add(this.holder.key8);
    this.keys.add(this.holder.key9);
    this.keys.add(this.holder.key0);
    // Returns once i reaches the list size, after all ten keys have been made clickable and given
    // this listener.
    for (int i = 0; ; i++)
    {
      if (i >= this.keys.size())
        return;
      ((TextView)this.keys.get(i)).setClickable(true);
      ((TextView)this.keys.get(i)).setOnTouchListener(this);
    }
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    int id = view.getId();
    switch (action)
    {
    case MotionEvent.ACTION_DOWN: 
      for (int i = 0; i < this.keys.size(); i++)
      {
        // Matching by id needs each key to have its own id. The first match sends one message and
        // stops the search.
        if (((TextView)this.keys.get(i)).getId() == id) {
          Message message = new Message();
          message.arg1 = 1;
          message.obj = ((TextView)this.keys.get(i)).getText();
          this.handler.sendMessage(message);
          break;
        }
      }
      break;
    default: 
      break;
    }
    return false;
  }
}
