package com.pelvevik.zxing.util;

/** Another name of {@link com.pelvevik.Common.FileUtil} (no members of its own). */
public class FileUtil extends com.pelvevik.Common.FileUtil {
}
