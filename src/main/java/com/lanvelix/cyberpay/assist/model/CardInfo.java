/*
 * Serializable holder for one bank card's details used during payment: identity and bank fields,
 * credentials, flags, limits, daily usage amounts and a UI selection flag. Nearly every member is
 * a plain getter or setter over a field. Fields start as empty strings, except "01" for the card
 * type, "0" for the free-password, sign and upload flags, 0 for the error count and false for
 * selected. The daily usage getters write "0.00" back into an empty field. All of them except the
 * taxi-sum one then re-render the value through BigDecimal. The last-four getter derives its
 * digits through Util.getCardNo.
 */
package com.lanvelix.cyberpay.assist.model;

import android.text.TextUtils;

import com.lanvelix.cyberpay.assist.common.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 概述：银行卡信息列表信息
 */
public class CardInfo implements Serializable {
    /** 客户编号 */
    private String cstNo = "";
    /** 卡号 */
    private String accNo = "";
    /** 去掉分隔符的卡号 */
    private String accNoNoTag = "";
    /** 卡类型 */
    private String cardType = "01";
    /** 银行 类型号码 */
    private String bankNo = "";
    /** 银行名称 */
    private String bankName = "";
    /** 密码 */
    private String cardPwd = "";
    /** 手机号 */
    private String mobile = "";
    /** 是否为小额免密支付标识 */
    private String pwdFreeFlag = "0";
    /** 签约标识 */
    private String signFlag = "0";
    /** 是否需要上送限额信息 */
    private String upFlag = "0";
    /** 信用卡有效期 */
    private String creditCardValidDate = "";
    /** 信用卡安全码 */
    private String creditCardCvn = "";
    /** 错误次数 */
    private int falseCount = 0;
    /** 校对标志 */
    private String checkFlag = "";
    /** 卡类型对应银行类型 */
    private String bankType = "";
    /** 对应图片名 */
    private String bankImgName = "";
    /** 单笔限额 */
    private String singleLmtAmt = "";
    /** 总限额 */
    private String totalLmtAmt = "";
    /** 当天消费总金额 */
    private String dayTranAmt = "";
    /** C2C当天已使用限额金额 */
    private String ctocDayLimitMoney = "";
    /** 小额支付当天已使用限额金额 */
    private String smallPayDayLimitMoney = "";
    /** 累计交易金额 **/
    private String payTaxiAccDaySumAmt = "";
    /** 当前是否选中 */
    private boolean selected = false;
    /** 银行编号 */
    private String ibsBankNo = "";
    /**客户姓名*/
    private String cstName = "";
    
    /**
     * 获得档期卡账号
     * @return
     */
    public String getACCNO() {
        return accNo;
    }

    /**
     * 得到去掉组织号的卡号
     * @return
     */
    public String getACCNONOTAG() {
        return accNoNoTag;
    }

    /**
     * 获得当前卡银行名称
     * @return
     */
    public String getBANKNAME() {
        return bankName;
    }

    /**
     * 获得当前卡银行号
     * @return
     */
    public String getBANKNO() {
        return bankNo;
    }

    /**
     * 获得对用图片名称
     * @return
     */
    public String getBankImgName() {
        return bankImgName;
    }

    /**
     * 得到对应的银行类型
     * @return bankType
     */
    public String getBankType() {
        return bankType;
    }

    /**
     * 获得当前卡类型
     * @return
     */
    public String getCARDTYPE() {
        // Returns "01" until setCARDTYPE replaces it.
        return cardType;
    }

    /**
     * 获得客户号
     * @return
     */
    public String getCSTNO() {
        return cstNo;
    }
    
    /**
     * 获得当前卡密码
     * @return
     */
    public String getCardPWD() {
        return cardPwd;
    }

    /**
     * 获得对账标志
     * @return checkFlag
     */
    public String getCheckFlag() {
        return checkFlag;
    }

    /**
     * 获得当前信用卡安全码
     * @return
     */
    public String getCreditCardCVN() {
        return creditCardCvn;
    }

    /**
     * 得到信用卡有效期
     * @return
     */
    public String getCreditCardValidDate() {
        return creditCardValidDate;
    }

    /**
     * 获取客户姓名
     * @return String
     */
    public String getCstName() {
        return cstName;
    }

    /**
     * C2C当天已使用限额金额
     * @return ctocDayLimitMoney
     */
    public String getCtoc_DayLimitMoney() {
        // An empty or null value is replaced in the field itself with "0.00". This getter
        // therefore changes state, and later reads also see "0.00".
        if (TextUtils.isEmpty(ctocDayLimitMoney)) {
            ctocDayLimitMoney = "0.00";
        }
        // BigDecimal keeps the scale as written, so "0.00" stays "0.00" and "12.5" stays "12.5". A
        // non-numeric value throws NumberFormatException.
        return new BigDecimal(ctocDayLimitMoney).toString();
    }

    /**
     * 获当前选项卡号后四位
     * @return 卡号后四位
     */
    public String getCurrentCardNoSubLastFour() {
        // A null or empty card number gives an empty string and never reaches Util.getCardNo.
        if (TextUtils.isEmpty(accNo)) {
            return "";
        }
        String accCardNo = Util.getCardNo(accNo);
        // Takes the last four characters of whatever Util.getCardNo returns, so "1234567890" gives
        // "7890". The result must have at least four characters, or substring throws
        // StringIndexOutOfBoundsException.
        String lastfour = accCardNo.substring(accCardNo.length() - 4);
        return lastfour;
    }

    /**
     * 获得当天消费总金额
     * @return
     */
    public String getDAYTRANAMT() {
        // Same normalisation as getCtoc_DayLimitMoney: an empty value becomes "0.00" in the field,
        // then the value is re-rendered through BigDecimal.
        if (TextUtils.isEmpty(dayTranAmt)) {
            dayTranAmt = "0.00";
        }
        return new BigDecimal(dayTranAmt).toString();
    }

    /**
     * 获得错误次数
     * @return
     */
    public int getFalseCount() {
        // Returned as stored; setFalseCount applies no bounds, so the value may be negative or any
        // size.
        return falseCount;
    }

    /**
     * 银行编号
     * @return String
     */
    public String getIbsbankno() {
        return ibsBankNo;
    }

    /**
     * 获得当前所绑定手机号
     * @return
     */
    public String getMOBILE() {
        return mobile;
    }

    /**
     * 获得是否可以支持可以使用小额支付
     * @return
     */
    public String getPWDFREEFLAG() {
        // Returns the raw flag string, which starts as "0"; the setter accepts any value without
        // checking.
        return pwdFreeFlag;
    }
    /**
     * 累计交易金额金额
     */
    public String getPayTaxi_AccDaySumAmt() {
        // An empty value is normalised to "0.00" in the field. Unlike the other amount getters,
        // the stored text is returned without BigDecimal parsing, so non-numeric text passes
        // through unchanged.
        if (TextUtils.isEmpty(payTaxiAccDaySumAmt)) {
            payTaxiAccDaySumAmt = "0.00";
        }
        return payTaxiAccDaySumAmt;
    }

    /**
     * 获得选取的银行签约标识
     * @return
     */
    public String getSIGNFLAG() {
        // Starts as "0"; the setter stores any string unchecked.
        return signFlag;
    }

    /**
     * 得到单笔限额
     * @return
     */
    public String getSINGLELMTAMT() {
        // Returned as stored, with no "0.00" default, so an unset limit reads as an empty string.
        return singleLmtAmt;
    }

    /**
     * 小额支付当天已使用限额金额
     * @return smallPayDayLimitMoney
     */
    public String getSmallPay_DayLimitMoney() {
        // Also writes "0.00" into an empty field before rendering through BigDecimal, which throws
        // for non-numeric text.
        if (TextUtils.isEmpty(smallPayDayLimitMoney)) {
            smallPayDayLimitMoney = "0.00";
        }
        return new BigDecimal(smallPayDayLimitMoney).toString();
    }

    /***
     * 总限额
     * @return
     */
    public String getTOTALLMTAMT() {
        // Like the single limit, returned raw, and an empty string when unset.
        return totalLmtAmt;
    }

    /***
     * 获得当前卡是否需要上送限额信息
     * @return
     */
    public String getUpFLAG() {
        // Starts as "0" and is returned exactly as last set.
        return upFlag;
    }

    /**
     * 是否被选中
     * @return selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置客户卡号
     * @param accNo
     */
    public void setACCNO(String accNo) {
        // getCurrentCardNoSubLastFour reads this field, not accNoNoTag.
        this.accNo = accNo;
    }

    /**
     * 设置去掉组织号卡号
     * @param accNoNoTag
     */
    public void setACCNONOTAG(String accNoNoTag) {
        // Stored independently of accNo; nothing in this class keeps the two in step.
        this.accNoNoTag = accNoNoTag;
    }

    /**
     * 设置银行的姓名
     * @param bankName
     */
    public void setBANKNAME(String bankName) {
        this.bankName = bankName;
    }

    /**
     * 设置银行的号码
     * @param bankNo
     */
    public void setBANKNO(String bankNo) {
        this.bankNo = bankNo;
    }

    /**
     * 设置对用图片名称
     * @param bankImgName
     */
    public void setBankImgName(String bankImgName) {
        this.bankImgName = bankImgName;
    }

    /**
     * 设置对应的银行类型
     * @param bankType bankType
     */
    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    /**
     * 设置卡的类型
     * @param cardType
     */
    public void setCARDTYPE(String cardType) {
        this.cardType = cardType;
    }

    /**
     * 设置客户号
     * @param cstNo
     */
    public void setCSTNO(String cstNo) {
        this.cstNo = cstNo;
    }

    /**
     * 设置卡密码
     * @param cardPwd
     */
    public void setCardPWD(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    /**
     * 设置对账标志
     * @param checkFlag the checkFlag to set
     */
    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    /**
     * 设置信用卡的安全码
     * @param creditCardCvn
     */
    public void setCreditCardCVN(String creditCardCvn) {
        this.creditCardCvn = creditCardCvn;
    }

    /***
     * 设置信用卡的有效期
     * @param creditCardValidDate
     */
    public void setCreditCardValidDate(String creditCardValidDate) {
        this.creditCardValidDate = creditCardValidDate;
    }

    /**
     * 设置客户姓名
     * @param cstName String
     */
    public void setCstName(String cstName) {
        this.cstName = cstName;
    }

    /**
     * C2C当天已使用限额金额
     * @param ctocDayLimitMoney ctocDayLimitMoney
     */
    public void setCtoc_DayLimitMoney(String ctocDayLimitMoney) {
        // Not parsed here; a non-numeric value is rejected only when the getter builds a
        // BigDecimal from it.
        this.ctocDayLimitMoney = ctocDayLimitMoney;
    }

    /**
     * 设置当天消费总金额
     * @param dayTranAmt
     */
    public void setDAYTRANAMT(String dayTranAmt) {
        // Stored unparsed; a null or empty value is turned into "0.00" on the next getDAYTRANAMT
        // call.
        this.dayTranAmt = dayTranAmt;
    }

    /**
     * 设置输入错误次数
     * @param falseCount
     */
    public void setFalseCount(int falseCount) {
        this.falseCount = falseCount;
    }

    /**
     * 银行编号
     * @param ibsBankNo String
     */
    public void setIbsbankno(String ibsBankNo) {
        this.ibsBankNo = ibsBankNo;
    }

    /**
     * 绑定手机号
     * @param mobile
     */
    public void setMOBILE(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 设置是否可以支持小额快捷支付
     * @param pwdFreeFlag
     */
    public void setPWDFREEFLAG(String pwdFreeFlag) {
        this.pwdFreeFlag = pwdFreeFlag;
    }
    
    /**
     * 累计交易金额
     */
    public void setPayTaxi_AccDaySumAmt(String payTaxiAccDaySumAmt) {
        // Stored unparsed; the getter only fills in "0.00" for empty values and never checks the
        // format.
        this.payTaxiAccDaySumAmt = payTaxiAccDaySumAmt;
    }

    /**
     * 设置签约标识
     * @param signFlag
     */
    public void setSIGNFLAG(String signFlag) {
        this.signFlag = signFlag;
    }

    /**
     * 设置单笔限额
     * @param singleLmtAmt
     */
    public void setSINGLELMTAMT(String singleLmtAmt) {
        this.singleLmtAmt = singleLmtAmt;
    }

    /**
     * 设置是否被选中
     * @param selected
     */
    public void setSelected(boolean selected) {
        // Only this card's flag changes; other CardInfo objects are not cleared.
        this.selected = selected;
    }

    /**
     * 小额支付当天已使用限额金额
     * @param smallPayDayLimitMoney smallPayDayLimitMoney
     */
    public void setSmallPay_DayLimitMoney(String smallPayDayLimitMoney) {
        // Stored unparsed; the getter validates the value through BigDecimal on read.
        this.smallPayDayLimitMoney = smallPayDayLimitMoney;
    }

    /**
     * 设置总限额
     * @param totalLmtAmt
     */
    public void setTOTALLMTAMT(String totalLmtAmt) {
        this.totalLmtAmt = totalLmtAmt;
    }

    /**
     * 设置是否需要上送限额信息
     * @param upFlag
     */
    public void setUpFLAG(String upFlag) {
        this.upFlag = upFlag;
    }

}
