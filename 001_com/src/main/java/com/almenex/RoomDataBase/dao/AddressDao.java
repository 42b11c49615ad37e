/*
 * Declares the operations on the picked-place history: adding a place, removing places by title
 * and address or all at once, counting them, and reading one page of rows.
 */
package com.almenex.RoomDataBase.dao;

import android.arch.persistence.room.Dao;

import com.almenex.hotel.around.model.AddressSelectItemDataInfo;

import java.util.List;

/**
 * The history of picked places (table AddressSelectItemDataInfo), newest first.
 */
@Dao
public interface AddressDao {

    /** Keeps the place; its id is given by the table. */
    void insert(AddressSelectItemDataInfo item);

    /**
     * AddressDaoImpl runs it through insert, with the same result.
     */
    void insertAddress(AddressSelectItemDataInfo item);

    /** Removes the places with this title and address. */
    void delete(String title, String address);

    void deleteAddress(String title, String address);

    void deleteAll();

    int getCount();

    /** The places from row start up to (not including) row end, newest first. */
    List<AddressSelectItemDataInfo> query(int start, int end);
}
