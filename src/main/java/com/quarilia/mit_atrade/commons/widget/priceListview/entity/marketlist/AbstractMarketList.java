/*
 * Base for the price list models. It turns a list of raw quote maps into EntyMarket entries and
 * keeps parallel id and name lists plus a map from id to list index, which subclasses use to find
 * and patch an entry in place when pushes arrive. Subclasses pick the column layout through
 * getRows and getColumns and supply the update and remove rules. The base builds the initial flag
 * colors and sorts by a column. updateTimes records, per id, when its last push came in.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情数据管理抽象类.
 * */
public abstract class AbstractMarketList
{
    /**
     * wareIds and wareNames run parallel to marketList, index for index; sort rebuilds both after
     * reordering.
     */
    protected List wareIds;
    protected List wareNames;
    /* 行情数据 */
    protected List marketList;
    /**
     * Maps WAREID to the entry's index in marketList; update and remove trust it, so any
     * reordering of marketList has to rewrite it, as sort does.
     */
    protected Map wareIdPositions;
    /**
     * WAREID to the System.currentTimeMillis of its latest push; created by a load of a non-empty
     * list or by an update.
     */
    protected Map updateTimes;

    public AbstractMarketList(List list)
    {
        this.loadData(list);
    }

    /**
     * Numeric equality of two price strings; anything NumberUtils.isNumeric rejects counts as 0,
     * so two non-numeric strings compare equal.
     */
    protected static boolean isSamePrice(String price1, String price2)
    {
        price1 = NumberUtils.isNumeric(price1) ? price1 : "0";
        price2 = NumberUtils.isNumeric(price2) ? price2 : "0";

        Double d1 = NumberUtils.parseDouble(price1);
        Double d2 = NumberUtils.parseDouble(price2);
        return d1.doubleValue() == d2.doubleValue();
    }

    /**
     * 获取最新价格颜色
     * 
     * @param newPrice
     *            最新
     * @param setPrice
     *            结算价
     * @return 颜色
     */
    protected static int comparePrice(String newPrice, String setPrice)
    {
        int color = DisplayUtils.colorGreen;

        // Non-numeric input becomes "0", so Double.valueOf only sees accepted strings, and the "0"
        // test catches a price that was non-numeric or literally "0", not "0.00". Example:
        // newPrice "12.5" with setPrice "12.0" gives colorRed; "11" against "12" falls through to
        // colorGreen.
        newPrice = NumberUtils.isNumeric(newPrice) ? newPrice : "0";
        setPrice = NumberUtils.isNumeric(setPrice) ? setPrice : "0";

        Double d1 = Double.valueOf(newPrice);
        Double d2 = Double.valueOf(setPrice);

        if ("0".equals(newPrice))
        {
            color = DisplayUtils.colorSelect;
        }
        else if (d1.doubleValue() == d2.doubleValue())
        {
            color = DisplayUtils.colorSelect; // 等
        }
        else if (d1 > d2)
        {
            color = DisplayUtils.colorRed;// 涨(红色)
        }
        return color;
    }

    /**
     * Builds every structure into temporaries and assigns them only at the end, so the fields
     * change together; an empty list leaves every field null after construction.
     */
    private void loadData(List list)
    {
        if (!CollectionUtils.isEmpty(list))
        {
            if (updateTimes == null)
            {
                updateTimes = new HashMap();
            }

            int size = list.size();
            List wardIdsTemp = new ArrayList();
            List wardNamesTemp = new ArrayList();
            List listTemp = new ArrayList();
            Map wareIdPositionsTemp = new HashMap();

            LogUtils.logInfo("EntyMarketList", "TAGmap的数量=========>" + size);

            int i = 0;
            while (i < size)
            {
                EntyMarket entyMarket = new EntyMarket();
                String setPrice = (String) ((Map) list.get(i)).get("SETPRICE");
                String newPrice = (String) ((Map) list.get(i)).get("NEWPRICE");
                // Color of NEWPRICE against SETPRICE, computed once per entry and reused for every
                // type "3" column.
                int priceColor = DisplayUtils.compareColor(newPrice, setPrice);

                entyMarket.setQuote((Map) list.get(i));
                entyMarket.setWareId((String) ((Map) list.get(i)).get(
                        "WAREID"));
                entyMarket.setWareName((String) ((Map) list.get(i)).get(
                        "WARENAME"));

                wardIdsTemp.add(((Map) list.get(i)).get("WAREID"));
                wardNamesTemp.add(((Map) list.get(i)).get("WARENAME"));
                // The index is the source list position; if a WAREID repeats, the later index wins
                // while wareIds keeps both.
                wareIdPositionsTemp.put(((Map) list.get(i)).get("WAREID"), i);

                Map flags = new HashMap();

                List rows = this.getRows();
                List columns = this.getColumns();
                if (!CollectionUtils.isEmpty(rows))
                {
                    // Loops over rows but reads columns in triples (key at j*3, type at j*3+2), so
                    // columns needs at least three entries per row.
                    for (int j = 0; j < rows.size(); j++)
                    {
                        String columnType = (String) columns.get(j * 3 + 2);

                        if ("0".equals(columnType))
                        {// 白色
                            flags.put(columns.get(j * 3), DisplayUtils.colorWhite);
                        }
                        else if ("1".equals(columnType))
                        {// 正常_0:===================================
                            int color = DisplayUtils.compareColor((String) ((Map) list
                                    .get(i)).get(columns.get(j * 3)), setPrice);

                            // In OTC mode type "1" columns start white regardless of the
                            // comparison above.
                            if (ATradeApp.pattern.equals(TradeMode.OTC))
                            {// OTC模式
                                flags.put(columns.get(j * 3), DisplayUtils.colorWhite);
                            }
                            else
                            {
                                flags.put(columns.get(j * 3), color);
                            }

                        }
                        else if ("2".equals(columnType))
                        {// 纯黄色_0:===================================
                            flags.put(columns.get(j * 3), DisplayUtils.colorYellow);
                        }
                        else if ("3".equals(columnType))
                        {// 正常_1:===================================
                            flags.put(columns.get(j * 3), priceColor);
                        }
                        else
                        {// 默认
                            flags.put(columns.get(j * 3), DisplayUtils.colorPageDefault);
                        }
                    }
                }

                entyMarket.setFlags(flags);
                entyMarket.setHighlights(new HashMap());
                listTemp.add(entyMarket);

                i++;
            }

            wareIds = wardIdsTemp;
            wareNames = wardNamesTemp;
            wareIdPositions = wareIdPositionsTemp;
            marketList = listTemp;
        }
    }

    public abstract void update(List list);

    public abstract boolean remove(String wareId);

    protected abstract List getRows();

    /**
     * 每列占三项: 第一项为行情字段键, 第三项为列类型.
     */
    protected abstract List getColumns();

    /**
     * Sorts marketList in place by the numeric value of the column's quote field, then rebuilds
     * the id and name lists and rewrites every id's index so later updates patch the right entry.
     * Returns the same list object getMarketList returns.
     */
    public final List sort(int column, boolean isDESC)
    {
        if (CollectionUtils.isEmpty(marketList) || MapUtils.isEmpty(wareIdPositions))
        {
            LogUtils.logInfo("EntyMarketList", "数据源为空========>" + marketList);
        }
        else
        {
            MarketComparator arrangeComparator = new MarketComparator(this, column, isDESC);
            Collections.sort(marketList, arrangeComparator);

            // Cleared and refilled in the new order; wareIdPositions is overwritten key by key,
            // which covers every id because the entries are only reordered.
            wareIds.clear();
            wareNames.clear();
            for (int i = 0; i < marketList.size(); i++)
            {
                this.wareIdPositions.put(((EntyMarket) marketList.get(i)).getWareId(), i);
                this.wareIds.add(((EntyMarket) marketList.get(i)).getWareId());
                this.wareNames.add(((EntyMarket) marketList.get(i)).getWareName());
            }
        }

        return this.marketList;
    }

    public final List getMarketList()
    {
        return marketList;
    }

    public final Map getUpdateTimes()
    {
        return updateTimes;
    }

    public final List getWareIds()
    {
        return wareIds;
    }

    public final List getWareNames()
    {
        return wareNames;
    }
}
