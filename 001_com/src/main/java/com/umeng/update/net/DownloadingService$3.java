package com.umeng.update.net;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

class DownloadingService$3
  implements Runnable
{
  final DownloadingService service;
  private final String message;

  DownloadingService$3(DownloadingService paramDownloadingService, String paramString)
  {
    this.service = paramDownloadingService;
    this.message = paramString;
  }
  
  public void run()
  {
    // Duration 0 is Toast.LENGTH_SHORT, and Toast.makeText needs a thread with a Looper, so run
    // this on one.
    Toast localToast = Toast.makeText(this.service.context, this.message, 0);
    // Toasts are routed through the GrowingIO agent so they get tracked
    if (!(localToast instanceof Toast))
    {
      localToast.show();
      return;
    }
    VdsAgent.showToast(localToast);
  }
}
