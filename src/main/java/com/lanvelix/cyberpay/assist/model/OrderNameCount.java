/*
 * Plain name and value pair for one merchant item line, with both fields starting as empty
 * strings.
 */
package com.lanvelix.cyberpay.assist.model;

/**
 * 概述：第三方商户项目名称和相对应数据
 */
public class OrderNameCount {
    /** 项目名称 */
    private String orderName = "";

    /** 项目数据 */
    private String orderCount = "";

    /**
     * 清空订单
     */
    public void clearOrder() {
        // Resets only this pair to empty strings; it does not touch the list held by OrderInfo.
        orderName = "";
        orderCount = "";

    }

    /**
     * 获取项目数据
     * 
     * @return
     */
    public String getOrderCount() {
        return orderCount;
    }

    /**
     * 获取项目名称
     * 
     * @return
     */
    public String getOrderName() {
        return orderName;
    }

    /**
     * 设置项目数据
     * 
     * @param orderCount
     */
    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * 设置项目名称
     * 
     * @param orderName
     */
    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

}
