/*
 * Reads a market-specific XML file from the app's assets and turns it into one TrapPatternLists
 * object. openMarketConfigStream picks the asset by lowercasing the marketCode string resource and
 * appending ".xml", and parseMarketConfig walks that stream with a pull parser. Each recognised
 * leaf tag adds its attribute values to one list and its text content to a paired list. When the
 * enclosing group tag closes, those lists are handed to the matching TrapPatternLists setter or
 * wrapped in a ListPair. The lists are created once per call and never cleared, so repeated groups
 * of the same kind add to the same lists.
 */
package com.quarilia.mit_atrade.commons.util.config;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Xml;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.trapattern.common.model.ListPair;
import com.quarilia.mit_atrade.trapattern.common.model.TrapPatternLists;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析assets目录下的市场配置文件。
 *
 */
public class MarketConfigParser {

    /** 日志标签。 */
    private final static String LOG_TAG = LogUtils
            .getTag(MarketConfigParser.class);

    /**
     * 在本地的 assets目录下加载配置文件。
     * 
     * @return 加载后的数据结构
     */
    public static TrapPatternLists parseMarketConfig() {

        // 加载配置文件
        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        // Stays null until the parser reports START_DOCUMENT, so null is returned when setInput
        // fails before the first event; after that, a parse or read error returns the partly
        // filled object.
        TrapPatternLists trapPatternLists = null;

        try {
            inputStream = openMarketConfigStream();
            // A null stream means the asset could not be opened; openMarketConfigStream has
            // already logged the cause, and this method returns null without parsing.
            if (null == inputStream) {
                LogUtils.logError(LOG_TAG, "加载本地(assets)配置文件出错");
                return null;
            }
            // Declares the stream as UTF-8 for the pull parser; an XmlPullParserException thrown
            // here is caught below and leaves trapPatternLists null.
            parser.setInput(inputStream, "UTF-8");

            // 定义保存市场配置的列表字符串变量
            List<String> listStrings = new ArrayList<String>();
            List<String> listInts = new ArrayList<String>();
            List<String> shoucangAreaStrings = new ArrayList<String>();
            List<String> shoucangAreaInts = new ArrayList<String>();
            List<String> hangquAreaStrings = new ArrayList<String>();
            List<String> hangquAreaInts = new ArrayList<String>();
            List<String> tranTypeStrings = new ArrayList<String>();
            List<String> tranTypeInts = new ArrayList<String>();
            List<String> groupModeStrings = new ArrayList<String>();
            List<String> timeValue = new ArrayList<String>();
            List<String> timeColor = new ArrayList<String>();
            List<String> shoucangTimeValue = new ArrayList<String>();
            List<String> shoucangTimeColor = new ArrayList<String>();
            List<String> klineValue = new ArrayList<String>();
            List<String> klineColor = new ArrayList<String>();
            List<String> shoucangKlineValue = new ArrayList<String>();
            List<String> shoucangKlineColor = new ArrayList<String>();

            // Collects one ListPair per closing jqtime, otctime, jqkline or otckline tag, in
            // document order, and is passed to setOptions when otckline closes.
            List<ListPair> listPairSet = new ArrayList<ListPair>();
            // 获取文件开始
            int eventType = parser.getEventType();
            // 当事件不为文档结束时
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only START_DOCUMENT, START_TAG and END_TAG are handled; text events are read
                // directly inside the START_TAG branches, and every other event falls to default.
                switch (eventType) {
                    // 文档开始
                    case XmlPullParser.START_DOCUMENT:
                        // Creates the result object on the first event, so the END_TAG branches
                        // below find it already set.
                        trapPatternLists = new TrapPatternLists();
                        break;
                    // 标签开始
                    case XmlPullParser.START_TAG:
                        // 判断是否为项目“item”
                        if (parser.getName().equals("item")) {
                            // Attributes are looked up with an empty namespace and are null when
                            // absent, in which case they are not added, so the value list grows by
                            // one to three entries per element.
                            String scale = parser.getAttributeValue("", "scale");
                            String color = parser.getAttributeValue("", "color");
                            // Index 0 takes the first attribute by position, whatever its name, so
                            // the element needs at least one attribute; for an item with a first
                            // attribute plus scale and color, listStrings gets three entries in
                            // that order while tranTypeStrings gets one.
                            listStrings.add(parser.getAttributeValue(0));

                            if (null != scale) {
                                listStrings.add(scale);
                            }
                            if (null != color) {
                                listStrings.add(color);
                            }

                            // Steps onto the event after the start tag, normally the element's
                            // text, whose content goes into the paired text list; because this
                            // event is consumed here, the loop's own next() moves past it and the
                            // switch never sees it.
                            parser.next();
                            tranTypeStrings.add(parser.getText());
                        }
                        // 是否为项目sale
                        else if (parser.getName().equals("sale")) {
                            String scale = parser.getAttributeValue("", "scale");
                            String color = parser.getAttributeValue("", "color");
                            // Same pattern as item: sale attributes go to listInts and its text to
                            // tranTypeInts.
                            listInts.add(parser.getAttributeValue(0));

                            if (null != scale) {
                                listInts.add(scale);
                            }
                            if (null != color) {
                                listInts.add(color);
                            }

                            parser.next();
                            tranTypeInts.add(parser.getText());
                        }
                        // 判断是否为项目otc
                        else if (parser.getName().equals("otc")) {
                            String scale = parser.getAttributeValue("", "scale");
                            String color = parser.getAttributeValue("", "color");
                            // otc attributes go to shoucangAreaStrings and its text to
                            // groupModeStrings.
                            shoucangAreaStrings.add(parser.getAttributeValue(0));

                            if (null != scale) {
                                shoucangAreaStrings.add(scale);
                            }
                            if (null != color) {
                                shoucangAreaStrings.add(color);
                            }
                            parser.next();
                            groupModeStrings.add(parser.getText());
                        }
                        // 判断是否为项目kind
                        else if (parser.getName().equals("kind")) {
                            String scale = parser.getAttributeValue("", "scale");
                            String color = parser.getAttributeValue("", "color");
                            // kind attributes go to shoucangAreaInts and its text to timeValue.
                            shoucangAreaInts.add(parser.getAttributeValue(0));

                            if (null != scale) {
                                shoucangAreaInts.add(scale);
                            }
                            if (null != color) {
                                shoucangAreaInts.add(color);
                            }
                            parser.next();
                            timeValue.add(parser.getText());
                        }
                        // 判断是否为项目title
                        else if (parser.getName().equals("title")) {
                            // No attributes are read for title; only its text is kept, in
                            // hangquAreaStrings.
                            parser.next();
                            hangquAreaStrings.add(parser.getText());
                        }
                        // 判断是否为项目time
                        else if (parser.getName().equals("time")) {
                            String color = parser.getAttributeValue("", "color");
                            // time, otime, kline and okline read only color besides the first
                            // attribute, so each adds one or two values; time fills hangquAreaInts
                            // and timeColor.
                            hangquAreaInts.add(parser.getAttributeValue(0));

                            if (null != color) {
                                hangquAreaInts.add(color);
                            }
                            parser.next();
                            timeColor.add(parser.getText());
                        }
                        // 判断是否为项目otime
                        else if (parser.getName().equals("otime")) {
                            String color = parser.getAttributeValue("", "color");
                            // otime fills shoucangTimeValue with attributes and shoucangTimeColor
                            // with text.
                            shoucangTimeValue.add(parser.getAttributeValue(0));

                            if (null != color) {
                                shoucangTimeValue.add(color);
                            }
                            parser.next();
                            shoucangTimeColor.add(parser.getText());
                        }
                        // 判断是否为项目kline
                        else if (parser.getName().equals("kline")) {
                            String color = parser.getAttributeValue("", "color");
                            // kline fills shoucangKlineValue and shoucangKlineColor, which the
                            // jqkline closing tag wraps.
                            shoucangKlineValue.add(parser.getAttributeValue(0));

                            if (null != color) {
                                shoucangKlineValue.add(color);
                            }
                            parser.next();
                            shoucangKlineColor.add(parser.getText());
                        }

                        else if (parser.getName().equals("okline")) {
                            String color = parser.getAttributeValue("", "color");
                            // okline fills klineValue and klineColor, which the otckline closing
                            // tag wraps.
                            klineValue.add(parser.getAttributeValue(0));

                            if (null != color) {
                                klineValue.add(color);
                            }
                            parser.next();
                            klineColor.add(parser.getText());
                        }

                        break;
                    // 标签结束（</abc>）
                    case XmlPullParser.END_TAG:
                        // 判断是否为项目jq
                        if (parser.getName().equals("jq")) {
                            // Closing jq hands over the item lists: attribute values to setRegions
                            // and texts to setCodes.
                            trapPatternLists.setRegions(listStrings);
                            trapPatternLists.setCodes(tranTypeStrings);
                        }
                        // 判断是否为项目sales
                        else if (parser.getName().equals("sales")) {
                            // Closing sales hands over the sale lists: attribute values to
                            // setGroups and texts to setStatuses.
                            trapPatternLists.setGroups(listInts);
                            trapPatternLists.setStatuses(tranTypeInts);
                        }
                        // 判断是否为项目otcs
                        else if (parser.getName().equals("otcs")) {
                            // Closing otcs hands over the otc lists to setLevels and setModes.
                            trapPatternLists.setLevels(shoucangAreaStrings);
                            trapPatternLists.setModes(groupModeStrings);
                        }
                        // 判断是否为项目kinds
                        else if (parser.getName().equals("kinds")) {
                            // Closing kinds hands over the kind lists to setTags and setRanges.
                            trapPatternLists.setTags(shoucangAreaInts);
                            trapPatternLists.setRanges(timeValue);

                        }
                        // 判断是否为项目jqtime
                        else if (parser.getName().equals("jqtime")) {
                            // Primary holds the attribute values and secondary the texts; jqtime
                            // pairs the time lists.
                            ListPair listPair = new ListPair();
                            listPair.setSecondary(timeColor);
                            listPair.setPrimary(hangquAreaInts);
                            listPairSet.add(listPair);
                        }
                        // 判断是否为项目otctime
                        else if (parser.getName().equals("otctime")) {
                            // otctime pairs the otime lists.
                            ListPair listPair = new ListPair();
                            listPair.setSecondary(shoucangTimeColor);
                            listPair.setPrimary(shoucangTimeValue);
                            listPairSet.add(listPair);
                        }

                        else if (parser.getName().equals("jqkline")) {
                            // jqkline pairs the kline lists.
                            ListPair listPair = new ListPair();
                            listPair.setSecondary(shoucangKlineColor);
                            listPair.setPrimary(shoucangKlineValue);
                            listPairSet.add(listPair);
                        }

                        else if (parser.getName().equals("otckline")) {
                            // otckline pairs the okline lists.
                            ListPair listPair = new ListPair();
                            listPair.setSecondary(klineColor);
                            listPair.setPrimary(klineValue);
                            listPairSet.add(listPair);
                            // setOptions is called only here, so options stay unset when the
                            // document has no otckline closing tag; pairs from tags that closed
                            // earlier are included because they are already in listPairSet.
                            trapPatternLists.setOptions(listPairSet);
                        }
                        // 判断是否为项目titles
                        else if (parser.getName().equals("titles")) {
                            // Closing titles hands the collected title texts to setFlags.
                            trapPatternLists.setFlags(hangquAreaStrings);
                        }
                        break;
                    default:
                        break;
                }
                // Advances to the next event; the loop ends once END_DOCUMENT is reached.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse and read errors are logged and swallowed, and the method still falls through
            // to return whatever trapPatternLists holds.
            LogUtils.logError(LOG_TAG, "XML文件解析发生异常：" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.logError(LOG_TAG, "XML文件读取发生异常：" + e.getMessage());
            e.printStackTrace();
        }

        return trapPatternLists;
    }

    /**
     * 打开本地配置文件，并返回打开文件的结果。
     *
     * @return 返回本地配置文件打开的结果
     */
    private static InputStream openMarketConfigStream() {
        // Uses the application singleton's resources, so ATradeApp must be initialised before this
        // is called.
        Resources resources = ATradeApp.getInstance().getResources();
        // Example: a marketCode of "SZ" gives "sz.xml"; Locale.CHINA fixes the lowercasing rules
        // regardless of the device locale.
        String marketConfigFileName = resources.getString(R.string.marketCode)
                .toLowerCase(Locale.CHINA) + ".xml";

        AssetManager assetManager = resources.getAssets();

        InputStream inputStream = null;

        try {
            // Opens the file from the assets root; any exception, including a missing file, is
            // caught so the caller gets null instead.
            inputStream = assetManager.open(marketConfigFileName);
        } catch (Exception e) {
            LogUtils.logError(
                    LOG_TAG,
                    "加载assets中的配置文件"
                            + resources.getString(R.string.marketCode)
                            + "时发生了异常，异常信息：" + e.getMessage());
            e.printStackTrace();
        }

        // null when opening failed, which parseMarketConfig checks for.
        return inputStream;
    }
}
