/*
 * Keeps one process-wide set of payment control values: single and daily limits per category, two
 * dynamic-password settings, a risk level and two lists. getInstance always hands back the same
 * object, so every caller reads and writes the same fields. The setters overwrite those fields
 * with no checks. Each limit getter turns an empty or null value into "0.00", stores it back, and
 * returns the value reparsed through BigDecimal. The non-limit getters return whatever was last
 * set.
 */
package com.lanvelix.cyberpay.assist.model;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付系统控制参数
 */

public class SystemParametersInfo {
    private String system_Taxi_SingleLimitMoney = ""; // 单笔限额
    private String system_C2C_SingleLimitMoney = ""; // 单笔限额
    private String system_PWD_SingleLimitMoney = ""; // 单笔限额

    private String system_Taxi_DayLimitMoney = ""; // 日累计限额
    private String system_C2C_DayLimitMoney = ""; // 日累计限额
    private String system_PWD_DayLimitMoney = ""; // 日累计限额
    private String system_DYPWD_length = ""; // 动态密码长度
    private String system_DYPWD_ValiTime = ""; // 动态密码有效时间
    private String system_Taxi_RiskLevel = ""; // 风险等级
    /**
     * This is a raw List with no fixed element type. Its getter returns this same object, not a
     * copy, so a change made by one caller is seen by every other user of the singleton.
     */
    private List system_ResultList = new ArrayList(); // 结果列表
    private List system_DefaultList = new ArrayList(); // 默认列表

    /**
     * The JVM runs this nested class's initializer once, on the first getInstance call, so the
     * instance is created lazily and only once.
     */
    private static class SinglePAYSystemInfo { // 单例持有类
        static SystemParametersInfo instance = new SystemParametersInfo();// 单例对象
    }

    /**
     * The constructor is private so no second instance can exist, and getInstance is the only way
     * to get one.
     */
    private SystemParametersInfo() {
    }

    public static SystemParametersInfo getInstance() {
        return SinglePAYSystemInfo.instance;
    }

    /**
     * An empty or null value becomes "0.00" and is written to the field. Other text is parsed by
     * BigDecimal, which throws NumberFormatException if it is not a number. For example, "200"
     * returns "200".
     */
    public String getSystem_C2C_DayLimitMoney() {
        if (TextUtils.isEmpty(system_C2C_DayLimitMoney)) {
            this.system_C2C_DayLimitMoney = "0.00";
        }
        BigDecimal decimal = new BigDecimal(system_C2C_DayLimitMoney);
        return decimal.toString();
    }

    /**
     * Uses the same empty-to-"0.00" rule as getSystem_C2C_DayLimitMoney.
     */
    public String getSystem_C2C_SingleLimitMoney() {
        if (TextUtils.isEmpty(system_C2C_SingleLimitMoney)) {
            this.system_C2C_SingleLimitMoney = "0.00";
        }
        BigDecimal decimal = new BigDecimal(system_C2C_SingleLimitMoney);
        return decimal.toString();
    }

    /**
     * Unlike the limit getters, this has no default: it returns "" until set, or null if null was
     * set.
     */
    public String getSystem_DYPWD_ValiTime() {
        return system_DYPWD_ValiTime;
    }

    public String getSystem_DYPWD_length() {
        return system_DYPWD_length;
    }

    /**
     * Returns the live list reference shared by all users of the singleton.
     */
    public List getSystem_DefaultList() {
        return system_DefaultList;
    }

    public String getSystem_PWD_DayLimitMoney() {
        if (TextUtils.isEmpty(system_PWD_DayLimitMoney)) {
            this.system_PWD_DayLimitMoney = "0.00";
        }
        BigDecimal decimal = new BigDecimal(system_PWD_DayLimitMoney);
        return decimal.toString();
    }

    /**
     * Uses the same rule as the other limit getters: an empty value is stored and returned as
     * "0.00".
     */
    public String getSystem_PWD_SingleLimitMoney() {
        if (TextUtils.isEmpty(system_PWD_SingleLimitMoney)) {
            this.system_PWD_SingleLimitMoney = "0.00";
        }
        BigDecimal decimal = new BigDecimal(system_PWD_SingleLimitMoney);
        return decimal.toString();
    }

    public List getSystem_ResultList() {
        return system_ResultList;
    }

    public String getSystem_Taxi_DayLimitMoney() {
        if (TextUtils.isEmpty(system_Taxi_DayLimitMoney)) {
            this.system_Taxi_DayLimitMoney = "0.00";
        }
        BigDecimal decimal = new BigDecimal(system_Taxi_DayLimitMoney);
        return decimal.toString();
    }

    public String getSystem_Taxi_RiskLevel() {
        return system_Taxi_RiskLevel;
    }

    /**
     * Uses the same empty-to-"0.00" rule, applied lazily on read.
     */
    public String getSystem_Taxi_SingleLimitMoney() {
        if (TextUtils.isEmpty(system_Taxi_SingleLimitMoney)) {
            this.system_Taxi_SingleLimitMoney = "0.00";
        }
        BigDecimal decimal = new BigDecimal(system_Taxi_SingleLimitMoney);
        return decimal.toString();
    }

    public void setSystem_C2C_DayLimitMoney(String system_C2C_DayLimitMoney) {
        this.system_C2C_DayLimitMoney = system_C2C_DayLimitMoney;
    }

    public void setSystem_C2C_SingleLimitMoney(String system_C2C_SingleLimitMoney) {
        this.system_C2C_SingleLimitMoney = system_C2C_SingleLimitMoney;
    }

    public void setSystem_DYPWD_ValiTime(String system_DYPWD_ValiTime) {
        this.system_DYPWD_ValiTime = system_DYPWD_ValiTime;
    }

    public void setSystem_DYPWD_length(String system_DYPWD_length) {
        this.system_DYPWD_length = system_DYPWD_length;
    }

    /**
     * Replaces the list reference itself; if null is passed, the getter then returns null instead
     * of the initial empty list.
     */
    public void setSystem_DefaultList(List system_DefaultList) {
        this.system_DefaultList = system_DefaultList;
    }

    public void setSystem_PWD_DayLimitMoney(String system_PWD_DayLimitMoney) {
        this.system_PWD_DayLimitMoney = system_PWD_DayLimitMoney;
    }

    public void setSystem_PWD_SingleLimitMoney(String system_PWD_SingleLimitMoney) {
        this.system_PWD_SingleLimitMoney = system_PWD_SingleLimitMoney;
    }

    public void setSystem_ResultList(List system_ResultList) {
        this.system_ResultList = system_ResultList;
    }

    public void setSystem_Taxi_DayLimitMoney(String system_Taxi_DayLimitMoney) {
        this.system_Taxi_DayLimitMoney = system_Taxi_DayLimitMoney;
    }

    public void setSystem_Taxi_RiskLevel(String system_Taxi_RiskLevel) {
        this.system_Taxi_RiskLevel = system_Taxi_RiskLevel;
    }

    public void setSystem_Taxi_SingleLimitMoney(String system_Taxi_SingleLimitMoney) {
        this.system_Taxi_SingleLimitMoney = system_Taxi_SingleLimitMoney;
    }
}
