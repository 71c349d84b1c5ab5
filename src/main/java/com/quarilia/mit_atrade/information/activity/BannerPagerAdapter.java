/*
 * Feeds banner images to the ViewPager as an endless carousel. Unless the list holds exactly one
 * banner, it reports Integer.MAX_VALUE pages and maps each page index onto the banners list by
 * modulo; a single banner gives one fixed page. Each page is a new ImageView whose SRC URL is
 * passed to a_2.a. Each page also gets a BannerClickListener that carries the page index. The
 * banners list is the caller's list and is read on every call, so changes there show up here.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.a_2;

import java.util.List;
import java.util.Map;

/**
 * 轮播图片适配器
 */
public final class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {


    List banners;
    private Activity activity;
    private ViewPager viewPager;

    private a_2 imageLoader;

    public BannerPagerAdapter(Activity activity, List banners, ViewPager viewPager) {
        this.activity = activity;
        this.banners = banners;
        this.viewPager = viewPager;
        // Registers itself for page changes, though its three page callbacks do nothing.
        this.viewPager.setOnPageChangeListener(this);
        imageLoader = new a_2(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Exactly one banner yields one page, which disables swiping and also stops auto-scroll
        // through AutoScrollHandler's one-child check.
        return banners.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (banners != null && banners.size() > 0) {
            ImageView imageView = new ImageView(activity);
            // Each page index maps to banner position % size, so page 5000 of 5 banners is banner
            // 0.
            Map<String, Object> object = (Map) banners.get(position % banners.size());
            String imageUrl = (String) object.get("SRC");
            imageLoader.a(imageView, imageUrl);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new BannerClickListener(this, position));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }
        return container;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the ImageView that instantiateItem itself returned.
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float offset,
                               int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
