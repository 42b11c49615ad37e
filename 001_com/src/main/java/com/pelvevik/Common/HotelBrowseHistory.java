package com.pelvevik.Common;

/** Another name of {@link BrowseHistoryUtils} (same history database, no members of its own). */
public class HotelBrowseHistory extends BrowseHistoryUtils {
}
