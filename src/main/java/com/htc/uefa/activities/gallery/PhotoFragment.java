/*
 * Shows one gallery photo with an optional caption. newInstance stores the image URL and title in
 * the arguments. onCreateView inflates the layout, sets the caption or hides it when the title is
 * missing, and asks the shared ImageLoader to load the URL into the image view.
 */
package com.htc.uefa.activities.gallery;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;

public class PhotoFragment extends Fragment {

    private ImageView photoView;
    private TextView titleView;


    public static PhotoFragment newInstance(String photoUrl, String title) {
        Bundle args = new Bundle();
        args.putString("image_url", photoUrl);
        args.putString("title", title);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(2130903075, null);
        photoView = (ImageView) view.findViewById(R.id.photo_view);
        titleView = (TextView) view.findViewById(R.id.photo_title);
        String title = getArguments().getString("title");
        // TextUtils.isEmpty treats null and empty titles alike, so a row with no comment hides the
        // caption view instead of leaving it blank.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadImage(getArguments().getString("image_url"),
                photoView, 0, 0);
        return view;
    }
}
