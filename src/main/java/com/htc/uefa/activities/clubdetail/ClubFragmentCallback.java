/*
 * Forwards favorite clicks from the team stats adapter to the hosting ClubDetailsActivity, which
 * runs the toggle.
 */
package com.htc.uefa.activities.clubdetail;

import com.htc.uefa.ui.adapters.TeamDetailPagerAdapter;

class ClubFragmentCallback implements TeamDetailPagerAdapter.OnFavoriteListener {

    final ClubFragment fragment;

    ClubFragmentCallback(ClubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFavoriteClick() {
        // A detached fragment has no activity, and the instanceof test also fails for null; any
        // other host activity ignores the click.
        if (fragment.getActivity() != null && fragment.getActivity() instanceof ClubDetailsActivity) {
            ((ClubDetailsActivity) fragment.getActivity()).toggleFavorite();
        }
    }
}
