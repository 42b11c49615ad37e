/*
 * Runnable that shows a short toast on the task's service, its text looked up through ResUtil by
 * the task's message key.
 */
package com.umeng.update.net;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import u.upd.ResUtil;

class DownloadingService$DownloadTask$1
  implements Runnable
{
  final DownloadingService.DownloadTask task;

  DownloadingService$DownloadTask$1(DownloadingService.DownloadTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    // The task's messageKey is read when run executes, not at construction.
    Toast toast = Toast.makeText(this.task.service, ResUtil.getString(this.task.messageKey), Toast.LENGTH_SHORT);
    // Toasts are routed through the GrowingIO agent so they get tracked
    if (!(toast instanceof Toast))
    {
      toast.show();
      return;
    }
    VdsAgent.showToast(toast);
  }
}
