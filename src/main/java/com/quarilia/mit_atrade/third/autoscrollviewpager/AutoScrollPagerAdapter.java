package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages are plain views, made by {@link #getItemView(int, View)}; the view of a page
 * that leaves is handed back as the convert view of a page that comes.
 */
public abstract class AutoScrollPagerAdapter extends PagerAdapter {
    private final List<View> recycledViews = new ArrayList<View>();

    public abstract View getItemView(int position, View convertView);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getItemView(position, convertView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
