package com.htc.uefa.view.viewpager;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Adapter of a BidirectionalViewPager. It records the object of every page that is instantiated,
 * so the pager can look a page up by its position.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	final SparseArray<BidirectionalViewPager.ItemInfo> items = new SparseArray<BidirectionalViewPager.ItemInfo>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BidirectionalViewPager.ItemInfo info = new BidirectionalViewPager.ItemInfo();
		info.object = super.instantiateItem(container, position);
		items.put(position, info);
		return info.object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		BidirectionalViewPager.ItemInfo info = items.get(position);
		if (info != null && info.object == object) {
			items.remove(position);
		}
		super.destroyItem(container, position, object);
	}
}
