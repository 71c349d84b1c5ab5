package com.lanvelix.cyberpay.assist.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    private static SystemCardInfo limits(String risk, String cardType, String single, String day, String override) {
        SystemCardInfo info = new SystemCardInfo();
        info.setRiskLevel(risk);
        info.setCardType(cardType);
        info.setSingleLmtamt(single);
        info.setDayLmtamt(day);
        info.setIsOverride(override);
        return info;
    }

    @Test
    public void inputFormattingGroupsDigitsAndIsStable() {
        // the input watchers set the text again until the format no longer changes it
        assertEquals("6222 0202 0000 1234 567", Util.formatCardNo("6222020200001234567"));
        assertEquals("6222 0202 0000 1234 567", Util.formatCardNo("6222 0202 0000 1234 567"));
        assertEquals("6222", Util.formatCardNo("6222 "));
        assertEquals("138 0013 8000", Util.formatPhoneNo("13800138000"));
        assertEquals("138 0013 8000", Util.formatPhoneNo("138 0013 8000"));
        assertEquals("138 **** 8000", Util.formatPhoneNo(Util.formatHideMobile("13800138000")));
        assertEquals("6222 **** **** 4567", Util.getFormatCardNo("6222020200001234567"));
    }

    @Test
    public void serverCardNumberSplitsIntoNumberAndEncryptedTag() {
        assertEquals("6222****1234", Util.getCardNo("6222****1234|A1B2C3"));
        assertEquals("A1B2C3", Util.getCardNoTag("6222****1234|A1B2C3"));
        assertEquals("6222020200001234", Util.getCardNo("6222020200001234"));
        assertEquals("", Util.getCardNoTag("6222020200001234"));
    }

    @Test
    public void cardTypesAreDebit01AndCredit02() {
        assertEquals("01", Util.getCardType("1"));
        assertEquals("02", Util.getCardType("02"));
        assertEquals("03", Util.getCardType("03"));
        assertEquals("借记卡", Util.getCardTypeName("01"));
        assertEquals("信用卡", Util.getCardTypeName("2"));
    }

    @Test
    public void limitsComeFromTheRiskLevelListElseTheDefaultList() {
        SystemParametersInfo system = SystemParametersInfo.getInstance();
        system.setSystem_ResultList(new ArrayList(Arrays.asList(
                limits("2", "01", "100", "300", "1"), limits("1", "01", "500", "1000", "0"))));
        system.setSystem_DefaultList(new ArrayList(Arrays.asList(
                limits("1", "02", "2000", "5000", ""), limits("1", "01", "50", "80", ""))));
        CardInfo debit = new CardInfo();
        debit.setCARDTYPE("1");

        assertEquals("500", Util.getSystemLimitMoney(0, "1", "01"));
        assertEquals("1000", Util.getSystemLimitMoney(1, "1", "1"));
        assertEquals("50", Util.getSystemLimitMoney(0, "", "01"));
        assertEquals("5000", Util.getSystemLimitMoney(1, "1", "02"));
        assertEquals("0.00", Util.getSystemLimitMoney(0, "1", "03"));
        assertEquals("0", Util.getIsOverride("1", debit));
        assertEquals("1", Util.getIsOverride("2", debit));
    }

    @Test
    public void expiryMonthYearBecomesYearMonthAlsoWhenEncrypted() {
        assertEquals("2512", Util.changeYearMonth("1225"));
        String month = "0123456789ABCDEF0123456789ABCDEF";
        String year = "FEDCBA9876543210FEDCBA9876543210";
        assertEquals(year + month, Util.changeYearMonth(month + year));
    }
}
