/*
 * Parcelable creator behind EntyMarket.CREATOR that rebuilds entries from a Parcel and allocates
 * typed arrays.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class EntyMarketCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new EntyMarket(parcel);
    }

    @Override
    public final Object[] newArray(int length)
    {
        return new EntyMarket[ length ];
    }
}
