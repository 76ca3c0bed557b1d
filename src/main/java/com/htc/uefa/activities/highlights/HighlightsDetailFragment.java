package com.htc.uefa.activities.highlights;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.entity.CompetitionLookup;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.NetworkUtils;

import java.util.LinkedList;

import org.xml.sax.XMLReader;

public class HighlightsDetailFragment extends BaseFragment {

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new DetailLoaderCallbacks(this);
    private ImageView photoView;
    private TextView competitionView;
    private TextView titleView;
    private TextView bodyView;
    private TextView dateView;
    private TextView sourceView;
    private ImageView competitionLogo;
    private Button retryButton;
    /**
     * Package-visible so the loader callbacks can build the row URI; it is set from the arguments
     * in onViewCreated before the loader starts.
     */
    String newsId;
    private String newsUrl;
    private String title;
    private String competitionName;

    /**
     * Shared by every instance and by the activity's share action; holds the most recently bound
     * items, oldest first.
     */
    private static LinkedList<HighlightItem> recentItems = new LinkedList<>();

    public static HighlightsDetailFragment newInstance(String newsId) {
        Bundle args = new Bundle();
        args.putString("news_id", newsId);

        HighlightsDetailFragment fragment = new HighlightsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoView = (ImageView) view.findViewById(R.id.photo_view);

        competitionLogo = (ImageView) view.findViewById(R.id.icon);
        competitionView = (TextView) view.findViewById(R.id.competition_view);
        titleView = (TextView) view.findViewById(R.id.title_view);
        bodyView = (TextView) view.findViewById(R.id.text);
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());

        dateView = (TextView) view.findViewById(R.id.date_view);
        sourceView = (TextView) view.findViewById(R.id.source_view);
        sourceView.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton = (Button) view.findViewById(R.id.retry_view);

        newsId = getArguments().getString("news_id");
        // Uses loader id 0 within this fragment's own loader manager, so it does not clash with
        // the activity's loader of the same id.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    void bindCursor(Cursor cursor) {
        String competitionId = CursorUtils.getStringValue(cursor, "competition_id");
        CompetitionLookup competitionLookup = CompetitionLookup.fromId(competitionId);
        competitionView.setText(competitionLookup.getNameResId());
        // Read back from the view so the remembered name matches the localized text on screen.
        competitionName = competitionView.getText().toString();
        competitionLogo.setImageResource(competitionLookup.getLogoResId());

        titleView.setText(CursorUtils.getStringValue(cursor, "title"));
        title = CursorUtils.getStringValue(cursor, "title");

        long utcTime = CursorUtils.getLongValue(cursor, "utc_time");
        String copyright = CursorUtils.getStringValue(cursor, "copyright");
        String source = "";
        if (!TextUtils.isEmpty(copyright)) {
            source = "| " + copyright;
        }
        dateView.setText(String.format("%s %s",
                DateUtils.formatLocalDate(getActivity(), utcTime),
                source));

        newsUrl = CursorUtils.getStringValue(cursor, "news_url");
        sourceView.setText(Html.fromHtml(
                String.format("<a href=\"%s\">%s</a>",
                newsUrl, getString(R.string.uefa_newscenter_source))));

        // Remembered before the body check, so sharing works even while the full text is still
        // missing.
        rememberItem(new HighlightItem(newsId, title, newsUrl, competitionName));

        String fullText = CursorUtils.getStringValue(cursor, "full_text");
        if (TextUtils.isEmpty(fullText)) {
            bodyView.setVisibility(View.GONE);
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
            // With network available no retry button is shown, because the pager adapter already
            // requested the text when it built this page.
            if (!networkAvailable) {
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new RetryClickListener(this));
            }
        } else {
            retryButton.setVisibility(View.GONE);
            // Parsed with SpanTagHandler, so any text inside span tags is dropped from the body.
            bodyView.setText(Html.fromHtml(fullText, null, new SpanTagHandler()));
            bodyView.setVisibility(View.VISIBLE);

        }


        ImageLoader.getInstance().loadImage(CursorUtils.getStringValue(cursor, "photo_url"), photoView, 0, 0);

    }

    /**
     * Removes an equal item if one is present; otherwise it drops the oldest once four are held;
     * then it appends. For example, with four items and a new one, the first is removed, leaving
     * three, and the new one is added, so the size stays at four.
     */
    private void rememberItem(HighlightItem item) {
        int initialSize = recentItems.size();
        if (!recentItems.removeFirstOccurrence(item)) {
            if (initialSize >= 4) {
                recentItems.removeFirst();
            }
        }
        recentItems.addLast(item);
    }

    /**
     * Scans linearly from oldest to newest; TextUtils.equals makes a null id match an item whose
     * id is also null.
     */
    public static HighlightItem findRecentItem(String id) {
        for (HighlightItem item : recentItems) {
            if (TextUtils.equals(id, item.getId())) {
                return item;
            }
        }
        return null;
    }

    // pager position: unchanged once the text is shown, none otherwise
    public int getPagerPosition() {
        return bodyView != null && !TextUtils.isEmpty(bodyView.getText()) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
    }

    final void openFullText() {
        // Uses the id from the arguments, which newInstance always sets, instead of the field that
        // onViewCreated fills in.
        getApiManager().requestFullHighlight(getActivity(), getArguments().getString("news_id"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_highlights;
    }

    @Override
    public String getTitle() {
        return HighlightsDetailFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.highlights_title);
    }

    public class SpanTagHandler implements Html.TagHandler{

        /**
         * Holds the output length at the last opening span; nested spans overwrite it, so a
         * closing tag deletes back to the innermost opening.
         */
        int spanStart;
        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                               XMLReader xmlReader) {
            if (tag.equals("span")) {
                if (opening) {
                    spanStart = output.length();
                } else {
                    // Deletes everything written since the opening tag, which removes the span's
                    // content.
                    output.replace(spanStart, output.length(), "");
                }
            }
        }

    }

}
