/*
 * Holds one bound card's risk parameters as strings set through setters. The two limit getters
 * turn an empty or null value into "0.00", write that back to the field, and return the value
 * reparsed through BigDecimal.
 */
package com.lanvelix.cyberpay.assist.model;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 客户绑定的卡的风险参数信息
 */

public class SystemCardInfo {

    private String riskLevel = ""; // 风险等级
    private String cardType = ""; // 卡类型
    private String authType = ""; // 认证方式
    private String singleLmtamt = ""; // 单笔限额
    private String dayLmtamt = ""; // 日累计限额
    private String isOverride = ""; // 是否被覆盖

    public String getAuthType() {
        return authType;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Reading an empty or null limit changes the field to "0.00". Other text must parse as a
     * number, or new BigDecimal throws NumberFormatException. toString keeps the scale, so
     * "500.50" returns "500.50" and "" returns "0.00".
     */
    public String getDayLmtamt() {
        if (TextUtils.isEmpty(dayLmtamt)) {
            this.dayLmtamt = "0.00";
        }
        BigDecimal decimal = new BigDecimal(dayLmtamt);
        return decimal.toString();
    }

    public String getIsOverride() {
        return isOverride;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    /**
     * Follows the same empty-to-"0.00" and BigDecimal rule as getDayLmtamt.
     */
    public String getSingleLmtamt() {
        if (TextUtils.isEmpty(singleLmtamt)) {
            this.singleLmtamt = "0.00";
        }
        BigDecimal decimal = new BigDecimal(singleLmtamt);
        return decimal.toString();
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDayLmtamt(String dayLmtamt) {
        this.dayLmtamt = dayLmtamt;
    }

    public void setIsOverride(String isOverride) {
        this.isOverride = isOverride;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setSingleLmtamt(String singleLmtamt) {
        this.singleLmtamt = singleLmtamt;
    }

}
