/*
 * Shows the groups fragment's placeholder view only when the pager has come to rest on its last
 * page, and hides it in every other scroll state. The other two page callbacks do nothing.
 */
package com.htc.uefa.activities.stats.tabs;

import android.view.View;

import com.htc.uefa.view.viewpager.BidirectionalViewPager;

class GroupsPageListener implements BidirectionalViewPager.OnPageChangeListener
{
    final GroupsFragment owner;

    GroupsPageListener( final GroupsFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onPageSelected( final int position )
    {
    }

    @Override
    public void onPageScrolled( final int position, final float positionOffset, final int positionOffsetPixels )
    {
    }

    /**
     * Example: with 8 pages the last index is 7, so the placeholder shows only for state 0 at item
     * 7. With an empty adapter the last index is -1, which no current item matches, so the
     * placeholder stays hidden.
     */
    @Override
    public void onPageScrollStateChanged(final int state)
    {
        // show the placeholder view only when idle on the last page
        if ( state == 0 && owner.getCellPager().getCurrentItem() == owner.getAdapter().getCount() - 1 )
        {
            owner.placeholderView.setVisibility( View.VISIBLE );
        }
        else
        {
            owner.placeholderView.setVisibility( View.GONE );
        }
    }

}
