/*
 * Process-wide holder for one verification code's id and number, reached through getInstance. The
 * nested holder class creates the single instance on first access. clear resets both fields to
 * empty strings.
 */
package com.lanvelix.cyberpay.assist.model;

/**
 * 概述：校验码单例
 */
public class CheckVercodeInfo {
    /** 检验码ID */
    private String vercodeId = "";
    /** 检验码数字 */
    private String vercodeNumber = "";

    /**
     * 私有化对象
     */

    private CheckVercodeInfo() {
    }

    /**
     * 获得对象实例
     * @return
     */
    public static CheckVercodeInfo getInstance() {

        // Every call returns the same object, so values set by one caller are seen by all others
        // until clear or a setter replaces them.
        return SingleCheckVercodeInfo.instance;

    }

    /**
     * 清空验证码信息
     */
    public void clear() {
        vercodeId = "";
        vercodeNumber = "";
    }

    /**
     * 获得校验码ID
     * @return
     */
    public String getVercodeID() {
        return vercodeId;
    }

    /**
     * 获得校验码数字
     * @return
     */
    public String getVercodeNumber() {
        return vercodeNumber;
    }

    /***
     * 设置校验码ID
     * @param vercodeid
     */
    public void setVercodeID(String vercodeid) {
        vercodeId = vercodeid;
    }

    /***
     * 设置校验码数字
     * @param vercodenumber
     */
    public void setVercodeNumber(String vercodenumber) {
        vercodeNumber = vercodenumber;
    }

    /**
     * 单例结果
     *
     */
    private static class SingleCheckVercodeInfo {
        static CheckVercodeInfo instance = new CheckVercodeInfo();
    }

}
