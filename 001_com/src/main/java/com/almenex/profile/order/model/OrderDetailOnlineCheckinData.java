/*
 * Groups three serializable modules for an order's detail page: room selection, online check-in
 * and product-box goods. Each is held by reference through a getter and setter pair and stays null
 * until its setter is called, so readers must handle any of them being absent.
 */
package com.almenex.profile.order.model;

import com.almenex.hotel.onlinecheckin.model.OnlineCheckInModule;
import com.almenex.hotel.onlinecheckin.model.ProductsModuleData;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;

import java.io.Serializable;

/**
 * 订单详情-在线选房
 */
public class OrderDetailOnlineCheckinData implements Serializable {
    //选房信息
    private RoomSelectModule RoomSelectModule;
    //在线值机信息
    private OnlineCheckInModule OnlineCheckinModule;
    //百宝箱商品信息
    private ProductsModuleData ProductsModule;

    /**
     * Returns the field, whose name is the same as its type name.
     */
    public RoomSelectModule getRoomSelectModule() {
        return RoomSelectModule;
    }

    public void setRoomSelectModule(RoomSelectModule roomSelectModule) {
        RoomSelectModule = roomSelectModule;
    }

    public OnlineCheckInModule getOnlineCheckinModule() {
        return OnlineCheckinModule;
    }

    public void setOnlineCheckinModule(OnlineCheckInModule onlineCheckinModule) {
        OnlineCheckinModule = onlineCheckinModule;
    }

    public ProductsModuleData getProductsModule() {
        return ProductsModule;
    }

    public void setProductsModule(ProductsModuleData productsModule) {
        ProductsModule = productsModule;
    }
}
