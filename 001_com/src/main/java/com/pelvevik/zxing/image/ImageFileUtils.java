package com.pelvevik.zxing.image;

/** Another name of {@link com.pelvevik.Common.ImageFileUtils} (no members of its own). */
public class ImageFileUtils extends com.pelvevik.Common.ImageFileUtils {
}
