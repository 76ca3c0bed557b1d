/*
 * Shows the competition's photo galleries through the highlights page's flow of arguments, loader
 * and requests, changing only the adapter and the request.
 */
package com.htc.uefa.activities.landingpage.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.R;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.GalleryAdapter;
import com.htc.uefa.ui.adapters.SectionedPagerAdapter;

/**
 * The competition's photo galleries, newest first; a photo opens the gallery. The provider limits
 * the rows to the competition chosen in the action bar.
 */
public class PhotoGalleryPageFragment extends HighlightsPageFragment {

    /**
     * Uses the same argument keys as HighlightsPageFragment.newInstance, because the inherited
     * onAttach reads them.
     */
    public static PhotoGalleryPageFragment newInstance(String competitionId, Uri contentUri) {
        Bundle args = new Bundle();
        args.putString(PARAM_COMPETITION_ID, competitionId);
        args.putParcelable(PARAM_CONTENT_URI, contentUri);
        PhotoGalleryPageFragment fragment = new PhotoGalleryPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "landing_galery";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_gallery);
    }

    @Override
    SectionedPagerAdapter createAdapter() {
        // Called through the inherited createProvider and reads the contentUri that onAttach set.
        return new GalleryAdapter(getActivity(), contentUri);
    }

    @Override
    Intent createRequest() {
        // Called by the inherited loadData, so view creation and onComplete fetch galleries
        // instead of highlights.
        return UefaService.createPhotoGalleryIntent(getActivity(), competitionId);
    }
}
