/*
 * Holds one instrument's quote row for the price list: its id, its name, the raw quote map, and
 * two maps from quote field key to a color, one for steady flag colors and one for change
 * highlights. It is Parcelable, so both strings and all three maps travel through a Parcel.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 行情实体
 */
public class EntyMarket implements Parcelable
{
    public static final Creator CREATOR = new EntyMarketCreator();
    /* 品种代码 */
    private String wareId;
    /* 品种名称 */
    private String wareName;
    /* 行情数据 */
    private Map quote;
    /* 标志位颜色 */
    private Map flags;
    /* 高亮闪烁颜色 */
    private Map highlights;

    public EntyMarket()
    {
    }

    /**
     * Rebuilds an instance from a Parcel; the reads must keep the exact order writeToParcel
     * writes: id, name, quote, flags, highlights.
     */
    public EntyMarket(Parcel parcel)
    {
        this.wareId = parcel.readString();
        this.wareName = parcel.readString();
        this.quote = parcel.readHashMap(Map.class.getClassLoader());
        this.flags = parcel.readHashMap(Map.class.getClassLoader());
        this.highlights = parcel.readHashMap(Map.class.getClassLoader());
    }

    public final String getWareId()
    {
        return wareId;
    }

    public final void setWareId(String wareId)
    {
        this.wareId = wareId;
    }

    public final void setQuote(Map quote)
    {
        this.quote = quote;
    }

    public final String getWareName()
    {
        return wareName;
    }

    public final void setWareName(String wareName)
    {
        this.wareName = wareName;
    }

    public final void setFlags(Map flags)
    {
        this.flags = flags;
    }

    public final Map getQuote()
    {
        return quote;
    }

    public final void setHighlights(Map highlights)
    {
        this.highlights = highlights;
    }

    public final Map getFlags()
    {
        return flags;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public final Map getHighlights()
    {
        return highlights;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1)
    {
        // This field order is the layout the Parcel constructor reads back; reordering either side
        // mixes up the values.
        parcel.writeString(this.wareId);
        parcel.writeString(this.wareName);
        parcel.writeMap(this.quote);
        parcel.writeMap(this.flags);
        parcel.writeMap(this.highlights);
    }
}
