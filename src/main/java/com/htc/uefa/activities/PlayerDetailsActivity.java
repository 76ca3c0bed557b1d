package com.htc.uefa.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.htc.uefa.R;
import com.htc.uefa.activities.competition.ClubCompetitionMapper;
import com.htc.uefa.activities.player.PlayerInfoFragment;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class PlayerDetailsActivity extends BaseActivity implements ClubCompetitionMapper.CompetitionListener {
  /**
   * Kept only in this activity instance. It is not saved, so it starts as false after recreation.
   */
  boolean favorite = false;

  /** Told the competition of the player's club by loader 101 */
  final ClubCompetitionMapper.CompetitionListener competitionListener = this;

  /** Club competition ids shown under another competition; none by default */
  final Map<String, String> competitionMapping = new HashMap<String, String>();

  /** View Pager */
  BaseViewPager viewPager;

  /** Player ID */
  long playerId;

  /** Language */
  private String competitionId;

  /** Loader Callbacks */
  private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new CompetitionLoaderCallbacks(this);

  public static void open(final Activity activity, final long playerId, final int teamId) {
    // ContentUris.parseId later reads the last path segment, so the player id must stay the final
    // segment of this URI.
    final Intent intent =
        new Intent(Intent.ACTION_VIEW, Uri.parse("uefa://com.htc.uefa/player/" + playerId));
    intent.putExtra("extra_club_id", teamId);
    activity.startActivity(intent);
    // Must follow startActivity, so the slide-up animation applies to this transition.
    activity.overridePendingTransition(R.anim.slide_up, R.anim.stable);
  }

  @Override
  public String getScreenTitle() {
    return getString(R.string.title_player_details);
  }

  @Override
  public void onContentReady() {}

  @Override
  public void onCompetitionLoaded(final String competitionId) {
    // Uses the fully qualified player-package class, because the imported ClubCompetitionMapper
    // comes from the competition package.
    viewPager.addPage(com.htc.uefa.activities.player.ClubCompetitionMapper.newInstance(competitionId, playerId));
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_player);
    viewPager = (BaseViewPager) findViewById(R.id.container);
    viewPager.initAdapter(getApplicationContext(), getFragmentManager());
    playerId = ContentUris.parseId(getIntent().getData());
    competitionId = AppPreferences.getCompetition(this);
    viewPager.addPage(PlayerInfoFragment.newInstance(playerId, competitionId));
    // Keeps up to two pages on each side of the current one alive, so both pages survive swiping.
    viewPager.setOffscreenPageLimit(2);
    getLoaderManager().initLoader(101, null, loaderCallbacks);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_favorite:
        favorite = !favorite;
        item.setIcon(favorite ? R.drawable.ic_action_favorite_on : R.drawable.ic_action_favorite_off);
        break;
      default:
        // Other items go to BaseActivity, which opens settings for menu_settings. This method
        // returns true either way.
        super.onOptionsItemSelected(item);
    }
    return true;
  }
}
