/*
 * Finds a hotel style's icon URL and formats image URLs, for the message list, by forwarding to
 * HotelStyleUtils.
 */
package com.almenex.utils;

import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.util.HotelStyleUtils;

/**
 * Style icons of the message list.
 */
public class HotelStyleImageUtil {

    /** The map icon URL of the hotel style, or "". */
    public static String getStyleIcon(GetHotelStyleImageResponse response, int hotelStyle, boolean special) {
        // First picks the image model for the style and its special flag from the response, then
        // takes that model's icon URL.
        return HotelStyleUtils.getIconUrl(HotelStyleUtils.getStyleImageModel(response, hotelStyle, special));
    }

    public static String toImageUrl(String url) {
        return HotelStyleUtils.formatImageUrl(url);
    }
}
