/*
 * Serializable holder of public fields: the head pictures sit in named fields, the rest in Others,
 * and the nested HeadActivity carries two HotelHeadNegativeEntity items.
 */
package com.almenex.new_hotel.Entity.hotelheadinfo;

import com.pelvevik.entity.HotelImage;

import java.io.Serializable;
import java.util.List;

/**
 * The head of the hotel detail: its five head pictures, the other pictures (the gallery) and the
 * two brand items (Positive shown first, Negative flipping in when both exist).
 */
public class HotelHeaderInfo implements Serializable {
    public HotelImage FirstImage;
    public HotelImage SecondImage;
    public HotelImage FourthImage;
    public HotelImage FifthImage;
    /**
     * The remaining pictures, null until set.
     */
    public List<HotelImage> Others;
    public HeadActivity Activity;

    /** The brand items of the head. */
    public static class HeadActivity implements Serializable {
        /**
         * Null until set; HeadActivity is a static nested class, so it serializes without an outer
         * instance.
         */
        public HotelHeadNegativeEntity Positive;
        public HotelHeadNegativeEntity Negative;
    }
}
