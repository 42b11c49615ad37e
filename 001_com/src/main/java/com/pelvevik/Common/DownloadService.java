package com.pelvevik.Common;

import android.app.Service;

public abstract class DownloadService extends Service {
}
