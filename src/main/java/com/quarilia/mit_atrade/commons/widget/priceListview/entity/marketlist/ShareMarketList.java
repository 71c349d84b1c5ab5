/*
 * Share-market variant of the price list model, with rows from config codeList and columns from
 * config regions. update merges pushed quotes into existing entries: a changed value gets a
 * highlight colored against the pushed SETPRICE and usually a white flag, while unchanged values
 * keep earlier colors, and each push time is stored per id. remove returns an entry to resting
 * flags computed against SETPRICE and clears its highlights, keeping it in the list.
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
 * 股市行情数据管理.
 * */
public final class ShareMarketList extends AbstractMarketList
{
    public ShareMarketList(List list)
    {
        super(list);
    }

    @Override
    protected final List getRows()
    {
        return ATradeApp.config.getCodeList();
    }

    @Override
    protected final List getColumns()
    {
        return ATradeApp.config.getRegions();
    }

    @Override
    public final void update(List list)
    {
        // An empty push list is only logged as an error.
        if (!CollectionUtils.isEmpty(list))
        {
            int number = list.size();
            int i = 0;
            // Collected for every pushed id, even ones with no local entry, then merged into
            // updateTimes after the loop.
            Map refreshTimes = new HashMap();

            while (i < number)
            {
                Map quoteNew = ((MapWrapper) list.get(i)).getValues();
                // Taken from the pushed quote; a missing or non-numeric SETPRICE counts as 0 in
                // comparePrice.
                String setPrice = (String) quoteNew.get("SETPRICE");
                String wareId = (String) quoteNew.get("WAREID");

                // 记录刷新时间
                refreshTimes.put(wareId, System.currentTimeMillis());

                if (!CollectionUtils.isEmpty(marketList) && wareIdPositions.containsKey(wareId))
                {
                    int wareIdPosition = ((Integer) wareIdPositions.get(wareId)).intValue();
                    // 本地数据
                    EntyMarket entyMarket = (EntyMarket) marketList.get(wareIdPosition);
                    // Removed here and re-inserted at the same index at the end, so the entry's
                    // position never moves.
                    this.marketList.remove(wareIdPosition);

                    List rows = getRows();
                    List columns = getColumns();

                    // Kept for the change checks below after the pushed map, with the stored
                    // WARENAME copied over, replaces the quote.
                    Map oldQuote = entyMarket.getQuote(); // 本地行情数据

                    // quote包含::品种名称
                    quoteNew.put("WARENAME", oldQuote.get("WARENAME"));
                    entyMarket.setQuote(quoteNew);

                    // 品种某列高亮数据
                    Map highlights = entyMarket.getHighlights();

                    // 品种某列的标志颜色
                    Map flags = entyMarket.getFlags();
                    // Reads columns as triples per row: key at j*3 and type at j*3+2.
                    for (int j = 0; j < rows.size(); j++)
                    {
                        String columnType = (String) columns.get(j * 3 + 2);
                        String quoteValue = (String) quoteNew.get(columns.get(j * 3));

                        String oldValue = (String) oldQuote.get(columns.get(j * 3));

                        // 列类型(1：正常；2：黄色；3：按最新价)
                        if ("1".equals(columnType))
                        { // ==============================正常_0.
                            // Only a numeric change counts: old "8.50", new "8.40" with SETPRICE
                            // "8.45" is below it, so the highlight becomes colorGreen and the flag
                            // white; "8.5" to "8.50" changes nothing.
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
                            // Yellow flag every time; colorSelect highlight only when the value
                            // changed.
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
                            // Change and color follow NEWPRICE regardless of the column key,
                            // judged against SETPRICE.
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
                            // Other column types get their highlight reset to colorPageDefault on
                            // every push.
                            highlights.put(columns.get(j * 3),
                                    DisplayUtils.colorPageDefault);
                        }
                    }
                    // 品种某列的标志颜色==重新赋值
                    entyMarket.setFlags(flags);
                    // 品种某列高亮数据==重新赋值
                    entyMarket.setHighlights(highlights);
                    // Same index as before, so list order and wareIdPositions are unchanged by the
                    // update.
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
        // Resets colors instead of deleting: type "1" flags become compareColor of the column
        // value against SETPRICE, type "3" flags the shared NEWPRICE color, and every configured
        // column's highlight becomes colorPageDefault. Returns true only for a known id.
        boolean result = false;

        if (!CollectionUtils.isEmpty(marketList) && wareIdPositions.containsKey(wareId))
        {
            int position = ((Integer) wareIdPositions.get(wareId)).intValue();
            EntyMarket entyMarket = (EntyMarket) marketList.get(position);
            String setPrice = (String) entyMarket.getQuote().get("SETPRICE");
            // One NEWPRICE-versus-SETPRICE color shared by all type "3" columns.
            int color = DisplayUtils.compareColor((String) entyMarket.getQuote()
                    .get("NEWPRICE"), setPrice);

            List rows = getRows();
            List columns = getColumns();
            for (int i = 0; i < rows.size(); i++)
            {
                // 列类型(0：全白；1：正常；2：黄色)
                String columnType = (String) columns.get(i * 3 + 2);

                if ("1".equals(columnType))
                {// 正常
                    int color1 = DisplayUtils.compareColor((String) ((EntyMarket) marketList
                            .get(position)).getQuote().get(columns.get(i * 3)),
                            setPrice);
                    ((EntyMarket) marketList.get(position)).getFlags().put(columns.get(i * 3),
                            color1);
                }
                else if ("3".equals(columnType))
                {// 正常_1
                    ((EntyMarket) marketList.get(position)).getFlags().put(columns.get(i * 3),
                            color);
                }

                ((EntyMarket) this.marketList.get(position)).getHighlights().put(
                        columns.get(i * 3), DisplayUtils.colorPageDefault);
            }

            // updateTimes exists here because a non-empty marketList means the constructor's load
            // created it.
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
