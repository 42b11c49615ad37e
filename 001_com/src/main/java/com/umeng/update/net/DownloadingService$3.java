package com.umeng.update.net;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

class DownloadingService$3
  implements Runnable
{
  final DownloadingService service;
  private final String message;

  DownloadingService$3(DownloadingService service, String message)
  {
    this.service = service;
    this.message = message;
  }
  
  public void run()
  {
    // Toast.makeText needs a thread with a Looper, so run this on one.
    Toast toast = Toast.makeText(this.service.context, this.message, Toast.LENGTH_SHORT);
    // Toasts are routed through the GrowingIO agent so they get tracked
    if (!(toast instanceof Toast))
    {
      toast.show();
      return;
    }
    VdsAgent.showToast(toast);
  }
}
