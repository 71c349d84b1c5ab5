/*
 * Process-wide, single-instance store for the current order: merchant and order numbers, times,
 * amount, risk and card-type data, a merchant item list, and an integer order type. getInstance
 * hands out the one object that the nested holder class creates on first use. Callers fill it
 * through the setters, and clearOrder resets it for the next order. Only getOrderMoney transforms
 * its value on read.
 */
package com.lanvelix.cyberpay.assist.model;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 概述：订单信息
 */
public class OrderInfo {

    /** 订单标题 */
    private String orderTitle = "订单信息";

    /** 商户号 */
    private String orderMerId = "";

    /** 订单号 */
    private String orderNumber = "";

    /** 商户流水号 */
    private String orderMerJnlNo = "";

    /** 预计到货日期 */
    private String orderArrivalDate = "";

    /** 预计到货时间 */
    private String orderArrivalTime = "";

    /** 订单时间 */
    private String orderTime = "";

    /** 订单备注 */
    private String orderRemark = "";

    /** 订单金额 */
    private String orderMoney = "";

    /** 相关证件号 */
    private String orderDocument = "";

    /** 商户类型 */
    private String orderGoodToPeople = "";

    /** 交易风险等级 */
    private String orderRiskLevel = "";

    /** 订单商户名称简称 */
    private String orderMerShortName = "";

    /** 订单支持卡类型 */
    private String orderSupportCardType = "";

    /** 集团流水号 */
    private String orderSTT = "";

    /** 第三方商户信息，格式为[["商品名称","10"],...] */
    private List orderCountList = new ArrayList();

    /** 订单类型 */
    private int orderType = 0;

    /**
     * 私有化方法
     */
    private OrderInfo() {

    }

    /**
     * 获取订单实例
     * 
     * @return
     */
    public static OrderInfo getInstance() {

        // Every caller gets the same object, so state set for one order remains until clearOrder
        // or a setter replaces it.
        return SingleOrders.instance;

    }

    /***
     * 清空订单
     */
    public void clearOrder() {
        // Every field returns to its initial value except orderTitle, which keeps whatever
        // setOrderTitle last set instead of going back to "订单信息".
        orderMerId = "";
        orderNumber = "";
        orderSupportCardType = "";
        orderMerShortName = "";
        orderTime = "";
        orderRemark = "";
        orderMoney = "";
        orderType = 0;
        orderMerJnlNo = "";
        orderArrivalDate = "";
        orderArrivalTime = "";
        orderDocument = "";
        orderGoodToPeople = "";
        orderRiskLevel = "";
        orderSTT = "";
        // The list is emptied in place. Because the field holds whatever reference
        // setOrderCountList was given, that caller's list is the one emptied. If the field was set
        // to null, this throws NullPointerException.
        orderCountList.clear();

    }

    /**
     * 获取预计到货日期
     * 
     * @return
     */
    public String getOrderArrivalDate() {
        return orderArrivalDate;
    }

    /**
     * 获取预计到货时间
     * 
     * @return
     */
    public String getOrderArrivalTime() {
        return orderArrivalTime;
    }

    /**
     * 第三方商户信息
     * 
     * @return orderCountList
     */
    public List getOrderCountList() {
        // Returns the stored list itself, not a copy, so changes made by the caller alter the
        // order's data.
        return orderCountList;
    }

    /**
     * 获取相关证件号
     * 
     * @return
     */
    public String getOrderDocument() {
        return orderDocument;
    }

    /**
     * 获取商户类型
     * 
     * @return
     */
    public String getOrderGoodToPeople() {
        return orderGoodToPeople;
    }

    /***
     * 获取订单中的商户号
     * 
     * @return
     */
    public String getOrderMerID() {
        return orderMerId;
    }

    /**
     * 获取订单商户名称简称
     * 
     * @return
     */
    public String getOrderMerShortName() {
        return orderMerShortName;
    }

    /**
     * 获取商户流水号
     * 
     * @return
     */
    public String getOrderMerjnlno() {
        return orderMerJnlNo;
    }

    /**
     * 获取订单金额
     * 
     * @return
     */
    public String getOrderMoney() {
        // An empty or null amount is written back to the field as "0.00" before parsing, so later
        // reads also see "0.00". A non-numeric amount throws NumberFormatException.
        if (TextUtils.isEmpty(orderMoney)) {
            orderMoney = "0.00";
        }
        // BigDecimal keeps the written scale: "100" gives "100" and "100.50" gives "100.50".
        return new BigDecimal(orderMoney).toString();
    }

    /**
     * 获取订单号.
     * 
     * @return
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * 获取交易风险等级
     * 
     * @return
     */
    public String getOrderRiskLevel() {
        return orderRiskLevel;
    }

    /**
     * 获取集团流水号
     * 
     * @return
     */
    public String getOrderSTT() {
        return orderSTT;
    }

    /***
     * 获取订单支持卡的类型
     * 
     * @return
     */
    public String getOrderSupportCardType() {
        return orderSupportCardType;
    }

    /***
     * 获取订单日期
     * 
     * @return
     */
    public String getOrderTime() {
        return orderTime;
    }

    /**
     * 获取订单标题
     * 
     * @return
     */
    public String getOrderTitle() {
        // Returns "订单信息" until setOrderTitle replaces it; clearOrder does not reset it.
        return orderTitle;
    }

    /**
     * 获取订单类型
     * 
     * @return
     */
    public int getOrderType() {
        return orderType;
    }

    /**
     * 设置到货日期
     * 
     * @param orderArrivalDate
     */
    public void setOrderArrivalDate(String orderArrivalDate) {
        this.orderArrivalDate = orderArrivalDate;
    }

    /***
     * 设置到货时间
     * 
     * @param orderArrivalTime
     */
    public void setOrderArrivalTime(String orderArrivalTime) {
        this.orderArrivalTime = orderArrivalTime;
    }

    /**
     * 设置第三方商户信息
     * 
     * @param orderCountList
     */
    public void setOrderCountList(List orderCountList) {
        // The reference is kept as given, so a later clearOrder empties this same list.
        this.orderCountList = orderCountList;
    }

    /**
     * 设置订单的相关证件号
     * 
     * @param orderDocument
     */
    public void setOrderDocument(String orderDocument) {
        this.orderDocument = orderDocument;
    }

    /**
     * 设置商户类型
     * 
     * @param orderGoodToPeople
     */
    public void setOrderGoodToPeople(String orderGoodToPeople) {
        this.orderGoodToPeople = orderGoodToPeople;
    }

    /***
     * 设置订单中的商户号
     * 
     * @param orderMerId
     */
    public void setOrderMerID(String orderMerId) {
        this.orderMerId = orderMerId;
    }

    /**
     * 设置订单商户名称简称
     * 
     * @param orderMerShortName
     */
    public void setOrderMerShortName(String orderMerShortName) {
        this.orderMerShortName = orderMerShortName;
    }

    /**
     * 设置商户流水号
     * 
     * @param orderMerJnlNo
     */
    public void setOrderMerjnlno(String orderMerJnlNo) {
        this.orderMerJnlNo = orderMerJnlNo;
    }

    /**
     * 设置订单金额
     * 
     * @param orderMoney
     */
    public void setOrderMoney(String orderMoney) {
        // Stored without checking; the amount is parsed only when getOrderMoney is called.
        this.orderMoney = orderMoney;
    }

    /**
     * 设置和确认订单号
     * 
     * @param orderNumber
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * 设置交易风险等级
     * 
     * @param orderRiskLevel
     */
    public void setOrderRiskLevel(String orderRiskLevel) {
        this.orderRiskLevel = orderRiskLevel;
    }

    /**
     * 设置集团流水号
     * 
     * @param orderSTT
     */
    public void setOrderSTT(String orderSTT) {
        this.orderSTT = orderSTT;
    }

    /***
     * 设置订单支持卡的类型
     * 
     * @param orderSupportCardType
     */
    public void setOrderSupportCardType(String orderSupportCardType) {
        this.orderSupportCardType = orderSupportCardType;
    }

    /**
     * 设置订单时间
     * 
     * @param orderTime
     */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * 设置订单标题
     * 
     * @param orderTitle
     */
    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    /**
     * 设置订单类型
     * 
     * @param orderType 订单类型
     */
    public void setOrderType(int orderType) {
        // 0 is both the initial value and the value clearOrder restores.
        this.orderType = orderType;
    }

    /**
     * 订单单例结构
     */
    private static class SingleOrders {
        /** 订单实例 */
        static OrderInfo instance = new OrderInfo();
    }

}
