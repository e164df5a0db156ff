/*
 * Handles messages for HidedPhotoActivity. what 10 and 11 show a tip or a message, show the
 * loading view and start a LoadPhotosTask for activity.path. Any other what is taken as a finished
 * list of PhotoItems. That branch replaces activity.items, retitles the screen with the count,
 * toggles the empty view, refreshes the adapter and hides the loading view. An arg1 of 1 marks a
 * change that is reported to MainApplication.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralia.photolock.task.LoadPhotosTask;
import com.media.bucp.R;

import java.util.List;

final class HidedPhotoHandler extends Handler
{
  public HidedPhotoHandler(HidedPhotoActivity activity) {
    super();
    this.activity = activity;
  }
  
  public final void handleMessage(Message message) {
    try {
      switch(message.what) {
        case 10:
          HidedPhotoActivity.showRestoredTip(activity, (String)message.obj);
          activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
          new LoadPhotosTask(activity.handler, false, true).execute(new String[] { activity.path });
          activity.lastSyncTime = MainApplication.getInstance().dataStamp;
          activity.refreshList();
          break;

        case 11:
          activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
          activity.showMessage((String)message.obj);
          new LoadPhotosTask(activity.handler, false, true).execute(new String[] { activity.path });
          activity.lastSyncTime = MainApplication.getInstance().dataStamp;
          activity.refreshList();
          break;

        default:
          List items = (List)message.obj;
          if(items != null) {
            // An empty result with arg1 1 closes the screen through exitWithResult and skips the
            // notifyDataChanged call below.
            if(items.size() == 0 && message.arg1 == 1) {
              activity.exitWithResult();
              break;
            } else {
              activity.items.clear();
              activity.items.addAll(items);
              activity.titleView.setText(activity.name);
              if(activity.items.size() > 0) {
                // With 5 items the title reads the name followed by (5). With none it is the bare
                // name.
                activity.titleView.append("("+activity.items.size()+")");
              }
              activity.findViewById(R.id.nolist).setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
              activity.adapter.notifyDataSetChanged();
              activity.updateSelectionCount();

              activity.findViewById(R.id.loading).setVisibility(View.GONE);
            }
          }
          if(message.arg1 == 1) {
            MainApplication.getInstance().notifyDataChanged(null, true);
          }
          break;
      }
    } catch(Exception ex) {
          
    }
  }
    
  final HidedPhotoActivity activity;
}
