/*
 * Connects a stored JSON list of style images to HotelStyleUtils. parseImageList reads the list,
 * pickStyleImage wraps it in a response so the style lookup can run on it, and toImageUrl turns
 * the chosen image into a loadable URL.
 */
package com.almenex.util;

import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.hotel.model.HotelStyleImageModel;
import com.almenex.util.json.JsonUtil;

import java.util.List;

/**
 * Style images read from the kept list (preference "hotelStyleImageList", see
 * HotelStyleImageLoader).
 */
public class HotelImageUtil {

    public static List<HotelStyleImageModel> parseImageList(String json) {
        return JsonUtil.fromJsonList(json, HotelStyleImageModel.class);
    }

    public static HotelStyleImageModel pickStyleImage(List<HotelStyleImageModel> images, int hotelStyle,
                                                      boolean special) {
        GetHotelStyleImageResponse response = new GetHotelStyleImageResponse();
        // The lookup takes a response, so a throwaway one is built around the list.
        response.setImageList(images);
        return HotelStyleUtils.getStyleImageModel(response, hotelStyle, special);
    }

    public static String toImageUrl(HotelStyleImageModel model) {
        return HotelStyleUtils.formatImageUrl(HotelStyleUtils.getStyleImageUrl(model));
    }
}
