/*
 * Callback for showing one hotel's details together with a price string.
 */
package com.pelvevik.UI;

import com.pelvevik.entity.HotelInfo;

public interface OnShowHotelDetail {
    public void ShowHotelDetail(HotelInfo info,String hotelPrice);
}
