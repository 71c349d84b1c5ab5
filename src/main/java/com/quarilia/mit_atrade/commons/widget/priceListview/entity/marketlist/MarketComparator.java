/*
 * Orders EntyMarket entries by the numeric value of one quote field, keyed by the owner's column
 * entry at index column*3, ascending, or with the operands swapped when descending is set.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;

import java.util.Comparator;

final class MarketComparator implements Comparator
{
    final AbstractMarketList owner;
    final int column;
    final boolean descending;

    MarketComparator(AbstractMarketList owner, int column, boolean descending)
    {
        this.owner = owner;
        this.column = column;
        this.descending = descending;
    }

    @Override
    public final int compare(Object object1, Object object2)
    {
        EntyMarket arrange = (EntyMarket) object1;
        EntyMarket arrange2 = (EntyMarket) object2;
        // The key is looked up on every comparison, so the owner's columns list must not change
        // while a sort runs.
        String value = (String) this.owner.getColumns().get(column * 3);

        return this.descending ? NumberUtils.parseDouble((String) arrange2.getQuote().get(value)).compareTo(
                NumberUtils.parseDouble((String) arrange.getQuote().get(value))) : NumberUtils.parseDouble(
                (String) arrange.getQuote().get(value)).compareTo(
                NumberUtils.parseDouble((String) arrange2.getQuote().get(value)));
    }
}
