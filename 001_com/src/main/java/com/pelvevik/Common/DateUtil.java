package com.pelvevik.Common;

/** Another name of {@link AppUtils} (date formats: DateUtil.dateFormat is AppUtils.dateFormat). */
public class DateUtil extends AppUtils {
}
