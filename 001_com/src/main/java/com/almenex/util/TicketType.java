/*
 * Holds shared constants for the booking screens. The int codes from 1 to 12 each stand for one
 * place a person picker or editor was opened from. The string codes name coupon types, and several
 * names hold the same string, so a comparison against any alias matches the same value. An intent
 * action and an extra key follow.
 */
package com.almenex.util;

/**
 * Codes of the booking screens: where a person picker was opened from (int "fromType" values),
 * the coupon/ticket types of the e-coupons (string codes), and an intent action and extra key.
 */
public class TicketType {
    // ---- where the person picker / person editor was opened from ----
    public static final int HOTEL = 1;
    public static final int CONTACT = 2;
    public static final int NEW_CONTACT = 3;
    public static final int SELF_CHECK_IN = 4;
    public static final int FROM_FILL_ORDER = 5;
    public static final int H5_PASSENGER = 6;
    public static final int H5_PASSENGER_BY_ID = 7;
    public static final int PEOPLE = 8;
    public static final int PEOPLE_ID_CARD_ONLY = 9;
    public static final int PEOPLE_LIST = 10;
    public static final int NEW_PEOPLE_LIST = 11;
    public static final int TRANS = 12;

    // ---- ticket (e-coupon) types ----
    public static final String DISCOUNT = "Discount";
    public static final String FIXED_PRICE = "FixedPrice";
    public static final String REDUCE = "Reduce";
    /**
     * REDUCTION, REDUCE_PRICE, TYPE_REDUCE and DISCOUNT_REDUCE all hold the same "Reduce" string
     * as REDUCE, so changing REDUCE changes them all.
     */
    public static final String REDUCTION = REDUCE;
    public static final String REDUCE_PRICE = REDUCE;
    public static final String CASH = "Cash";
    public static final String ROOM_COUPON = "RoomCoupon";
    public static final String ROOM_TICKET = "RoomTicket";
    public static final String FREE_ROOM = "FreeRoom";
    public static final String TEXT_ONLY = "TextOnly";
    public static final String TYPE_REDUCE = REDUCE;
    public static final String TYPE_CASHBACK = "Cashback";
    public static final String TYPE_DISCOUNT = DISCOUNT;
    /**
     * TYPE_DISCOUNT and DISCOUNT_RATE both equal DISCOUNT. DISCOUNT_REBATE equals TYPE_CASHBACK.
     */
    public static final String DISCOUNT_RATE = DISCOUNT;
    public static final String DISCOUNT_REDUCE = REDUCE;
    public static final String DISCOUNT_REBATE = TYPE_CASHBACK;

    // ---- intents ----
    /** Broadcast when an order has been paid. */
    public static final String ORDER_PAY_ACTION = "com.almenex.action.ORDER_PAY";
    /** Extra: the notice type of the message list. */
    public static final String EXTRA_NOTICE_TYPE = "noticeType";
}
