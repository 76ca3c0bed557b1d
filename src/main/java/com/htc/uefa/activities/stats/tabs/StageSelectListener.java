/*
 * Starts StageMatchesActivity for a round chosen in the stage calendar, passing the owner's
 * competition and season ids, the round's index and the round codes that the owner's stageCodes
 * gives for that round's stage.
 */
package com.htc.uefa.activities.stats.tabs;

import com.htc.uefa.activities.match.StageMatchesActivity;
import com.htc.uefa.ui.adapters.StageCalendarAdapter;

class StageSelectListener implements StageCalendarAdapter.Listener
{
    final StageDatesFragment owner;

    StageSelectListener( final StageDatesFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onRoundSelected( final StageCalendarAdapter.Round round )
    {
        StageMatchesActivity.start( owner.getActivity(), owner.competitionId, owner.seasonId, round.index, owner.stageCodes.get( round.stage ) );
    }
}
