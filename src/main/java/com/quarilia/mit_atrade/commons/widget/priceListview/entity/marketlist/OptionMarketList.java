/*
 * Option variant of the price list model, with rows from config statuses and columns from config
 * groups. update patches entries from pushed quotes: a changed value gets a highlight color judged
 * against the pushed SETPRICE and usually a white flag, while unchanged values keep their earlier
 * colors. remove restores resting flags computed against SETPRICE and clears every highlight,
 * leaving the entry in the list.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股权行情数据管理.
 * */
public final class OptionMarketList extends AbstractMarketList
{
    public OptionMarketList(List list)
    {
        super(list);
    }

    @Override
    protected final List getRows()
    {
        return ATradeApp.config.getStatuses();
    }

    @Override
    protected final List getColumns()
    {
        return ATradeApp.config.getGroups();
    }

    @Override
    public final void update(List list)
    {
        // An empty push list is logged as an error and changes nothing.
        if (!CollectionUtils.isEmpty(list))
        {
            int size = list.size();
            int i = 0;
            // Timestamps go to every pushed id, found or not, and are merged into updateTimes
            // after the loop.
            Map refreshTimes = new HashMap();

            while (i < size)
            {
                Map quoteNew = ((MapWrapper) list.get(i)).getValues();
                // SETPRICE comes from the pushed quote, not the stored one; if it is missing or
                // non-numeric, comparePrice treats it as 0.
                String setPrice = (String) quoteNew.get("SETPRICE");
                String wareId = (String) quoteNew.get("WAREID");

                refreshTimes.put(wareId, System.currentTimeMillis());

                if (!CollectionUtils.isEmpty(this.marketList) && this.wareIdPositions.containsKey(wareId))
                {
                    // Removal and re-insertion at wareIdPosition keeps list order and the index
                    // map valid.
                    int wareIdPosition = ((Integer) this.wareIdPositions.get(wareId)).intValue();
                    // 本地数据
                    EntyMarket entyMarket = (EntyMarket) marketList.get(wareIdPosition);
                    // 移除品种
                    this.marketList.remove(wareIdPosition);

                    List rows = getRows();
                    List columns = getColumns();

                    // 本地行情数据
                    Map oldQuote = entyMarket.getQuote();
                    // Carries the stored name into the pushed map, which then replaces the quote;
                    // oldQuote stays for the change checks.
                    quoteNew.put("WARENAME", oldQuote.get("WARENAME"));
                    entyMarket.setQuote(quoteNew);

                    Map highlights = entyMarket.getHighlights();
                    Map flags = entyMarket.getFlags();

                    // Columns are read as triples (key at j*3, type at j*3+2), one triple per row.
                    for (int j = 0; j < rows.size(); j++)
                    {
                        String columnType = (String) columns.get(j * 3 + 2);
                        String quoteValue = (String) quoteNew.get(columns.get(j * 3));

                        String oldValue = (String) oldQuote.get(columns.get(j * 3));

                        if ("1".equals(columnType))
                        { // ==============================正常_0.
                            // Only a numeric change counts: old "10.0", new "10.2" with SETPRICE
                            // "10.1" sets a colorRed highlight and a white flag, while "10.0" to
                            // "10.00" changes nothing.
                            if (!isSamePrice(quoteValue, oldValue))
                            {
                                int color = comparePrice((String) quoteNew.get(columns.get(j * 3)),
                                        setPrice);

                                highlights.put(columns.get(j * 3), color);

                                // 白色
                                flags.put(columns.get(j * 3), DisplayUtils.colorWhite);
                            }
                        }
                        else if ("2".equals(columnType))
                        { // ==============================纯黄色.
                            // Type "2" always keeps a yellow flag and sets a colorSelect highlight
                            // only on a change.
                            if (!isSamePrice(quoteValue, oldValue))
                            {
                                highlights.put(columns.get(j * 3),
                                        DisplayUtils.colorSelect);
                            }

                            flags.put(columns.get(j * 3), DisplayUtils.colorYellow);
                        }
                        else if ("3".equals(columnType))
                        { // =================正常_1
                            quoteValue = (String) quoteNew.get("NEWPRICE");
                            oldValue = (String) oldQuote.get("NEWPRICE");
                            // Type "3" tracks NEWPRICE whatever the column key is, and colors by
                            // NEWPRICE against SETPRICE.
                            if (!isSamePrice(quoteValue, oldValue))
                            {
                                int color = comparePrice(quoteValue, setPrice);
                                highlights.put(columns.get(j * 3), color);
                                // 白色
                                flags.put(columns.get(j * 3), DisplayUtils.colorWhite);
                            }
                        }
                        else
                        {
                            // Any other column type has its highlight reset to colorPageDefault on
                            // every push for the entry.
                            highlights.put(columns.get(j * 3),
                                    DisplayUtils.colorPageDefault);
                        }
                    }

                    // These are the same map objects read above, so the setters reassign what was
                    // already modified.
                    entyMarket.setFlags(flags);
                    entyMarket.setHighlights(highlights);
                    // 添加品种
                    this.marketList.add(wareIdPosition, entyMarket);
                }
                else
                {
                    LogUtils.logInfo("EntyMarketList", "mWareIDPosition:"
                            + this.wareIdPositions + ";wareID:" + wareId);
                    LogUtils.logInfo("EntyMarketList", "本地数据为空====>"
                            + this.marketList + "==或没有找到索引中存在改品种==>"
                            + wareId);
                }

                i++;
            }

            if (this.updateTimes == null)
            {
                this.updateTimes = new HashMap();
            }

            this.updateTimes.putAll(refreshTimes);
        }
        else
        {
            LogUtils.logError("EntyMarketList", "推送接受数据异常为空=======>" + list);
        }
    }

    @Override
    public final boolean remove(String wareId)
    {
        // Restores resting colors: type "1" flags become compareColor of the column value against
        // SETPRICE, type "3" flags compareColor of NEWPRICE against SETPRICE, and every configured
        // column's highlight returns to colorPageDefault. Returns true when the id was known,
        // false with a log line otherwise.
        boolean result = false;

        if (!CollectionUtils.isEmpty(marketList) && wareIdPositions.containsKey(wareId))
        {
            int position = ((Integer) wareIdPositions.get(wareId)).intValue();
            EntyMarket entyMarket = (EntyMarket) marketList.get(position);
            String setPrice = (String) entyMarket.getQuote().get("SETPRICE");
            String newPrice = (String) entyMarket.getQuote().get("NEWPRICE");
            int color = DisplayUtils.compareColor(newPrice, setPrice);

            List rows = getRows();
            List columns = getColumns();
            for (int i = 0; i < rows.size(); i++)
            {
                String quoteType = (String) columns.get(i * 3 + 2);

                if ("1".equals(quoteType))
                {// 正常_0
                    int color1 = DisplayUtils.compareColor((String) ((EntyMarket) marketList
                            .get(position)).getQuote().get(columns.get(i * 3)),
                            setPrice);
                    ((EntyMarket) marketList.get(position)).getFlags().put(columns.get(i * 3),
                            color1);
                }
                else if ("3".equals(quoteType))
                {// 正常_1
                    ((EntyMarket) marketList.get(position)).getFlags().put(columns.get(i * 3),
                            color);
                }

                ((EntyMarket) marketList.get(position)).getHighlights().put(columns.get(i * 3),
                        DisplayUtils.colorPageDefault);
            }

            // Non-null whenever marketList has entries, because the constructor's load creates it
            // together with the list.
            this.updateTimes.remove(wareId);

            result = true;
        }
        else
        {
            LogUtils.logInfo("EntyMarketList", "本地数据为空====>" + this.marketList + "==或没有找到索引中存在改品种==>" + wareId);
        }

        return result;
    }
}
