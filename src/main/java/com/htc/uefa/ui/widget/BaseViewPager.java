/*
 * Hosts a list of BaseFragment pages in a ViewPager, backed by an inner FragmentPagerAdapter that
 * reads straight from the shared pages list. Pages may be added or replaced before or after
 * initAdapter. Once the adapter exists, each change calls notifyDataSetChanged so the pager
 * refreshes. A page can be selected by tag, which is its no-argument getTitle() value, by scanning
 * the positions in order.
 */
package com.htc.uefa.ui.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.htc.uefa.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseViewPager extends ViewPager {
	private PageAdapter                  pagerAdapter;
	/**
	 * Owned by the outer view and read live by the adapter, so the adapter keeps no copy of its
	 * own.
	 */
	private ArrayList<BaseFragment>	     pages = new ArrayList<BaseFragment>();

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private class PageAdapter extends android.support.v13.app.FragmentPagerAdapter {
		private Context context;

		public PageAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		// Returns the fragment shown at the given position.
		@Override
		public Fragment getItem(int position) {
			return getPageItem(position);
		}
		
		public BaseFragment getPageItem(int position) {
			return pages.get(position);
		}

		/**
		 * The tag is the no-argument title, separate from the context-based title that
		 * getPageTitle shows in the strip.
		 */
		public String getPageTag(int position) {
			return pages.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pages.get(position).getTitle(this.context);
		}
	}

	/**
	 * Must run before getPage, which uses pagerAdapter without a null check.
	 */
	public void initAdapter(Context context, FragmentManager fm) {
		pagerAdapter = new PageAdapter(context,fm);
		setAdapter(pagerAdapter);		
	}
	
	public void addPage(BaseFragment page) {
		pages.add(page);
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Selects the first position whose tag matches. With no adapter, no pages or no match, the
	 * current item stays as it is. TextUtils.equals treats two nulls as equal, so a null tag
	 * matches the first page whose title is null.
	 */
	public void setCurrentPage(String tag, boolean smoothScroll) {
		// The cast assumes that any adapter set on this pager is a PageAdapter.
		PageAdapter adapter = (PageAdapter) getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (TextUtils.equals(adapter.getPageTag(i), tag)) {
					this.setCurrentItem(i, smoothScroll);
					return;
				}
			}
		}
	}
	
	public BaseFragment getPage(int position) {
		return pagerAdapter.getPageItem(position);
	}

	public String getPageTag(int position) {
		PageAdapter adapter = (PageAdapter) getAdapter();
		return (adapter != null) ? adapter.getPageItem(position).getTitle() : null;
	}
	
	public boolean hasAdapter() {
		return pagerAdapter != null;
	}

	/**
	 * Refills the existing list rather than replacing the reference, because the adapter reads
	 * this same list.
	 */
	public void setContent(List<BaseFragment> pages) {
		this.pages.clear();
		this.pages.addAll(pages);
		if (pagerAdapter != null) 
			pagerAdapter.notifyDataSetChanged();
	}

	public void setCurrentPageByTag(String tag) {
		setCurrentPage(tag, true);
	}
}
